/*
 * Follows one propeller at core offset (2, 0, 2) through three copies: the server block entity,
 * one reloaded from its saved data, and the client copy. Unlinked, it tilts from a side signal and
 * pushes the drone sideways. Linked, it runs at the core's thrust, and its stress scales with the
 * core signal. It drops out of an overstressed network, stands alone when the core is gone, and
 * stops a few ticks after its craft is removed.
 */
package com.draroto.droneworks.content;

import static net.minecraft.core.Direction.*;
import static net.minecraft.world.level.block.DaylightDetectorBlock.POWER;
import static org.junit.jupiter.api.Assertions.*;
import static standin.Host.*;

import com.simibubi.create.content.kinetics.KineticNetwork;
import dev.eriksonn.aeronautics.content.blocks.propeller.behaviour.PropellerActorBehaviour;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class DronePropellerTest {

    @Test
    void propellerTiltsWhileUnlinkedAndRunsOnItsCoreWhileLinked() {
        load(Dist.CLIENT);
        var level = startServer().overworld();
        var drone = drone(level, new Vector3d(0, 100, 0));
        var core = drone.getPlot().getCenterBlock();
        var pos = core.offset(2, 0, 2);
        var propeller = (DroneworksAndesitePropellerBlockEntity) level.getBlockEntity(pos);
        var loaded = new DroneworksAndesitePropellerBlockEntity(pos, propeller.getBlockState());
        var copies = new DroneworksAndesitePropellerBlockEntity[]{propeller, loaded,
                (DroneworksAndesitePropellerBlockEntity) level.clientCopy.getBlockEntity(pos)};
        var detector = Blocks.DAYLIGHT_DETECTOR.defaultBlockState();
        var redstone = Blocks.REDSTONE_BLOCK.defaultBlockState();
        serverTick();
        // After one tick the propeller links to the core of its own craft.
        assertEquals(core, propeller.getLinkedCore());
        // Option 1 keeps it unlinked, so the side signal tilts it. Power 7 gives 28° and power 15
        // gives 60°, i.e. 4° per level.
        propeller.getBehaviour(AutoConnectScrollOptionBehaviour.TYPE).setValue(1);
        level.setBlock(pos.relative(EAST), detector.setValue(POWER, 7), 3);
        serverTick();
        assertNull(propeller.getLinkedCore());
        assertEquals(28.0, propeller.getVisualTiltAngle(), 1e-9);
        level.setBlock(pos.relative(EAST), detector.setValue(POWER, 15), 3);
        serverTick();
        // Reloading the saved data after the change checks that the tilt is saved; the client copy
        // must match as well.
        loaded.loadWithComponents(propeller.saveWithoutMetadata(RegistryAccess.EMPTY), RegistryAccess.EMPTY);
        for (var copy : copies) assertEquals(60.0, copy.getVisualTiltAngle(), 1e-9);
        // At 60° tilt the thrust points at (sin 60°, 0.5, 0), leaning toward +x, which is why the
        // drone gains +x velocity.
        assertTrue(new Vector3d(Math.sin(Math.PI / 3), 0.5, 0).equals(propeller.getBehaviour(PropellerActorBehaviour.TYPE).getThrustDirection(), 1e-9));
        assertTrue(drone.getRigidBody().getLinearVelocity().x() > 0);

        // Option 0 relinks the propeller. With the core's top fully powered the tilt returns to 0,
        // the thrust fraction is 1, and thrust is 128.
        propeller.getBehaviour(AutoConnectScrollOptionBehaviour.TYPE).setValue(0);
        level.setBlock(core.relative(UP), redstone, 3);
        serverTick();
        loaded.loadWithComponents(propeller.saveWithoutMetadata(RegistryAccess.EMPTY), RegistryAccess.EMPTY);
        for (var copy : copies)
            assertArrayEquals(new Object[]{core, 0.0, 1.0}, new Object[]{copy.getLinkedCore(), copy.getVisualTiltAngle(), copy.getAppliedThrustFraction()});
        assertEquals(128.0, propeller.getThrust());
        var fullStress = propeller.calculateStressApplied();
        level.setBlock(core.relative(UP), detector.setValue(POWER, 8), 3);
        serverTick();
        // Power 8 on the core scales stress to 8 / 15 of full.
        assertEquals(8 / 15.0, propeller.calculateStressApplied() / fullStress, 1e-6);
        // A source of capacity 1500 cannot carry full power, so the propeller is overstressed and
        // its thrust drops to 0.
        var shaft = KineticNetwork.source(64, 1500).join(propeller);
        level.setBlock(core.relative(UP), redstone, 3);
        serverTick();
        assertTrue(propeller.isOverStressed());
        assertEquals(0.0, propeller.getThrust());
        var coreState = level.getBlockState(core);
        // With the core removed the propeller unlinks and loads the network with 8 × 64 = 512,
        // under capacity, so thrust returns.
        level.removeBlock(core, false);
        serverTick();
        assertNull(propeller.getLinkedCore());
        assertEquals(8 * 64, shaft.calculateStress());
        assertFalse(propeller.isOverStressed());
        assertTrue(propeller.getThrust() > 0);

        level.setBlock(core, coreState, 3);
        var strong = KineticNetwork.source(64, 16384).join(propeller);
        serverTick();
        assertEquals(core, propeller.getLinkedCore());
        // After the craft is removed, thrust stays at 128 for 10 ticks and drops to 0 on the 11th,
        // releasing its stress as well.
        drone.markRemoved();
        for (int t = 0; t < 10; t++) serverTick();
        assertEquals(128.0, propeller.getThrust());
        serverTick();
        assertEquals(0.0, propeller.getThrust());
        assertEquals(0.0, strong.calculateStress());
    }
}
