/*
 * Runs one server-side remote view session from start to each way it ends, using the Host harness.
 * A commander seat is placed on a sub-level craft and linked with the remote, the view is started,
 * and each tick's outgoing packets are checked. While the view is active, chunks around the drone
 * are streamed nearest ring first at a bounded rate, the client's cache centre stays on the
 * drone's chunk, and a status payload goes out every ten ticks. The session is then ended by
 * removing the seat, by zero health and by pushing the craft past the remote range, and the
 * player's chat messages must match that order exactly.
 */
package com.draroto.droneworks.remote;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.draroto.droneworks.DroneworksConfig;
import com.draroto.droneworks.client.DroneworksRemoteView;
import com.draroto.droneworks.mixin.ChunkMapAccessor;
import com.draroto.droneworks.registry.DroneworksBlocks;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.*;
import java.util.stream.Stream;

import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.level.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J10: the server's remote view session, from start to each way it ends. */
class RemoteViewSessionTest {

    @Test
    void sessionStreamsAroundTheDroneAndEndsOnEachCheck() {
        Host.load(Dist.CLIENT);
        ServerLevel overworld = Host.startServer().overworld();
        DroneworksConfig.REMOTE_RANGE.set(250.0);
        // Loads the 17 by 17 chunks around the origin except chunk (2, 1), so the drone's radius-6
        // view holds 13×13−1 = 168 loaded chunks, the count asserted below.
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) if (x != 2 || z != 1) overworld.getChunk(x, z);
        ServerSubLevel craft = SubLevelContainer.getContainer(overworld).createSubLevel(new Vector3d(8, 100, 8), 100);
        BlockPos seat = craft.getPlot().getCenterBlock();
        overworld.setBlock(seat, DroneworksBlocks.COMMANDER_SEAT.get().defaultBlockState(), 3);
        // The viewer stands at chunk (0, 13), far from the craft; the second joined player, at
        // chunk (2, 0), is an entity near the drone whose tracking the session must add and later
        // drop.
        ServerPlayer player = Host.join(overworld, 8, 64, 208);
        var nearDrone = (ChunkMap.TrackedEntity) ((ChunkMapAccessor) overworld.getChunkSource().chunkMap)
                .getEntityMap().get(Host.join(overworld, 40, 64, 8).getId());
        player.setItemInHand(MAIN_HAND, new ItemStack(DroneworksBlocks.DRONE_REMOTE_CONTROL.get()));
        player.setShiftKeyDown(true);
        // The sneak-use on the seat links the remote to it; the plain use that follows starts the
        // session.
        Host.useItemOn(player, MAIN_HAND, seat, Direction.UP);
        player.setShiftKeyDown(false);
        Host.useItem(player, MAIN_HAND);

        List<Packet<?>> sent = player.connection.sent;
        List<Integer> statusTicks = new ArrayList<>(), rings = new ArrayList<>();
        for (int tick = 0; tick < 30; tick++) {
            sent.clear();
            Host.serverTick();
            int before = rings.size();
            for (Packet<?> packet : sent) {
                if (packet instanceof ClientboundCustomPayloadPacket) statusTicks.add(tick);
                if (packet instanceof ClientboundLevelChunkWithLightPacket chunk) rings.add(Math.max(Math.abs(chunk.getX()), Math.abs(chunk.getZ())));
            }
            // Each tick may send at most eight chunks and must recentre the client cache on chunk
            // (0, 0), the drone's chunk.
            assertTrue(rings.size() - before <= 8 && sent.contains(new ClientboundSetChunkCacheCenterPacket(0, 0)));
        }
        int first = statusTicks.get(0);
        assertEquals(List.of(first, first + 10, first + 20), statusTicks);
        // Sorted rings mean chunks go out nearest first; at 8 per tick, the 168 chunks fit within
        // the 30 ticks.
        assertEquals(rings.stream().sorted().toList(), rings);
        assertEquals(List.of(168, 0, 6), List.of(rings.size(), rings.get(0), rings.get(167)));
        assertTrue(nearDrone.seenBy.contains(player.connection));

        sent.clear();
        overworld.removeBlock(seat, false);
        Host.serverTick();
        assertFalse(nearDrone.seenBy.contains(player.connection) || DroneworksRemoteView.isActive());
        // Ending the session recentres the client on the player's own chunk (0, 13), forgets all
        // 168 streamed chunks and resends chunks around the player.
        assertTrue(sent.contains(new ClientboundSetChunkCacheCenterPacket(0, 13)));
        assertEquals(List.of(168L, 102L), Stream.of(ClientboundForgetLevelChunkPacket.class, ClientboundLevelChunkWithLightPacket.class)
                .map(type -> sent.stream().filter(type::isInstance).count()).toList());

        overworld.setBlock(seat, DroneworksBlocks.COMMANDER_SEAT.get().defaultBlockState(), 3);
        Host.useItem(player, MAIN_HAND);
        player.setHealth(0);
        Host.serverTick();
        player.setHealth(20);
        Host.useItem(player, MAIN_HAND);
        Host.stopServer();
        Host.useItem(player, MAIN_HAND);
        // The push carries the craft along x until the session ends; each forgotten chunk must lie
        // at chessboard distance 7 from the current centre, one ring beyond the streamed radius,
        // as the view slides.
        craft.getRigidBody().addLinearAndAngularVelocity(new Vector3d(100, 0, 0), new Vector3d());
        List<Integer> forgotten = new ArrayList<>();
        for (int tick = 0; tick < 100 && DroneworksRemoteView.isActive(); tick++) {
            sent.clear();
            Host.serverTick();
            Vec3 center = DroneRemoteSessions.remoteViewCenter(player);
            for (Packet<?> packet : sent)
                if (center != null && packet instanceof ClientboundForgetLevelChunkPacket forget)
                    forgotten.add(forget.pos().getChessboardDistance(new ChunkPos(BlockPos.containing(center.x, 0, center.z))));
        }
        assertTrue(forgotten.size() > 13 && forgotten.stream().allMatch(distance -> distance == 7));
        assertEquals(List.of("Remote view connected", "The linked seat or camera is missing", "Remote view connected",
                "Remote view disconnected", "Remote view connected", "Remote view connected", "The drone is out of range"),
                player.messages.stream().map(Component::getString).toList());
    }
}
