/*
 * Renders an Andesite propeller on top of the kinetic base rendering. It picks the normal or
 * reversed blade model, then spins the blades by an angle taken from the linked core's visual
 * blade angle when a core is linked, or else from interpolated kinetic rotation. It then orients
 * the model to the block's facing and pushes it 3/16 block along its own axis. Finally it renders
 * the model through a pose stack that adds the entity's visual tilt about the block centre.
 */
package com.draroto.droneworks.client;

import com.draroto.droneworks.content.DroneworksAndesitePropellerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.eriksonn.aeronautics.content.blocks.propeller.small.BasePropellerBlock;

import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Quaternionf;

/**
 * Spins an Andesite propeller and layers the block entity's visual tilt on top: the propeller
 * model is transformed first, then the tilt is applied about the block centre.
 */
public class DroneworksAndesitePropellerRenderer
        extends KineticBlockEntityRenderer<DroneworksAndesitePropellerBlockEntity> {

    public DroneworksAndesitePropellerRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(DroneworksAndesitePropellerBlockEntity be, float partialTicks,
                              PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        // Lets the base kinetic renderer draw its part first; the propeller below is added on top.
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);

        BlockState state = be.getBlockState();
        Direction direction = state.getValue(BlockStateProperties.FACING);
        VertexConsumer vb = buffer.getBuffer(RenderType.solid());
        SuperByteBuffer propeller =
                CachedBuffers.partialFacing(getCurrentModel(be), state);

        // Spins the model about the facing axis before the orienting rotations, so the spin stays
        // about the propeller's own axis.
        float angle = getAngle(be, partialTicks, direction);
        kineticRotationTransform(propeller, be, direction.getAxis(), angle, light);

        if (direction.getAxis().isHorizontal())
            propeller.rotateCentered(AngleHelper.rad(
                    AngleHelper.horizontalAngle(direction.getOpposite())), Direction.UP);
        if (direction.getAxis().isVertical())
            propeller.rotateCentered(AngleHelper.rad(
                    AngleHelper.verticalAngle(direction.getOpposite())), Direction.EAST);

        // Shifts the blades 3/16 block along local Z, then tips them by -90 minus the facing's
        // vertical angle about EAST.
        propeller.translate(0, 0, -3f / 16f)
                .rotateCentered(
                        AngleHelper.rad(-90 - AngleHelper.verticalAngle(direction)),
                        Direction.EAST);

        // The tilt goes on the pose stack rather than the buffer, so it wraps every transform
        // already baked into the propeller buffer.
        ms.pushPose();
        // A tilt at or below 1e-5 degrees is skipped, and with it a rotation about a possibly zero
        // axis.
        if (be.getVisualTiltAngle() > 1.0e-5) {
            ms.translate(0.5, 0.5, 0.5);
            ms.mulPose(new Quaternionf().rotationAxis(
                    AngleHelper.rad(be.getVisualTiltAngle()),
                    (float) be.getVisualTiltAxisX(),
                    (float) be.getVisualTiltAxisY(),
                    (float) be.getVisualTiltAxisZ()));
            ms.translate(-0.5, -0.5, -0.5);
        }
        propeller.renderInto(ms, vb);
        ms.popPose();
    }

    private static PartialModel getCurrentModel(DroneworksAndesitePropellerBlockEntity be) {
        // The block's REVERSED flag XOR a negative spin sign chooses the model: a reversed block
        // spinning negatively shows the normal blades.
        boolean reversed = be.getBlockState().getValue(BasePropellerBlock.REVERSED)
                ^ be.getSpinSign() < 0;
        return reversed ? DroneworksPartialModels.PROPELLER_REVERSED
                : DroneworksPartialModels.PROPELLER;
    }

    /** Blade angle in radians: driven by the linked core if any, otherwise by kinetic rotation. */
    private static float getAngle(DroneworksAndesitePropellerBlockEntity be, float partialTicks,
                                  Direction direction) {
        // A linked core drives the blades from its visual blade angle, given in degrees, so
        // kinetic speed is ignored.
        if (be.getLinkedCore() != null) {
            return (float) Math.toRadians(be.getVisualBladeAngle(partialTicks))
                    + AngleHelper.rad(getRotationOffsetForPosition(be, be.getBlockPos(), direction.getAxis()));
        }
        // Worked example: previous angle 10, current 20, partialTicks 0.5 gives 15 degrees, about
        // 0.262 rad, doubled to about 0.524 rad, then signed by the spin direction.
        float angle = be.getPreviousAngle() * (1 - partialTicks) + be.getAngle() * partialTicks;
        angle = angle / 180f * (float) Math.PI;
        angle *= 2;
        angle *= be.getSpinSign();
        return angle + AngleHelper.rad(getRotationOffsetForPosition(be, be.getBlockPos(), direction.getAxis()));
    }
}
