// Stand-in for NeoForge's PacketDistributor: encodes each payload with its registered codec and hands it to the client handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /**
     * enqueueWork returns an already completed future, while NeoForge's future completes only once
     * the task has run.
     */
    private static final IPayloadContext CLIENT = new IPayloadContext() {
        @Override public CompletableFuture<Void> enqueueWork(Runnable task) { Minecraft.getInstance().execute(task); return CompletableFuture.completedFuture(null); }

        @Override public Player player() { return Minecraft.getInstance().player; }
    };

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(player, payload);
        for (CustomPacketPayload p : payloads) deliver(player, p);
    }

    // Sent on the player's connection (recorded there), then decoded and handled on the client.
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(ServerPlayer player, CustomPacketPayload payload) {
        // Encoding, decoding and handling all happen within this call on the sender's thread,
        // while NeoForge sends the bytes and the client handles them later.
        player.connection.send(new ClientboundCustomPayloadPacket(payload));
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.CLIENTBOUND.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        registration.codec().encode(buf, (T) payload);
        T decoded = registration.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.type().id());
        registration.handler().handle(decoded, CLIENT);
    }
}
