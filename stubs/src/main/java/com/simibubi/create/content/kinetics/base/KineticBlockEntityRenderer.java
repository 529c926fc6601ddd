// Stand-in for Create's KineticBlockEntityRenderer: draws a kinetic block turned by its shaft angle.
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;
import net.createmod.catnip.render.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.blockentity.*;
import net.minecraft.core.*;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntityRenderer<T extends KineticBlockEntity> implements BlockEntityRenderer<T> {
    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) { renderSafe(be, partialTicks, ms, buffer, light, overlay); }

    protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        BlockState state = be.getBlockState();
        Direction.Axis axis = ((IRotate) state.getBlock()).getRotationAxis(state);
        float angle = ((be.getLevel().getGameTime() + partialTicks) * be.getSpeed() * 3f / 10) % 360 + getRotationOffsetForPosition(be, be.getBlockPos(), axis);
        kineticRotationTransform(CachedBuffers.block(state), be, axis, angle / 180f * (float) Math.PI, light).renderInto(ms, buffer.getBuffer(RenderType.solid()));
    }

    public static SuperByteBuffer kineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be, Direction.Axis axis, float angle, int light) {
        return buffer.light(light).rotateCentered(angle, Direction.get(Direction.AxisDirection.POSITIVE, axis));
    }

    /**
     * This stub gives only 22.5 or 0; Create's version also adds 11.25 for large cogs when the
     * parity test fails, and it adds the block entity's own rotation-angle offset.
     */
    public static float getRotationOffsetForPosition(KineticBlockEntity be, BlockPos pos, Direction.Axis axis) {
        return (pos.getX() + pos.getY() + pos.getZ() - axis.choose(pos.getX(), pos.getY(), pos.getZ())) % 2 == 0 ? 22.5f : 0;
    }
}
