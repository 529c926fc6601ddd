// Stand-in for Minecraft's ServerChunkCache: a server level's loaded chunks, region tickets and chunk map.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ServerChunkCache {
    public final ChunkMap chunkMap;
    // Host-only: the region tickets held now.
    public final Set<Ticket> tickets = new LinkedHashSet<>();
    private final ServerLevel level;
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    public ServerChunkCache(ServerLevel level) { this.level = level; chunkMap = new ChunkMap(level); }

    public LevelChunk getChunkNow(int x, int z) { return level.hasChunk(x, z) ? level.getChunk(x, z) : null; }
    public LevelLightEngine getLightEngine() { return lightEngine; }
    /**
     * Only records the ticket in this stub; Minecraft's ticket also keeps chunks around the
     * position loaded for its distance.
     */
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.add(new Ticket(type, pos, distance, value)); }
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.remove(new Ticket(type, pos, distance, value)); }

    public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value) {}
}
