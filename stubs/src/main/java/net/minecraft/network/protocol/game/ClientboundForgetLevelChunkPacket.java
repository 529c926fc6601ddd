// Stand-in for Minecraft's ClientboundForgetLevelChunkPacket: tells the client to drop a chunk.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;

public record ClientboundForgetLevelChunkPacket(ChunkPos pos) implements Packet<ClientGamePacketListener> {}
