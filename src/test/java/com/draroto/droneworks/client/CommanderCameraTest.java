/*
 * Builds a craft with a Drone Core and a Commander Seat on top, seats the client player, and
 * follows the camera through one ride. Sitting down switches to Sable's unlocked sub-level view.
 * Turning the craft a quarter turn makes the player's yaw, body and head close in on the new
 * heading a fixed step per frame. Holding C stops that pull, and leaving the seat restores the
 * camera type chosen before.
 */
package com.draroto.droneworks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.draroto.droneworks.registry.DroneworksBlocks;
import com.mojang.blaze3d.platform.InputConstants;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.mixinhelpers.camera.new_camera_types.SableCameraTypes;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** J8: the Commander Seat camera follows the craft's heading at a limited rate. */
class CommanderCameraTest {

    @Test
    void seatedCameraFollowsCraftHeadingAndLeavingRestoresCameraType() {
        Host.load(Dist.CLIENT);
        ServerLevel level = Host.startServer().overworld();
        ServerSubLevel craft = SubLevelContainer.getContainer(level).createSubLevel(new Vector3d(0.5, 80.5, 0.5), 100);
        BlockPos core = craft.getPlot().getCenterBlock();
        level.setBlock(core, DroneworksBlocks.DRONE_CORE.get().defaultBlockState(), 3);
        BlockPos seat = core.relative(Direction.UP);
        level.setBlock(seat, DroneworksBlocks.COMMANDER_SEAT.get().defaultBlockState(), 3);
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // A camera type other than the default is set first, so the last check proves that the
        // earlier type comes back.
        minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        Host.clientTick();

        Host.useItemOn(player, InteractionHand.MAIN_HAND, seat, Direction.UP);
        Host.clientTick();
        assertSame(SableCameraTypes.SUB_LEVEL_VIEW_UNLOCKED, minecraft.options.getCameraType());
        Host.frame(1);
        // -180 is the yaw for the craft's unturned heading before any rotation.
        assertEquals(-180f, player.getYRot(), 1e-3f);

        // The craft turns 90° about Y; two client ticks let the client see the new pose before a
        // frame is drawn.
        craft.logicalPose().orientation().rotationY(Math.toRadians(90));
        Host.clientTick();
        Host.clientTick();
        Host.frame(1);
        // One frame moves yaw by 9°, from -180 to -189, with body and head matching; two more
        // frames add 18°, giving -207, so the camera turns 9° per frame and does not jump to the
        // target.
        assertArrayEquals(new float[] {-189, -189, -189}, new float[] {player.getYRot(), player.yBodyRot, player.yHeadRot}, 1e-3f);
        Host.frame(2);
        assertEquals(-207f, player.getYRot(), 1e-3f);

        // While C is held, a yaw set by hand survives a frame and is not pulled toward the
        // heading.
        InputConstants.press(GLFW.GLFW_KEY_C, true);
        player.setYRot(10);
        Host.frame(1);
        InputConstants.press(GLFW.GLFW_KEY_C, false);
        assertEquals(10f, player.getYRot());

        // Dismounting plus one tick puts back THIRD_PERSON_BACK.
        player.stopRiding();
        Host.clientTick();
        assertSame(CameraType.THIRD_PERSON_BACK, minecraft.options.getCameraType());
    }
}
