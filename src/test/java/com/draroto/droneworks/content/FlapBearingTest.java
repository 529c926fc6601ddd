/*
 * Places a south-facing flap bearing with three blades in front of it, driven at speed 32. It then
 * checks that side signals deflect the flap 0.3° per unit of speed per tick, toward the signal's
 * side, up to the top box's angle. It also checks that stress doubles with speed, that the flap
 * freezes when the shaft stops, and that the angle survives saving.
 */
package com.draroto.droneworks.content;

import static org.junit.jupiter.api.Assertions.*;

import com.draroto.droneworks.registry.DroneworksBlocks;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J7: side signals deflect the flap at the shaft's rate, up to the top box's angle. */
class FlapBearingTest {

    /**
     * Runs the given number of server ticks, then reads the contraption angle at partial tick 1.
     */
    private static float angleAfter(int ticks, FlapBearingBlockEntity bearing) {
        for (int i = 0; i < ticks; i++) Host.serverTick();
        return bearing.getMovedContraption().getAngle(1);
    }

    @Test
    void sideSignalsDeflectTheFlapWhileTheShaftTurns() {
        Host.load(Dist.CLIENT);
        ServerLevel level = Host.startServer().overworld();
        BlockPos pos = new BlockPos(0, 64, 0), east = pos.relative(Direction.EAST), west = pos.relative(Direction.WEST);
        BlockState state = DroneworksBlocks.FLAP_BEARING.get().defaultBlockState().setValue(FlapBearingBlock.FACING, Direction.SOUTH);
        BlockState full = Blocks.REDSTONE_BLOCK.defaultBlockState(), none = Blocks.AIR.defaultBlockState();
        level.setBlock(pos, state, 3);
        for (int x = -1; x <= 1; x++) level.setBlock(pos.offset(x, 0, 1), DroneworksBlocks.DRONE_BLADE.get().defaultBlockState(), 3);
        FlapBearingBlockEntity bearing = (FlapBearingBlockEntity) level.getBlockEntity(pos);
        KineticNetwork network = KineticNetwork.source(32, 100000).join(bearing);
        level.setBlock(east, full, 3);

        // At speed 32 the flap moves 9.6° per tick. By the tenth tick it would pass 30, so it
        // stops at the default limit of 30.
        assertEquals(9.6f, angleAfter(1, bearing), 1e-4);
        // The contraption picks up exactly the three blades.
        assertEquals(3, bearing.getMovedContraption().getContraption().getBlocks().size());
        assertEquals(30, angleAfter(9, bearing), 1e-4);
        level.setBlock(east, Blocks.DAYLIGHT_DETECTOR.defaultBlockState().setValue(DaylightDetectorBlock.POWER, 8), 3);
        // Power 8 gives 8 / 15 × 30 = 16°.
        assertEquals(16, angleAfter(10, bearing), 1e-4);
        level.setBlock(west, full, 3);
        level.setBlock(east, none, 3);
        assertEquals(-30, angleAfter(10, bearing), 1e-4);
        level.setBlock(east, full, 3);
        // Equal signals on both sides cancel, and the flap returns to 0.
        assertEquals(0, angleAfter(10, bearing), 1e-4);
        level.setBlock(west, none, 3);
        bearing.getBehaviour(ScrollValueBehaviour.TYPE).setValue(60);
        // Raising the limit to 60 lets the full east signal reach 60°.
        assertEquals(60, angleAfter(10, bearing), 1e-4);
        level.setBlock(east, none, 3);
        assertEquals(0, angleAfter(10, bearing), 1e-4);

        float stressAt32 = network.calculateStress();
        network.setSourceSpeed(64);
        assertTrue(stressAt32 > 0);
        // Doubling the speed from 32 to 64 doubles the stress.
        assertEquals(2 * stressAt32, network.calculateStress(), 1e-3);
        level.setBlock(west, full, 3);
        // At speed 64, two ticks of the west signal give 2 × 19.2 = -38.4°. With speed 0 the flap
        // then stays put even though the signal is removed.
        float moving = angleAfter(2, bearing);
        network.setSourceSpeed(0);
        level.setBlock(west, none, 3);
        assertEquals(moving, angleAfter(10, bearing), 1e-4);
        assertEquals(-38.4f, moving, 1e-4);

        CompoundTag saved = bearing.saveWithoutMetadata(RegistryAccess.EMPTY);
        FlapBearingBlockEntity loaded = (FlapBearingBlockEntity) bearing.getType().create(pos, state);
        loaded.loadWithComponents(saved, RegistryAccess.EMPTY);
        // A bearing loaded from the saved tag reports the same frozen angle.
        assertEquals(moving, loaded.getInterpolatedAngle(0), 1e-4);
    }
}
