// Stand-in for Minecraft's ClientboundLevelChunkWithLightPacket: sends a chunk and its light (here its position).
package net.minecraft.network.protocol.game;

import java.util.BitSet;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientboundLevelChunkWithLightPacket implements Packet<ClientGamePacketListener> {
    private final int x, z;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine lightEngine, BitSet skyLight, BitSet blockLight) {
        // Keeps only the chunk position; Minecraft also copies chunk and light data.
        this.x = chunk.getPos().x;
        this.z = chunk.getPos().z;
    }

    public int getX() { return x; }
    public int getZ() { return z; }
}
