// Stand-in for Minecraft's MinecraftServer: its levels by dimension and its player list.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);

    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    // Host-only: called by each new ServerLevel.
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }
    // Ticks every level once.
    public void tickServer(BooleanSupplier hasTimeLeft) { levels.values().forEach(ServerLevel::tick); }
}
