/*
 * Puts two upward tilting propeller bearings on a drone, one at core offset (0, 0, -6) and one at
 * (0, 0, 8), drives them at 64, and powers the core and the pitch control. A full detector just
 * south of the rear bearing tilts it 60°. The test checks each bearing's collective, the tilt
 * direction, yaw and drift, the flipped angle, and the values after a weaker core signal and a
 * save and load.
 */
package com.draroto.droneworks.content;

import static net.minecraft.core.Direction.*;
import static net.minecraft.world.level.block.DaylightDetectorBlock.POWER;
import static org.junit.jupiter.api.Assertions.*;
import static standin.Host.*;

import com.draroto.droneworks.registry.DroneworksBlocks;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import java.util.function.ToDoubleFunction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.api.distmarker.Dist;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class TiltingPropellerBearingTest {

    @Test
    void bearingsTiltFromRedstoneAndTakeTheCoreCollective() {
        load(Dist.CLIENT);
        var level = startServer().overworld();
        var drone = drone(level, new Vector3d(0, 100, 0));
        var core = drone.getPlot().getCenterBlock();
        var bearings = new TiltingPropellerBearingBlockEntity[2];
        for (int i = 0; i < 2; i++) {
            var pos = core.offset(0, 0, i == 0 ? -6 : 8);
            level.setBlock(pos, DroneworksBlocks.TILTING_PROPELLER_BEARING.get().defaultBlockState().setValue(BlockStateProperties.FACING, UP), 3);
            level.setBlock(pos.relative(UP), DroneworksBlocks.DRONE_BLADE.get().defaultBlockState(), 3);
            bearings[i] = (TiltingPropellerBearingBlockEntity) level.getBlockEntity(pos);
        }
        KineticNetwork.source(64, 100000).join(bearings);
        var detector = Blocks.DAYLIGHT_DETECTOR.defaultBlockState();
        level.setBlock(core.relative(UP), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        level.setBlock(core.offset(1, 0, 4), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        level.setBlock(core.offset(0, 0, 9), detector.setValue(POWER, 15), 3);
        serverTick();
        assertNotNull(bearings[1].getBehaviour(AutoConnectScrollOptionBehaviour.TYPE));
        // Collective is the scaled thrust divided by -thrust × airflow scaling × current air
        // pressure.
        ToDoubleFunction<TiltingPropellerBearingBlockEntity> collective =
                bearing -> bearing.getScaledThrust() / (-bearing.getThrust() * bearing.getAirflowScaling() * bearing.getCurrentAirPressure());
        // Pitch power 0.9: 1 -/+ 0.6 * 0.9, clamped to 1.5 behind.
        assertArrayEquals(new double[]{1 - 0.6 * 0.9, 1.5, 60}, new double[]{collective.applyAsDouble(bearings[0]),
                collective.applyAsDouble(bearings[1]), bearings[1].getTiltAngleDegrees()}, 1e-9);
        // At 60° the tilt maps up to (0, 0.5, sin 60°), leaning toward +z, so the drone gains +z
        // velocity.
        var up = bearings[1].getMovedContraption().tiltQuat.transform(new Vector3f(0, 1, 0));
        assertTrue(up.equals(new Vector3f(0, 0.5f, (float) Math.sin(Math.PI / 3)), 1e-6f));
        // -1.5 × 64 × 0.0005 × 0.05 = -0.0024.
        assertEquals(-1.5 * 64 * 0.0005 * 0.05, drone.getRigidBody().getAngularVelocity().y(), 1e-9);
        assertTrue(drone.getRigidBody().getLinearVelocity().z() > 0);
        float angle = bearings[1].getInterpolatedAngle(0);
        // Scroll value 1 flips the sign of the bearing's interpolated angle.
        bearings[1].getBehaviour(ScrollValueBehaviour.TYPE).setValue(1);
        assertEquals(-angle, bearings[1].getInterpolatedAngle(0));

        // With core power 3 the front collective reads 0. The reloaded rear bearing reads 3 / 15 =
        // 0.2 and keeps its 60° tilt.
        level.setBlock(core.relative(UP), detector.setValue(POWER, 3), 3);
        serverTick();
        var loaded = new TiltingPropellerBearingBlockEntity(bearings[1].getBlockPos(), bearings[1].getBlockState());
        loaded.loadWithComponents(bearings[1].saveWithoutMetadata(RegistryAccess.EMPTY), RegistryAccess.EMPTY);
        assertArrayEquals(new double[]{0, 0.2, 60}, new double[]{collective.applyAsDouble(bearings[0]),
                collective.applyAsDouble(loaded), loaded.getTiltAngleDegrees()}, 1e-9);
    }
}
