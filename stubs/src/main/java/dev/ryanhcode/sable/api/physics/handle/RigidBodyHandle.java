// Stand-in for Sable's RigidBodyHandle: a sub-level's rigid body; impulses change its velocities.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RigidBodyHandle {
    private final ServerSubLevel subLevel;
    private final Vector3d linearVelocity = new Vector3d();
    private final Vector3d angularVelocity = new Vector3d();

    public RigidBodyHandle(ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public Vector3dc getLinearVelocity() { return linearVelocity; }
    public Vector3dc getAngularVelocity() { return angularVelocity; }
    public Vector3d getLinearVelocity(Vector3d dest) { return dest.set(linearVelocity); }
    public Vector3d getAngularVelocity(Vector3d dest) { return dest.set(angularVelocity); }

    // World-space velocity changes.
    public void addLinearAndAngularVelocity(Vector3dc linear, Vector3dc angular) {
        linearVelocity.add(linear);
        angularVelocity.add(angular);
    }

    // Point and impulse in plot space; the torque is taken about the pose's rotation point.
    public void applyImpulseAtPoint(Vector3dc point, Vector3dc impulse) {
        var pose = subLevel.logicalPose();
        Vector3d torque = point.sub(pose.rotationPoint(), new Vector3d()).cross(impulse);
        linearVelocity.add(pose.transformNormal(impulse, new Vector3d()).div(subLevel.getMass()));
        angularVelocity.add(pose.transformNormal(torque, torque).div(subLevel.getInertia()));
    }
}
