/*
 * Checks the flight HUD during a seated ride and during a remote view. A redstone block above the
 * core gives full thrust, and a stone block lies under the craft's later path. With remote view
 * off and no seat, nothing is drawn. Seated and moving, the HUD shows thrust, speed, altitude and
 * vertical speed, plus a drift line from the screen centre; a 30° roll turns the wing marker.
 * Unseated with remote view on, the text stays and the centre line goes away.
 */
package com.draroto.droneworks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.draroto.droneworks.registry.DroneworksBlocks;
import com.draroto.droneworks.remote.RemoteViewStatusPayload;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J13: the flight HUD of a seated commander and of a remote view. */
class FlightHudTest {

    @Test
    void hudShowsThrustSpeedAltitudeVerticalSpeedRollAndDrift() {
        Host.load(Dist.CLIENT);
        ServerLevel level = Host.startServer().overworld();
        ServerSubLevel craft = SubLevelContainer.getContainer(level).createSubLevel(new Vector3d(0.5, 80.5, 0.5), 100);
        BlockPos core = craft.getPlot().getCenterBlock(), seat = core.relative(Direction.SOUTH);
        level.setBlock(core, DroneworksBlocks.DRONE_CORE.get().defaultBlockState(), 3);
        level.setBlock(core.relative(Direction.UP), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        level.setBlock(seat, DroneworksBlocks.COMMANDER_SEAT.get().defaultBlockState(), 3);
        level.setBlock(new BlockPos(8, 70, 1), Blocks.STONE.defaultBlockState(), 3);
        Host.serverTick();
        var operator = Host.join(level, 0, 80, 0);
        // An off status, sent while the player is not seated, must leave the HUD empty.
        var off = new RemoteViewStatusPayload(false, seat, 0, 0, 0, 0, false);
        PacketDistributor.sendToPlayer(operator, off);
        Host.clientTick();
        assertTrue(Host.frame(1).drawn.isEmpty());

        Host.useItemOn(Minecraft.getInstance().player, InteractionHand.MAIN_HAND, seat, Direction.UP);
        Host.clientTick();
        Host.clientTick();
        // Each tick moves the craft +0.5 on x and -0.1 on y, so after 16 ticks x has gone from 0.5
        // to 8.5, above the stone's column.
        for (int tick = 0; tick < 16; tick++) {
            craft.logicalPose().position().add(0.5, -0.1, 0);
            Host.clientTick();
        }
        GuiGraphics graphics = Host.frame(1);
        int cx = graphics.guiWidth() / 2, cy = graphics.guiHeight() / 2;
        Predicate<GuiGraphics.Draw> fromCentre = d -> Math.abs(d.x1() - cx) < 1 && Math.abs(d.y1() - cy) < 1;
        // At 20 ticks a second, 0.5 m per tick is 10 m/s, which is 36 km/h, and -0.1 m per tick is
        // -2.0 m/s.
        assertEquals(List.of("THR 100%", "SPD 36 km/h", "7 m", "-2.0 m/s"), texts(graphics));
        // The drift line starts at the centre and reaches more than 30 pixels to the right, the +x
        // direction the craft moved.
        assertTrue(graphics.drawn.stream().anyMatch(d -> fromCentre.test(d) && d.x2() > cx + 30));

        craft.logicalPose().orientation().rotationZ(Math.toRadians(30));
        craft.logicalPose().position().add(10, 0, 0);
        Host.clientTick();
        Host.clientTick();
        graphics = Host.frame(1);
        // The wing marker is picked out by its draw colour.
        var wing = graphics.drawn.stream().filter(d -> d.color() == 0xFF34FF34).findFirst().orElseThrow();
        // A 30° roll turns the level offset (-9, -2): -9·cos30 - 2·sin30 ≈ -8.79 and 9·sin30 -
        // 2·cos30 ≈ 2.77, checked within 0.6 pixels.
        assertEquals(0, Math.hypot(wing.x1() - (cx - 8.79), wing.y1() - (cy + 2.77)), 0.6);
        // Once the craft has moved 10 further along x, past the stone, altitude reads "-- m".
        assertTrue(texts(graphics).contains("-- m"));

        Minecraft.getInstance().player.stopRiding();
        Host.clientTick();
        // Remote view turns on while the player is unseated: the HUD still shows thrust, but no
        // line starts at the centre.
        PacketDistributor.sendToPlayer(operator, new RemoteViewStatusPayload(true, seat, 18, 80, 1, 1500, false));
        Host.clientTick();
        graphics = Host.frame(1);
        assertTrue(texts(graphics).contains("THR 100%"));
        assertTrue(graphics.drawn.stream().noneMatch(fromCentre));
        // With the core removed and the craft levelled, the wing returns to its level offset of
        // (cx - 9, cy - 2).
        level.removeBlock(core, false);
        craft.logicalPose().orientation().identity();
        Host.clientTick();
        Host.clientTick();
        wing = Host.frame(1).drawn.stream().filter(d -> d.color() == 0xFF34FF34).findFirst().orElseThrow();
        assertEquals(0, Math.hypot(wing.x1() - (cx - 9), wing.y1() - (cy - 2)), 0.6);
        // Sending the off status again closes the remote view at the end.
        PacketDistributor.sendToPlayer(operator, off);
    }

    /**
     * Line draws carry no text and are dropped; the strings keep their drawing order.
     */
    private static List<String> texts(GuiGraphics graphics) {
        return graphics.drawn.stream().map(GuiGraphics.Draw::text).filter(text -> text != null).toList();
    }
}
