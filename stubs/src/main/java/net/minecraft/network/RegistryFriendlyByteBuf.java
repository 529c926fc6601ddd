// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable buffer, starting with the source's bytes, plus registry access.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends UnpooledHeapByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
        // Copies the source, ignoring registryAccess; Minecraft's wraps and shares the source
        // buffer.
        writeBytes(source);
    }
}
