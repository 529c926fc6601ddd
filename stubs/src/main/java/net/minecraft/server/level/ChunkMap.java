// Stand-in for Minecraft's ChunkMap: tracks which players see each entity, by distance and tracked chunk.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.*;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

public class ChunkMap {
    private final ServerLevel level;
    private final Int2ObjectMap<TrackedEntity> entityMap = new Int2ObjectOpenHashMap<>();

    ChunkMap(ServerLevel level) { this.level = level; }

    void addEntity(Entity entity) {
        // A fixed 160-block range here; Minecraft uses the entity type's tracking range times 16.
        TrackedEntity tracked = new TrackedEntity(entity, 160);
        entityMap.put(entity.getId(), tracked);
        tracked.updatePlayers(level.players());
    }

    void tick() {
        entityMap.values().removeIf(t -> t.entity.isRemoved() || t.entity.level() != level);
        for (TrackedEntity t : List.copyOf(entityMap.values())) t.updatePlayers(level.players());
    }

    // A chunk is tracked by a player within the server's view distance of the player's own chunk.
    public boolean isChunkTracked(ServerPlayer player, int x, int z) {
        ChunkPos own = new ChunkPos(player.blockPosition());
        return Math.max(Math.abs(x - own.x), Math.abs(z - own.z)) <= level.getServer().getPlayerList().getViewDistance();
    }

    public class TrackedEntity {
        final Entity entity;
        private final int range;
        // Host-readable: the connections of the players that see this entity.
        public final Set<ServerGamePacketListenerImpl> seenBy = new HashSet<>();

        public TrackedEntity(Entity entity, int range) { this.entity = entity; this.range = range; }

        public void updatePlayers(List<ServerPlayer> players) { players.forEach(this::updatePlayer); }

        public void updatePlayer(ServerPlayer player) {
            if (player == entity) return;
            Vec3 d = player.position().subtract(entity.position());
            double max = Math.min(range, level.getServer().getPlayerList().getViewDistance() * 16);
            ChunkPos chunk = new ChunkPos(entity.blockPosition());
            // Skips Minecraft's Entity.broadcastToPlayer check, so entities hidden from a player
            // still count as seen.
            if (d.x * d.x + d.z * d.z <= max * max && ChunkMap.this.isChunkTracked(player, chunk.x, chunk.z)) seenBy.add(player.connection);
            else seenBy.remove(player.connection);
        }
    }
}
