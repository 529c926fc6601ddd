// Stand-in for Minecraft's ServerLevel: a level on the server with its players, chunk cache and entity tracking.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<ServerPlayer> players = new ArrayList<>();

    // Host-only constructor; adds the level to the server.
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        server.addLevel(this);
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public List<ServerPlayer> players() { return players; }

    @Override public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        if (entity instanceof ServerPlayer player) players.add(player);
        chunkSource.chunkMap.addEntity(entity);
        return true;
    }

    @Override public void tick() {
        super.tick();
        // Drops gone players only at tick; Minecraft removes them from players() as soon as they
        // leave the level.
        players.removeIf(p -> p.isRemoved() || p.level() != this);
        chunkSource.chunkMap.tick();
    }
}
