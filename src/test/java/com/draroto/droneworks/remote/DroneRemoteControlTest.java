/*
 * Builds a sub level with a commander seat at its plot center and a drone camera east of it, and
 * gives a nearby player a remote control. Only a Shift-use links the remote, a plain use toggles
 * the remote view, and each outcome is reported to the player as a chat message. A remote linked
 * in the overworld refuses to connect from the Nether.
 */
package com.draroto.droneworks.remote;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.draroto.droneworks.client.DroneworksRemoteView;
import com.draroto.droneworks.registry.DroneworksBlocks;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import java.util.List;

import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J9: the Drone Remote Control links a seat or camera and toggles the remote view. */
class DroneRemoteControlTest {

    @Test
    void shiftUseLinksAndUseTogglesTheRemoteView() {
        Host.load(Dist.CLIENT);
        ServerLevel overworld = Host.startServer().overworld();
        BlockPos seat = SubLevelContainer.getContainer(overworld).createSubLevel(new Vector3d(0, 100, 0), 100).getPlot().getCenterBlock();
        BlockPos camera = seat.offset(1, 0, 0);
        overworld.setBlock(seat, DroneworksBlocks.COMMANDER_SEAT.get().defaultBlockState(), 3);
        overworld.setBlock(camera, DroneworksBlocks.DRONE_CAMERA.get().defaultBlockState(), 3);
        ServerPlayer player = Host.join(overworld, 0, 100, 3);
        player.setItemInHand(MAIN_HAND, new ItemStack(DroneworksBlocks.DRONE_REMOTE_CONTROL.get()));

        // A plain use on the camera does not link, so the next use reports that the remote is not
        // linked.
        Host.useItemOn(player, MAIN_HAND, camera, Direction.UP);
        Host.useItem(player, MAIN_HAND);
        player.setShiftKeyDown(true);
        // A Shift-use on the seat links it, and the next two uses turn the view on and then off.
        Host.useItemOn(player, MAIN_HAND, seat, Direction.UP);
        player.setShiftKeyDown(false);
        Host.useItem(player, MAIN_HAND);
        assertTrue(DroneworksRemoteView.isActive());
        Host.useItem(player, MAIN_HAND);
        assertFalse(DroneworksRemoteView.isActive());
        // Exactly three messages are sent: the linking use itself sends none.
        assertEquals(List.of("This remote is not linked to a Commander Seat or Drone Camera", "Remote view connected",
                "Remote view disconnected"), player.messages.stream().map(Component::getString).toList());

        player.setItemInHand(MAIN_HAND, new ItemStack(DroneworksBlocks.DRONE_REMOTE_CONTROL.get()));
        player.setShiftKeyDown(true);
        Host.useItemOn(player, MAIN_HAND, camera, Direction.UP);
        ServerPlayer inNether = Host.join(Host.server.getLevel(Level.NETHER), 0, 64, 20);
        // The Nether player is handed the same stack, linked to the overworld camera, so using it
        // reports the other dimension.
        inNether.setItemInHand(MAIN_HAND, player.getItemInHand(MAIN_HAND));
        Host.useItem(inNether, MAIN_HAND);
        assertEquals("The linked drone is in another dimension", inNether.messages.get(0).getString());
    }
}
