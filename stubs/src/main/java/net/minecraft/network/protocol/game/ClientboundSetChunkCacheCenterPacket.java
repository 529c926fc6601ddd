// Stand-in for Minecraft's ClientboundSetChunkCacheCenterPacket: the chunk the client's view centres on.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetChunkCacheCenterPacket(int x, int z) implements Packet<ClientGamePacketListener> {
    public int getX() { return x; }
    public int getZ() { return z; }
}
