// Stand-in for Minecraft's Direction: the six block faces with their axes, steps and rotations.
package net.minecraft.core;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.util.Mth;
import org.joml.Quaternionf;

public enum Direction {
    DOWN(1, -1, Axis.Y, 0, -1, 0), UP(0, -1, Axis.Y, 0, 1, 0), NORTH(3, 2, Axis.Z, 0, 0, -1),
    SOUTH(2, 0, Axis.Z, 0, 0, 1), WEST(5, 1, Axis.X, -1, 0, 0), EAST(4, 3, Axis.X, 1, 0, 0);

    private final int opposite, data2d, x, y, z;
    private final Axis axis;

    Direction(int opposite, int data2d, Axis axis, int x, int y, int z) {
        this.opposite = opposite; this.data2d = data2d; this.axis = axis; this.x = x; this.y = y; this.z = z;
    }

    public static Direction get(AxisDirection ad, Axis axis) {
        for (Direction d : values()) if (d.getAxisDirection() == ad && d.axis == axis) return d;
        throw new IllegalArgumentException(ad + " " + axis);
    }
    private static Direction from2DDataValue(int v) { return List.of(SOUTH, WEST, NORTH, EAST).get(v & 3); }
    public static Direction fromYRot(double yRot) { return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5)); }
    public static Direction getNearest(double x, double y, double z) {
        // A zero vector gives DOWN here, because any dot product beats negative infinity;
        // Minecraft starts from Float.MIN_VALUE and gives NORTH.
        Direction best = NORTH;
        double max = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.x + y * d.y + z * d.z;
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }
    public Axis getAxis() { return axis; }
    public AxisDirection getAxisDirection() { return x + y + z > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }
    public Direction getOpposite() { return values()[opposite]; }
    public float toYRot() { return (data2d & 3) * 90; }
    @Override public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }

    public Direction getClockWise() {
        if (data2d < 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return from2DDataValue(data2d + 1);
    }
    public Direction getCounterClockWise() {
        if (data2d < 0) throw new IllegalStateException("Unable to get CCW facing of " + this);
        return from2DDataValue(data2d + 3);
    }

    public Quaternionf getRotation() {
        float h = (float) (Math.PI / 2), pi = (float) Math.PI;
        return switch (this) {
            case DOWN -> new Quaternionf().rotationX(pi);
            case UP -> new Quaternionf();
            case NORTH -> new Quaternionf().rotationXYZ(h, 0, pi);
            case SOUTH -> new Quaternionf().rotationX(h);
            case WEST -> new Quaternionf().rotationXYZ(h, 0, h);
            case EAST -> new Quaternionf().rotationXYZ(h, 0, -h);
        };
    }

    public enum Axis {
        X, Y, Z;
        public boolean isVertical() { return this == Y; }
        public boolean isHorizontal() { return this != Y; }
        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);
        private final int step;
        AxisDirection(int step) { this.step = step; }
        public int getStep() { return step; }
    }

    public enum Plane implements Predicate<Direction> {
        HORIZONTAL, VERTICAL;
        @Override public boolean test(Direction d) { return d != null && d.axis.isVertical() == (this == VERTICAL); }
    }
}
