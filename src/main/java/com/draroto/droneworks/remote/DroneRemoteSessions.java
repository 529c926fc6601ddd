/*
 * Runs server-side remote-view sessions, in which a player watches the area around a sub-level
 * craft found through a linked seat or camera block position. toggle opens or closes a session. On
 * each post-tick, every session is checked again, a status payload is resent every STATUS_INTERVAL
 * ticks, and chunks and entities around the craft's bounding-box centre are pushed to the player.
 * Four static maps keyed by player UUID hold the sessions, the streamed chunk positions, the
 * streamed entity ids and the stream centre. end and stopStreaming clear these maps and resend the
 * player's real surroundings, while players who have left only have their entries dropped.
 */
package com.draroto.droneworks.remote;

import com.draroto.droneworks.DroneworksConfig;
import com.draroto.droneworks.content.CommanderSeatBlock;
import com.draroto.droneworks.content.DroneCameraBlock;
import com.draroto.droneworks.mixin.ChunkMapAccessor;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3d;

@EventBusSubscriber(modid = "droneworks", bus = EventBusSubscriber.Bus.GAME)
public final class DroneRemoteSessions {
    /**
     * Status resend period in ticks, so a status goes out on each tick where tickCounter is a
     * multiple of 10.
     */
    private static final int STATUS_INTERVAL = 10;
    /**
     * Chebyshev radius in chunks of the streamed square; 6 gives a 13 by 13 area of 169 chunks
     * around the craft's chunk.
     */
    private static final int STREAM_RADIUS = 6;
    /**
     * Caps chunk packets per operator per tick, so filling all 169 chunks takes at least 22 ticks
     * (169 / 8, rounded up).
     */
    private static final int MAX_SENDS_PER_TICK = 8;
    /**
     * Entity search half-width in blocks, matched to the chunk radius: 6 × 16 = 96 blocks each
     * side of the centre horizontally.
     */
    private static final double ENTITY_STREAM_RADIUS = STREAM_RADIUS * 16.0;
    /**
     * Active sessions by operator UUID; toggle uses presence here to choose between connecting and
     * disconnecting, and onServerTick iterates the values.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /** Chunks each operator has been given while remote viewing, so they can be unloaded again. */
    private static final Map<UUID, LongOpenHashSet> STREAMED = new HashMap<>();
    /** World-space centre of each operator's current terrain stream, exposed through {@link #remoteViewCenter}. */
    private static final Map<UUID, Vec3> REMOTE_CENTER = new HashMap<>();
    /** Entities each operator has been force-tracked onto, re-evaluated when their session ends. */
    private static final Map<UUID, IntOpenHashSet> STREAMED_ENTITIES = new HashMap<>();
    /**
     * Advances only on ticks when at least one session exists, and onServerStopping does not reset
     * it.
     */
    private static int tickCounter;

    /** The world-space centre the server is currently streaming {@code player}'s remote-view terrain around. */
    public static Vec3 remoteViewCenter(ServerPlayer player) {
        // Returns null for a null player and for any operator whose stream has not yet found the
        // craft, since only streamTerrainAroundDrone fills this map.
        return player == null ? null : REMOTE_CENTER.get(player.getUUID());
    }

    private DroneRemoteSessions() {
    }

    /**
     * An existing session is ended with the disconnected key whatever the arguments are. Otherwise
     * the seat and dimension must be non-null, the dimension must match the player's level, and
     * validate must pass; each rejection only shows an action-bar message.
     */
    public static void toggle(ServerPlayer player, BlockPos seatPos, ResourceLocation dimension) {
        Session existing = SESSIONS.get(player.getUUID());
        if (existing != null) {
            end(player, existing, "droneworks.remote.disconnected");
            return;
        }
        if (seatPos == null || dimension == null) {
            player.displayClientMessage(Component.translatable("droneworks.remote.not_linked"), true);
            return;
        }
        // The dimension arrives as a ResourceLocation, so it is compared with the location of the
        // level key rather than with the key itself.
        if (!player.serverLevel().dimension().location().equals(dimension)) {
            player.displayClientMessage(Component.translatable("droneworks.remote.wrong_dimension"), true);
            return;
        }
        Session session = new Session(player.getUUID(), player.serverLevel().dimension(), seatPos);
        String failure = validate(player, session);
        if (failure != null) {
            player.displayClientMessage(Component.translatable(failure), true);
            return;
        }
        // The session is stored only after validation succeeds, so a rejected link leaves no
        // state; terrain streaming starts on the next server tick.
        SESSIONS.put(player.getUUID(), session);
        sendStatus(player, session, true);
        player.displayClientMessage(Component.translatable("droneworks.remote.connected"), true);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // This early return keeps tickCounter frozen while nobody is remote viewing.
        if (SESSIONS.isEmpty()) {
            return;
        }
        tickCounter++;
        List<UUID> ended = new ArrayList<>();
        // Iterates a copy because end removes entries from SESSIONS inside the loop, which would
        // break iteration over the live HashMap values view.
        for (Session session : List.copyOf(SESSIONS.values())) {
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(session.playerId());
            // An operator missing from the player list gets no packets; the id is collected and
            // its state is cleared after the loop.
            if (player == null) {
                ended.add(session.playerId());
                continue;
            }
            String failure = validate(player, session);
            if (failure != null) {
                // end removes the session and all stream state itself, so the cleanup loop below
                // does not handle this operator.
                end(player, session, failure);
                continue;
            }
            if (tickCounter % STATUS_INTERVAL == 0) {
                sendStatus(player, session, true);
            }
            // Streaming only happens after the session has passed validation on this tick.
            streamTerrainAroundDrone(player, session);
        }
        // Removes all four per-operator entries; the player is gone, so no forget or resend
        // packets are sent.
        for (UUID id : ended) {
            SESSIONS.remove(id);
            STREAMED.remove(id);
            STREAMED_ENTITIES.remove(id);
            REMOTE_CENTER.remove(id);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Drops all session state without sending any packets to players.
        SESSIONS.clear();
        STREAMED.clear();
        STREAMED_ENTITIES.clear();
        REMOTE_CENTER.clear();
    }

    /**
     * Returns a translation key explaining why the session must end, or null if it may continue.
     * The checks run in order: alive, same level key, linked block still a seat or camera, a
     * sub-level at that position, then range. A REMOTE_RANGE of zero or less disables the range
     * check. Example: with a range of 128 and the player 130 blocks from the craft centre, the
     * result is the out_of_range key.
     */
    private static String validate(ServerPlayer player, Session session) {
        if (player.isDeadOrDying()) {
            return "droneworks.remote.disconnected";
        }
        if (!player.serverLevel().dimension().equals(session.dimension())) {
            return "droneworks.remote.wrong_dimension";
        }
        ServerLevel level = player.serverLevel();
        Block linkedBlock = level.getBlockState(session.seatPos()).getBlock();
        if (!(linkedBlock instanceof CommanderSeatBlock) && !(linkedBlock instanceof DroneCameraBlock)) {
            return "droneworks.remote.seat_missing";
        }
        ServerSubLevel subLevel = findSubLevel(level, session.seatPos());
        if (subLevel == null) {
            return "droneworks.remote.seat_missing";
        }
        double range = DroneworksConfig.REMOTE_RANGE.get();
        if (range > 0.0) {
            Vec3 craftCenter = craftWorldCenter(level, session);
            if (craftCenter != null && player.position().distanceTo(craftCenter) > range) {
                return "droneworks.remote.out_of_range";
            }
        }
        return null;
    }

    private static void end(ServerPlayer player, Session session, String messageKey) {
        // Session removal, stream teardown, an inactive status and the message always happen
        // together here; the session record is still passed on so the final status can name the
        // seat.
        SESSIONS.remove(session.playerId());
        stopStreaming(player);
        sendStatus(player, session, false);
        player.displayClientMessage(Component.translatable(messageKey), true);
    }

    private static void sendStatus(ServerPlayer player, Session session, boolean active) {
        // An inactive status carries Vec3.ZERO. An active one uses the craft centre, or the
        // player's own position when the sub-level cannot be found.
        Vec3 center = active ? craftWorldCenter(player.serverLevel(), session) : Vec3.ZERO;
        if (center == null) {
            center = player.position();
        }
        // A linked camera block means a first-person view; a commander seat does not.
        boolean firstPerson = player.serverLevel().getBlockState(session.seatPos()).getBlock() instanceof DroneCameraBlock;
        // The raw config range is sent, so the client receives zero or a negative value whenever
        // validate skips the range check.
        PacketDistributor.sendToPlayer(player, new RemoteViewStatusPayload(
                active, session.seatPos(), center.x, center.y, center.z, DroneworksConfig.REMOTE_RANGE.get(), firstPerson));
    }

    /** Centre of the operator's drone bounds, used as the chunk/entity stream anchor while remote viewing. */
    private static Vec3 craftWorldCenter(ServerLevel level, Session session) {
        // A null level yields null instead of throwing.
        ServerSubLevel subLevel = level != null ? findSubLevel(level, session.seatPos()) : null;
        if (subLevel == null) {
            return null;
        }
        // The stream anchor is the centre of the sub-level's bounding box rather than the seat,
        // converted from the JOML vector to a Minecraft Vec3.
        Vector3d center = subLevel.boundingBox().center();
        return new Vec3(center.x(), center.y(), center.z());
    }

    /**
     * Keeps the portion of the world around the DRONE loaded and streamed to the operator, including
     * other entities.
     *
     * <p>Only the chunk-cache centre is re-pointed at the drone, and chunk ticking is granted by a PORTAL
     * region ticket. Entities other than the operator are force-tracked onto the operator (see
     * {@link RemoteTrackedEntity}).
     */
    private static void streamTerrainAroundDrone(ServerPlayer player, Session session) {
        ServerLevel level = player.serverLevel();
        Vec3 center = craftWorldCenter(level, session);
        if (center == null) {
            return;
        }
        // The centre is recorded before any chunk is sent, so remoteViewCenter tracks the craft
        // from its first streamed tick.
        REMOTE_CENTER.put(player.getUUID(), center);
        // Block coordinates are floored, then shifted to chunk coordinates; for example, x = -0.5
        // floors to -1 and falls in chunk -1, not chunk 0.
        int cx = SectionPos.blockToSectionCoord(Mth.floor(center.x));
        int cz = SectionPos.blockToSectionCoord(Mth.floor(center.z));
        ServerChunkCache chunkSource = level.getChunkSource();
        // Keep chunk ticking active around the remote-view centre.
        ChunkPos centerChunk = new ChunkPos(cx, cz);
        // The ticket radius is one more than the stream radius (7), and the ticket is re-added
        // every tick at the current centre chunk.
        chunkSource.addRegionTicket(TicketType.PORTAL, centerChunk, STREAM_RADIUS + 1, centerChunk.getWorldPosition());
        // Anchor the client's chunk-receive area on the drone, or chunks there would be dropped on arrival.
        player.connection.send(new ClientboundSetChunkCacheCenterPacket(cx, cz));
        // Holds packed positions of chunks already sent to this operator. It is created on first
        // use and kept across ticks, so each chunk is sent once until it is forgotten.
        LongOpenHashSet sent = STREAMED.computeIfAbsent(player.getUUID(), id -> new LongOpenHashSet());
        // Unload chunks that fell outside the radius as the drone flies away.
        LongIterator it = sent.iterator();
        while (it.hasNext()) {
            long packed = it.nextLong();
            int x = ChunkPos.getX(packed);
            int z = ChunkPos.getZ(packed);
            // Uses the same Chebyshev square as the send loop. With the centre at chunk (10, 0), a
            // sent chunk at (3, 0) is 7 away and is forgotten, while (4, 0) stays.
            if (Math.abs(x - cx) > STREAM_RADIUS || Math.abs(z - cz) > STREAM_RADIUS) {
                player.connection.send(new ClientboundForgetLevelChunkPacket(new ChunkPos(x, z)));
                // Removing through the iterator keeps the set consistent during traversal, and a
                // forgotten chunk can be resent if the craft comes back.
                it.remove();
            }
        }
        // Stream newly-reachable chunks in a square, nearest-ring first, within this tick's budget. Only
        // columns that are already loaded are sent (no generation is triggered).
        int budget = MAX_SENDS_PER_TICK;
        // Rings grow outward from ring 0, which is the centre chunk alone; ring r holds 8r chunks,
        // so nearer missing chunks always use the budget first.
        for (int ring = 0; ring <= STREAM_RADIUS && budget > 0; ring++) {
            for (int dx = -ring; dx <= ring && budget > 0; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // The loop scans the whole (2r+1) by (2r+1) square and skips the inside, which
                    // leaves only the border chunks of ring r.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue; // only the outer ring of this square at each step
                    }
                    int x = cx + dx;
                    int z = cz + dz;
                    long packed = ChunkPos.asLong(x, z);
                    if (sent.contains(packed)) {
                        continue;
                    }
                    // getChunkNow returns only chunks already fully loaded; an absent chunk is not
                    // marked as sent, so it is tried again on a later tick.
                    LevelChunk chunk = chunkSource.getChunkNow(x, z);
                    if (chunk == null) {
                        continue;
                    }
                    player.connection.send(new ClientboundLevelChunkWithLightPacket(chunk, chunkSource.getLightEngine(), null, null));
                    sent.add(packed);
                    budget--;
                    // This break leaves only the dz loop; the budget checks in the dx and ring
                    // loop conditions then stop the rest.
                    if (budget <= 0) {
                        break;
                    }
                }
            }
        }
        // Entities are refreshed every tick, after the terrain and around the same centre.
        streamEntitiesAroundDrone(player, level, center);
    }

    /**
     * Force-tracks entities near the drone onto the remote-viewing operator so they render while the
     * operator views the drone's surroundings.
     */
    private static void streamEntitiesAroundDrone(ServerPlayer player, ServerLevel level, Vec3 center) {
        ChunkMap chunkMap = level.getChunkSource().chunkMap;
        // A mixin accessor exposes the chunk map's tracked-entity table, keyed by entity id.
        Int2ObjectMap<?> tracked = ((ChunkMapAccessor) chunkMap).getEntityMap();
        double radius = ENTITY_STREAM_RADIUS;
        // The box covers the full build height and 96 blocks each side of the centre horizontally.
        AABB box = new AABB(center.x - radius, level.getMinBuildHeight(), center.z - radius,
                center.x + radius, level.getMaxBuildHeight(), center.z + radius);
        IntOpenHashSet current = new IntOpenHashSet();
        // Every entity in the box except the operator is recorded, and its tracking for the
        // operator is forced again each tick.
        for (Entity entity : level.getEntities((Entity) null, box, candidate -> candidate != player)) {
            current.add(entity.getId());
            forceTrack(tracked, entity.getId(), player);
        }
        // Entities in last tick's set that are no longer in range get their tracking re-evaluated once more.
        IntOpenHashSet previous = STREAMED_ENTITIES.put(player.getUUID(), current);
        if (previous != null) {
            for (int id : previous) {
                if (!current.contains(id)) {
                    forceTrack(tracked, id, player);
                }
            }
        }
    }

    private static void forceTrack(Int2ObjectMap<?> tracked, int entityId, ServerPlayer player) {
        // Ids with no entry, and entries that do not implement RemoteTrackedEntity, are skipped
        // without error.
        if (tracked.get(entityId) instanceof RemoteTrackedEntity trackedEntity) {
            trackedEntity.droneworks$forceUpdatePlayer(player);
        }
    }

    /**
     * Undoes {@link #streamTerrainAroundDrone}: forget every chunk we pushed, re-anchor the chunk-cache
     * centre on the player's real position and resend the loaded chunks within view distance of it.
     */
    private static void stopStreaming(ServerPlayer player) {
        // The stream centre is cleared and entity tracking is redone before each pushed chunk is
        // forgotten and the player's real surroundings are resent.
        UUID operatorId = player.getUUID();
        REMOTE_CENTER.remove(operatorId);
        // restoreEntityTracking accepts null when no entity set was ever stored.
        restoreEntityTracking(player, STREAMED_ENTITIES.remove(operatorId));
        LongOpenHashSet sent = STREAMED.remove(operatorId);
        if (sent != null) {
            // Every streamed chunk is forgotten, even those near the player; loaded ones come back
            // through the resend loop below.
            for (long packed : sent) {
                player.connection.send(new ClientboundForgetLevelChunkPacket(new ChunkPos(ChunkPos.getX(packed), ChunkPos.getZ(packed))));
            }
        }
        ServerLevel level = player.serverLevel();
        ServerChunkCache chunkSource = level.getChunkSource();
        // The player's block position puts the client's chunk centre back where the player
        // actually stands.
        int cx = SectionPos.blockToSectionCoord(player.getBlockX());
        int cz = SectionPos.blockToSectionCoord(player.getBlockZ());
        player.connection.send(new ClientboundSetChunkCacheCenterPacket(cx, cz));
        // Resends a square with sides of 2 × viewDistance + 1 chunks in one call, with no per-tick
        // budget; a view distance of 10 gives 441 candidates, and unloaded ones are skipped.
        int viewDistance = level.getServer().getPlayerList().getViewDistance();
        for (int dx = -viewDistance; dx <= viewDistance; dx++) {
            for (int dz = -viewDistance; dz <= viewDistance; dz++) {
                LevelChunk chunk = chunkSource.getChunkNow(cx + dx, cz + dz);
                if (chunk != null) {
                    player.connection.send(new ClientboundLevelChunkWithLightPacket(chunk, chunkSource.getLightEngine(), null, null));
                }
            }
        }
    }

    /** Re-evaluates tracking of the streamed entities and of entities near the player once remote streaming stops. */
    private static void restoreEntityTracking(ServerPlayer player, IntOpenHashSet streamed) {
        ServerLevel level = player.serverLevel();
        ChunkMap chunkMap = level.getChunkSource().chunkMap;
        Int2ObjectMap<?> tracked = ((ChunkMapAccessor) chunkMap).getEntityMap();
        // Run the current stream set plus entities near the real player.
        if (streamed != null) {
            // Ids from the last stream set are checked first; any that are no longer in the
            // tracked table are skipped by forceTrack.
            for (int id : streamed) {
                forceTrack(tracked, id, player);
            }
        }
        // View distance in chunks times 16 gives a radius in blocks; 10 chunks gives 160 blocks
        // each side of the player.
        double radius = level.getServer().getPlayerList().getViewDistance() * 16.0;
        AABB box = new AABB(player.getX() - radius, level.getMinBuildHeight(), player.getZ() - radius,
                player.getX() + radius, level.getMaxBuildHeight(), player.getZ() + radius);
        for (Entity entity : level.getEntities((Entity) null, box, candidate -> candidate != player)) {
            forceTrack(tracked, entity.getId(), player);
        }
    }

    /**
     * Returns null when the level has no sub-level container, the seat is outside its bounds, the
     * seat's chunk has no plot, or the plot's sub-level is not a server one.
     */
    private static ServerSubLevel findSubLevel(ServerLevel level, BlockPos seatPos) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null || !container.inBounds(seatPos)) {
            return null;
        }
        LevelPlot plot = container.getPlot(new ChunkPos(seatPos));
        return plot != null && plot.getSubLevel() instanceof ServerSubLevel subLevel ? subLevel : null;
    }

    /**
     * The level key is fixed when the session is created, so validate can compare it with the
     * player's current level key on each tick.
     */
    private record Session(UUID playerId, ResourceKey<Level> dimension, BlockPos seatPos) {
    }
}
