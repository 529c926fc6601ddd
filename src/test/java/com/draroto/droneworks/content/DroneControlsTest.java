/*
 * Writes a config with a pitch deadzone of 5 into a temp directory and loads it. It then builds a
 * drone and reads the controls block four blocks south of the core. Redstone on its sides becomes
 * pitch, roll and yaw axes, and its scroll box sets a stability percentage that scales the
 * leveling response.
 */
package com.draroto.droneworks.content;

import static net.minecraft.core.Direction.*;
import static net.minecraft.world.level.block.DaylightDetectorBlock.POWER;
import static org.junit.jupiter.api.Assertions.*;
import static standin.Host.*;

import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import java.nio.file.*;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DroneControlsTest {

    @Test
    void signalsBecomeAxesAndStabilityScalesLeveling(@TempDir Path dir) throws Exception {
        load(Dist.CLIENT);
        configDir = dir;
        // configDir must point at the file before loadConfigs runs, or the deadzone of 5 would not
        // be read.
        Files.writeString(dir.resolve("droneworks-common.toml"), "[controls]\npitchDeadzone = 5\n");
        loadConfigs();
        var level = startServer().overworld();
        var drone = drone(level, new Vector3d(0, 100, 0));
        var core = drone.getPlot().getCenterBlock();
        var pos = core.offset(0, 0, 4);
        var controls = (DroneControlsBlockEntity) level.getBlockEntity(pos);
        var detector = Blocks.DAYLIGHT_DETECTOR.defaultBlockState();
        var redstone = Blocks.REDSTONE_BLOCK.defaultBlockState();
        level.setBlock(pos.relative(EAST), detector.setValue(POWER, 4), 3);
        // Power 4 falls inside the deadzone of 5 and reads as 0 pitch, while power 10 reads as
        // 0.533.
        assertEquals(0.0, controls.sample().pitch());
        level.setBlock(pos.relative(EAST), detector.setValue(POWER, 10), 3);
        assertEquals(0.533, controls.sample().pitch(), 1e-3);
        level.setBlock(pos.relative(NORTH), detector.setValue(POWER, 9), 3);
        // An equal signal on the opposite side cancels the roll back to exactly 0.
        assertTrue(controls.sample().roll() > 0.3);
        level.setBlock(pos.relative(SOUTH), detector.setValue(POWER, 9), 3);
        assertEquals(0.0, controls.sample().roll());
        // A full signal below gives yaw +1; a full signal above with nothing below gives -1.
        level.setBlock(pos.relative(DOWN), redstone, 3);
        assertEquals(1.0, controls.sample().yaw());
        level.setBlock(pos.relative(UP), redstone, 3);
        level.removeBlock(pos.relative(DOWN), false);
        assertEquals(-1.0, controls.sample().yaw());

        var box = controls.getBehaviour(ScrollValueBehaviour.TYPE);
        // The value is clamped: -50 displays as 0% and 250 displays as 100%.
        box.setValue(-50);
        assertEquals("0%", box.formatValue());
        level.setBlock(core.relative(DOWN), redstone, 3);
        // After a single tick the angular velocity is read at 0% stability, to be compared with
        // the same reading at 100%.
        serverTick();
        double unstable = drone.getRigidBody().getAngularVelocity().x();
        box.setValue(250);
        assertEquals("100%", box.formatValue());
        serverTick();
        // Leveling pitch power: 0.533 * 30 deg * 4 * 0.3 at stability 0, clamped to 1 at 100 %.
        assertEquals(1 / (0.533 * Math.toRadians(30) * 4 * 0.3), drone.getRigidBody().getAngularVelocity().x() / unstable - 1, 0.01);
    }
}
