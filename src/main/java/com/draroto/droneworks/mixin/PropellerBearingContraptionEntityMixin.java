package com.draroto.droneworks.mixin;

import com.draroto.droneworks.content.TiltingPropellerBearingBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.contraption.PropellerBearingContraptionEntity;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PropellerBearingContraptionEntity.class)
public abstract class PropellerBearingContraptionEntityMixin {

    // For a reversed tilting bearing, the blades are rotated by minus twice the spin angle about the
    // hub so they appear to spin the other way:
    //   1) translate so the hub sits at the local origin,
    //   2) rotate the blade set about the bearing axis,
    //   3) translate back.
    // The hub pivot lies 0.75 blocks from the block centre, against the bearing's facing.
    @Inject(method = "applyLocalTransforms", at = @At("TAIL"))
    private void droneworks$reverseVisualSpin(PoseStack matrices, float partialTicks, CallbackInfo ci) {
        PropellerBearingContraptionEntity self = (PropellerBearingContraptionEntity) (Object) this;
        // Only tilting bearings can reverse; any other bearing keeps the normal spin.
        if (!(self.getBearingEntity() instanceof TiltingPropellerBearingBlockEntity bearing)) return;
        // Zero or positive sign means normal direction, so nothing is added.
        if (bearing.getSpinSign() >= 0) return;

        // The base transform already applied +angle; adding -2*angle yields a net -angle.
        float angle = self.getAngle(partialTicks);
        Direction bearingDir = bearing.getBlockDirection();
        Direction.Axis axis = bearingDir.getAxis();
        // Example: bearing facing up (step 0,1,0) gives a pivot of (0.5, -0.25, 0.5).
        double cx = 0.5 - 0.75 * bearingDir.getStepX();
        double cy = 0.5 - 0.75 * bearingDir.getStepY();
        double cz = 0.5 - 0.75 * bearingDir.getStepZ();
        // The translate, rotate, translate order matters; rotating first would swing the blades
        // around the block corner instead of the hub.
        matrices.translate(cx, cy, cz);
        matrices.mulPose(new Quaternionf().rotationAxis(
            (float) Math.toRadians(-2 * angle),
            axis == Direction.Axis.X ? 1 : 0,
            axis == Direction.Axis.Y ? 1 : 0,
            axis == Direction.Axis.Z ? 1 : 0
        ));
        matrices.translate(-cx, -cy, -cz);
    }
}
