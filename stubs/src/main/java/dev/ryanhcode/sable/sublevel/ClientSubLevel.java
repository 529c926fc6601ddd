// Stand-in for Sable's ClientSubLevel: the client copy of a craft, with a pose interpolated for rendering.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.ClientLevelPlot;
import net.minecraft.client.multiplayer.ClientLevel;

public class ClientSubLevel extends SubLevel {
    private final Pose3d previousPose = new Pose3d();
    private final Pose3d renderPose = new Pose3d();
    private float lastPartialTick = 1f;
    private boolean received;

    public ClientSubLevel(ClientLevel level, ClientLevelPlot plot) {
        super(level, plot);
    }

    @Override
    public ClientLevelPlot getPlot() { return (ClientLevelPlot) plot; }

    public Pose3d renderPose(float partialTick) {
        lastPartialTick = partialTick;
        return renderPose.lerp(previousPose, pose, partialTick);
    }

    public Pose3d renderPose() { return renderPose(lastPartialTick); }

    // Host-only: the pose the server sent this tick.
    public void receivePose(Pose3d serverPose) {
        previousPose.set(received ? pose : serverPose);
        pose.set(serverPose);
        received = true;
        updateBoundingBox();
    }
}
