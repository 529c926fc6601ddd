/*
 * Builds four drones 20 blocks apart on x, each with its core's top powered and a different set of
 * redstone signals around the controls and the core. Each drone gets 10 m/s along x for one tick,
 * then its pitch impulse (angular velocity × inertia) and yaw rate are recorded. Later it checks
 * drag, thrust, saved and synced core signals, relinking to a second core, and that heading holds
 * once yaw input stops.
 */
package com.draroto.droneworks.content;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;
import static standin.Host.*;

import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.*;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class DroneCoreTest {

    @Test
    void coreCommandsThePropellersOfItsCraft() {
        load(Dist.CLIENT);
        var level = startServer().overworld();
        var redstone = Blocks.REDSTONE_BLOCK.defaultBlockState();
        // Offsets are relative to the core. The controls block sits at (0, 0, 4), so these point
        // to the blocks east of it and below it.
        BlockPos controlsEast = new BlockPos(1, 0, 4), controlsBelow = new BlockPos(0, -1, 4), corePos = null;
        BlockPos[][] signals = {{controlsEast, new BlockPos(1, 0, 0)}, {controlsEast, new BlockPos(0, -1, 0)}, {controlsBelow},
                {controlsEast, controlsBelow}};
        double[] pitchImpulse = new double[4], yawRate = new double[4];
        ServerSubLevel drone = null;
        for (int i = 0; i < 4; i++) {
            drone = drone(level, new Vector3d(20 * i, 100, 0));
            corePos = drone.getPlot().getCenterBlock();
            level.setBlock(corePos.relative(UP), redstone, 3);
            for (BlockPos offset : signals[i]) level.setBlock(corePos.offset(offset), redstone, 3);
            // Only for the third drone, the propellers at (-2, 0, 2) and (2, 0, -2) have their
            // scroll value set to 0.
            for (int x = -2; x <= 2 && i == 2; x += 4)
                ((DroneworksAndesitePropellerBlockEntity) level.getBlockEntity(corePos.offset(x, 0, -x))).getBehaviour(ScrollValueBehaviour.TYPE).setValue(0);
            drone.getRigidBody().addLinearAndAngularVelocity(new Vector3d(10, 0, 0), new Vector3d());
            serverTick();
            pitchImpulse[i] = drone.getRigidBody().getAngularVelocity().x() * drone.getInertia();
            yawRate[i] = drone.getRigidBody().getAngularVelocity().y();
        }
        // Applies to the last drone: 10 × (1 − 0.003 × hypot(10, 0.4905) × 0.05) ≈ 9.98498. Here
        // 0.4905 is one tick of gravity.
        assertEquals(10 * (1 - 0.003 * Math.hypot(10, 9.81 * 0.05) * 0.05), drone.getRigidBody().getLinearVelocity().x(), 1e-9);
        var propeller = (DroneworksAndesitePropellerBlockEntity) level.getBlockEntity(corePos.offset(2, 0, 2));
        assertEquals(256.0, propeller.getThrust() / propeller.getConfigThrust());
        var core = (DroneCoreBlockEntity) level.getBlockEntity(corePos);
        var loaded = new DroneCoreBlockEntity(corePos, core.getBlockState());
        // A saved-and-loaded copy and the client copy must both report a top signal of 15 and an
        // effective thrust signal of 100.
        loaded.loadWithComponents(core.saveWithoutMetadata(RegistryAccess.EMPTY), RegistryAccess.EMPTY);
        for (var copy : new DroneCoreBlockEntity[]{loaded, (DroneCoreBlockEntity) level.clientCopy.getBlockEntity(corePos)})
            assertArrayEquals(new int[]{15, 100}, new int[]{copy.getTopRedstoneSignal(), copy.getEffectiveThrustSignal()});
        // Pitch power 0.9 of 128 thrust, 4 propellers on 2-block arms, 0.05 s.
        assertEquals(-0.9 * 128 * 2 * 4 * 0.05, pitchImpulse[3], 1e-9);
        // A signal east of the core makes the pitch impulse 1 / 0.9 of the fourth case.
        assertEquals(1 / 0.9, pitchImpulse[0] / pitchImpulse[3], 1e-9);
        // A signal below the core gives 0.5236 × 4 × 0.3 / 0.9 ≈ 0.698 of the fourth case.
        assertEquals(Math.toRadians(30) * 4 * 0.3 / 0.9, pitchImpulse[1] / pitchImpulse[3], 1e-9);
        // The first two cases do not yaw. The third gives -0.256 and the fourth 0.1536.
        assertArrayEquals(new double[]{0, 0, -4 * 256 * 0.005 * 0.05, 4 * 0.8 * 192 * 0.005 * 0.05}, yawRate, 1e-9);

        // A second core is placed below and the east signal is removed. Within 20 ticks the
        // propeller links to the lower core.
        level.setBlock(corePos.relative(DOWN), core.getBlockState(), 3);
        level.removeBlock(corePos.offset(controlsEast), false);
        for (int t = 0; t < 20; t++) serverTick();
        assertEquals(corePos.relative(DOWN), propeller.getLinkedCore());
        level.removeBlock(corePos.offset(controlsBelow), false);
        // The yaw from the remaining signal has turned the drone past 40°. With that signal gone,
        // the heading must stay within 1.5° over 40 ticks.
        double heading = drone.logicalPose().orientation().getEulerAnglesYXZ(new Vector3d()).y;
        for (int t = 0; t < 40; t++) serverTick();
        assertTrue(heading > Math.toRadians(40));
        assertEquals(heading, drone.logicalPose().orientation().getEulerAnglesYXZ(new Vector3d()).y, Math.toRadians(1.5));
    }
}
