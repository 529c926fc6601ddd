// Stand-in for Sable's extra camera types: the unlocked third-person sub-level view.
package dev.ryanhcode.sable.mixinhelpers.camera.new_camera_types;

import net.minecraft.client.CameraType;

public final class SableCameraTypes {
    public static final CameraType SUB_LEVEL_VIEW_UNLOCKED = new CameraType("SUB_LEVEL_VIEW_UNLOCKED", false, false);

    private SableCameraTypes() {
    }
}
