// Stand-in for Minecraft's ServerPlayer: a player on the server with its connection.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    // Host-only constructor.
    public ServerPlayer(MinecraftServer server, ServerLevel level) { super(level); this.server = server; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
}
