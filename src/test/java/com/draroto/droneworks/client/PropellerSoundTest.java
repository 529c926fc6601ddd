/*
 * Two craft 60 blocks apart on x each carry a drone propeller driven at speed 128; with the player
 * beside the first, exactly one looping propeller sound plays. Powering a core on that craft keeps
 * the same sound, raises its volume and pitch, and moves it to the craft's bounding-box centre
 * height. Stopping the shaft fades the sound out within ten ticks, and restarting the shaft plays
 * a new instance rather than reviving the old one.
 */
package com.draroto.droneworks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.draroto.droneworks.registry.DroneworksBlocks;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J14: one looping propeller sound per nearby craft with a spinning propeller. */
class PropellerSoundTest {

    @Test
    void nearbySpinningCraftGetsOneLoopingSoundThatFollowsSpinAndEnds() {
        Host.load(Dist.CLIENT);
        ServerLevel level = Host.startServer().overworld();
        BlockPos[] propellers = new BlockPos[2];
        KineticNetwork[] shafts = new KineticNetwork[2];
        for (int i = 0; i < 2; i++) {
            // Sub-levels are centred at x 0.5 and 60.5; the far one proves that a distant craft
            // adds no sound.
            propellers[i] = SubLevelContainer.getContainer(level).createSubLevel(new Vector3d(0.5 + 60 * i, 80.5, 0.5), 100).getPlot().getCenterBlock();
            level.setBlock(propellers[i], DroneworksBlocks.DRONE_PROPELLER.get().defaultBlockState(), 3);
            shafts[i] = KineticNetwork.source(128, 1e6f).join((KineticBlockEntity) level.getBlockEntity(propellers[i]));
        }
        Minecraft.getInstance().player.setPos(0.5, 80.5, 0.5);
        List<SoundInstance> playing = Minecraft.getInstance().getSoundManager().playing;
        // Only client ticks run here, so the sound comes from client-side propeller spin alone.
        for (int tick = 0; tick < 40; tick++) Host.clientTick();
        assertEquals(1, playing.size());
        SoundInstance sound = playing.get(0);
        assertTrue(sound instanceof PropellerSoundInstance && sound.isLooping());
        assertEquals("droneworks:propeller", sound.getLocation().toString());
        assertNotNull(getClass().getResource("/assets/droneworks/sounds/propeller.ogg"));
        // With no core, the sound sits at the first craft's centre with volume 0.625 and pitch
        // 1.05 at speed 128.
        assertArrayEquals(new double[] {0.5, 80.5, 0.5, 0.625, 1.05},
                new double[] {sound.getX(), sound.getY(), sound.getZ(), sound.getVolume(), sound.getPitch()}, 0.01);

        BlockPos core = propellers[0].relative(Direction.EAST);
        level.setBlock(core, DroneworksBlocks.DRONE_CORE.get().defaultBlockState(), 3);
        level.setBlock(core.relative(Direction.UP), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        for (int tick = 0; tick < 40; tick++) {
            Host.serverTick();
            Host.clientTick();
        }
        // The same instance is still the only sound, so the core's thrust changes it in place.
        assertEquals(List.of(sound), playing);
        Vector3d center = SubLevelContainer.getContainer(Minecraft.getInstance().level).getAllSubLevels().get(0).boundingBox().center();
        // With the powered core, volume rises to 1.0 and pitch to 1.5, and y follows the craft's
        // bounding-box centre as it moves.
        assertArrayEquals(new double[] {1.0, 1.5, center.y}, new double[] {sound.getVolume(), sound.getPitch(), sound.getY()}, 0.01);

        // One tick at zero speed already lowers the volume below 0.9 while the sound keeps
        // playing; nine ticks later it has ended.
        shafts[0].setSourceSpeed(0);
        Host.clientTick();
        assertTrue(sound.getVolume() < 0.9 && playing.contains(sound));
        for (int tick = 0; tick < 9; tick++) Host.clientTick();
        assertTrue(playing.isEmpty());

        // At speed 256 a sound is back within nine ticks, and it is a new instance.
        shafts[0].setSourceSpeed(256);
        for (int tick = 0; tick < 9; tick++) Host.clientTick();
        assertEquals(1, playing.size());
        assertNotSame(sound, playing.get(0));
    }
}
