// Stand-in for Minecraft's PlayerList: the online players and the view distance.
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private int viewDistance = 10;

    public PlayerList(MinecraftServer server) {}

    public List<ServerPlayer> getPlayers() { return players; }
    public int getViewDistance() { return viewDistance; }
    /**
     * Only stores it; Minecraft also sends it to players and levels.
     */
    public void setViewDistance(int distance) { viewDistance = distance; }
    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }
}
