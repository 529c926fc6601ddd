// Stand-in for catnip's AngleHelper: facing angles in degrees, and degrees to radians.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public class AngleHelper {
    public static float horizontalAngle(Direction facing) {
        if (facing.getAxis().isVertical()) return 0;
        return facing.getAxis() == Direction.Axis.X ? -facing.toYRot() : facing.toYRot();
    }

    public static float verticalAngle(Direction facing) { return facing == Direction.UP ? -90 : facing == Direction.DOWN ? 90 : 0; }
    public static float rad(double angle) { return angle == 0 ? 0 : (float) (angle / 180 * Math.PI); }
}
