// Stand-in for Sable's RigidBodyHandle: a sub-level's rigid body; impulses change its velocities at the step's end.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RigidBodyHandle {
    private final ServerSubLevel subLevel;
    private final Vector3d linearVelocity = new Vector3d();
    private final Vector3d angularVelocity = new Vector3d();
    private final Vector3d linearChange = new Vector3d(), angularChange = new Vector3d();

    public RigidBodyHandle(ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public Vector3dc getLinearVelocity() { return linearVelocity; }
    public Vector3dc getAngularVelocity() { return angularVelocity; }
    public Vector3d getLinearVelocity(Vector3d dest) { return dest.set(linearVelocity); }
    public Vector3d getAngularVelocity(Vector3d dest) { return dest.set(angularVelocity); }

    // World-space velocity changes; every actor of a step reads the velocity the step started with.
    public void addLinearAndAngularVelocity(Vector3dc linear, Vector3dc angular) {
        linearChange.add(linear);
        angularChange.add(angular);
    }

    // Host-only: the changes gathered during the step take effect.
    public void endStep() {
        linearVelocity.add(linearChange);
        angularVelocity.add(angularChange);
        linearChange.zero();
        angularChange.zero();
    }

    // Point and impulse in plot space; the torque is taken about the pose's rotation point.
    public void applyImpulseAtPoint(Vector3dc point, Vector3dc impulse) {
        var pose = subLevel.logicalPose();
        Vector3d torque = point.sub(pose.rotationPoint(), new Vector3d()).cross(impulse);
        addLinearAndAngularVelocity(pose.transformNormal(impulse, new Vector3d()).div(subLevel.getMass()),
                pose.transformNormal(torque, torque).div(subLevel.getInertia()));
    }
}
