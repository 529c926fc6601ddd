package com.draroto.droneworks.mixin;

import com.draroto.droneworks.client.DroneworksRemoteView;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Priority 1500 sets where this mixin is applied relative to other mixins targeting Camera.
 */
@Mixin(value = Camera.class, priority = 1500)
public abstract class CameraMixin {

    @Shadow protected abstract void setPosition(double x, double y, double z);
    @Shadow protected abstract void setRotation(float yRot, float xRot, float zRot);

    /**
     * Override the camera pose while remote-viewing, using the pose from
     * {@code DroneworksRemoteView.computeCameraPose}. Leaves the camera untouched when no pose is given.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void droneworks$remoteView(BlockGetter area, Entity entity, boolean detached, boolean thirdPerson, float partialTicks, CallbackInfo ci) {
        // Null means no remote view pose this frame; the vanilla pose computed by setup is then
        // left as is.
        DroneworksRemoteView.CameraPose pose = DroneworksRemoteView.computeCameraPose(partialTicks);
        if (pose == null) return;
        // Runs at the tail of setup so these values replace whatever vanilla placed, including
        // third-person offsets.
        setRotation(pose.yaw(), pose.pitch(), pose.roll());
        setPosition(pose.x(), pose.y(), pose.z());
    }

    /**
     * Reports the camera as detached while a remote view is active and the local player
     * is not riding anything.
     */
    @Inject(method = "isDetached", at = @At("HEAD"), cancellable = true)
    private void droneworks$remoteViewDetached(CallbackInfoReturnable<Boolean> cir) {
        // Riding players are excluded, so a mounted player keeps the normal detached state while
        // viewing remotely.
        if (DroneworksRemoteView.isActive()
                && Minecraft.getInstance().player != null
                && Minecraft.getInstance().player.getVehicle() == null) {
            // Forcing detached lets the local player's own model render while the camera sits
            // elsewhere.
            cir.setReturnValue(true);
        }
    }
}
