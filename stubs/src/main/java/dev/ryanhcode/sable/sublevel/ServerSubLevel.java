// Stand-in for Sable's ServerSubLevel: a server craft with a rigid body stepped once a tick.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ServerSubLevel extends SubLevel {
    public static final double GRAVITY = 9.81;
    private final RigidBodyHandle body = new RigidBodyHandle(this);
    private final double mass;

    public ServerSubLevel(ServerLevel level, LevelPlot plot, double mass) {
        super(level, plot);
        this.mass = mass;
    }

    public RigidBodyHandle getRigidBody() { return body; }
    public double getMass() { return mass; }

    // Blocks as equal point masses about the rotation point; at least a single cube's inertia.
    public double getInertia() {
        boundingBox();
        return Math.max(mass / 6, blockCount == 0 ? 0 : mass / blockCount * sumRadiusSq * 2 / 3);
    }

    // One physics step: gravity pulls, every actor block entity acts, then the pose moves.
    public void physicsStep(double dt) {
        boundingBox();
        body.addLinearAndAngularVelocity(new Vector3d(0, -GRAVITY * dt, 0), new Vector3d());
        body.endStep();
        for (PlotChunkHolder holder : plot.getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            if (chunk == null) continue;
            for (BlockEntity be : List.copyOf(chunk.getBlockEntities().values()))
                if (be instanceof BlockEntitySubLevelActor actor && !be.isRemoved())
                    actor.sable$physicsTick(this, body, dt);
        }
        body.endStep();
        pose.position().fma(dt, body.getLinearVelocity());
        Vector3dc w = body.getAngularVelocity();
        double angle = w.length() * dt;
        if (angle > 1e-12)
            pose.orientation().premul(new Quaterniond().rotationAxis(angle, w.x(), w.y(), w.z())).normalize();
        updateBoundingBox();
    }
}
