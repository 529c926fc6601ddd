// Stand-in for Sable's ServerSubLevelContainer: creates server sub-levels and steps their physics.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import org.joml.Vector3dc;

public class ServerSubLevelContainer extends SubLevelContainer {
    public ServerSubLevelContainer(ServerLevel level) {
        super(level);
    }

    // Host-only: a new craft in the next free plot, its plot centre block placed at worldPosition.
    public ServerSubLevel createSubLevel(Vector3dc worldPosition, double mass) {
        ServerSubLevel s = new ServerSubLevel((ServerLevel) level, new LevelPlot(level, subLevels.size()), mass);
        s.logicalPose().position().set(worldPosition);
        subLevels.add(s);
        return s;
    }

    // Host-only: one physics step of every craft.
    public void physicsTick(double timeStep) {
        for (SubLevel s : List.copyOf(subLevels))
            if (!s.isRemoved()) ((ServerSubLevel) s).physicsStep(timeStep);
    }
}
