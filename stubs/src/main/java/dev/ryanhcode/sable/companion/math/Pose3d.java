// Stand-in for Sable's Pose3d: maps plot space to world space (rotate about a rotation point, then move).
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class Pose3d {
    private final Vector3d position = new Vector3d();
    private final Quaterniond orientation = new Quaterniond();
    private final Vector3d rotationPoint = new Vector3d();

    public Vector3d position() { return position; }
    public Quaterniond orientation() { return orientation; }
    public Vector3d rotationPoint() { return rotationPoint; }

    public Pose3d set(Pose3d o) {
        position.set(o.position);
        orientation.set(o.orientation);
        rotationPoint.set(o.rotationPoint);
        return this;
    }

    public Pose3d lerp(Pose3d from, Pose3d to, double t) {
        from.position.lerp(to.position, t, position);
        from.orientation.slerp(to.orientation, t, orientation);
        rotationPoint.set(to.rotationPoint);
        return this;
    }

    public Vector3d transformPosition(Vector3dc src, Vector3d dst) {
        return orientation.transform(src.sub(rotationPoint, dst)).add(position);
    }

    public Vector3d transformNormal(Vector3dc src, Vector3d dst) {
        return orientation.transform(src, dst);
    }

    public Vec3 transformPosition(Vec3 v) {
        Vector3d d = transformPosition(new Vector3d(v.x, v.y, v.z), new Vector3d());
        return new Vec3(d.x, d.y, d.z);
    }

    public Vec3 transformNormal(Vec3 v) {
        Vector3d d = transformNormal(new Vector3d(v.x, v.y, v.z), new Vector3d());
        return new Vec3(d.x, d.y, d.z);
    }
}
