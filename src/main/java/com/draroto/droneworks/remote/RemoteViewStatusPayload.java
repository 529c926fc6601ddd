/*
 * Carries one remote-view update from server to client: whether it is active, the linked seat, the
 * craft centre, the configured range and whether the view is first person. The codec writes and
 * reads the fields in one fixed order, which both sides rely on.
 */
package com.draroto.droneworks.remote;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RemoteViewStatusPayload(boolean active, BlockPos seatPos, double x, double y, double z, double range,
                                      boolean firstPerson) implements CustomPacketPayload {
    public static final Type<RemoteViewStatusPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("droneworks", "remote_view_status"));
    /**
     * Writes follow the record's field order, and Java evaluates the constructor arguments left to
     * right, so the reads match the writes. A new field must go in the same position in both
     * lambdas.
     */
    public static final StreamCodec<ByteBuf, RemoteViewStatusPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                ByteBufCodecs.BOOL.encode(buf, payload.active());
                BlockPos.STREAM_CODEC.encode(buf, payload.seatPos());
                ByteBufCodecs.DOUBLE.encode(buf, payload.x());
                ByteBufCodecs.DOUBLE.encode(buf, payload.y());
                ByteBufCodecs.DOUBLE.encode(buf, payload.z());
                ByteBufCodecs.DOUBLE.encode(buf, payload.range());
                ByteBufCodecs.BOOL.encode(buf, payload.firstPerson());
            },
            buf -> new RemoteViewStatusPayload(ByteBufCodecs.BOOL.decode(buf), BlockPos.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.DOUBLE.decode(buf),
                    ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.BOOL.decode(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
