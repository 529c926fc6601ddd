// Stand-in for Sable's ClientSubLevelContainer: the client copies of the server's sub-levels.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.ClientLevelPlot;
import net.minecraft.client.multiplayer.ClientLevel;

public class ClientSubLevelContainer extends SubLevelContainer {
    public ClientSubLevelContainer(ClientLevel level) {
        super(level);
    }

    // Host-only: mirror each server sub-level (same plot, pose this tick, removal).
    public void syncFrom(ServerSubLevelContainer server) {
        for (SubLevel s : server.getAllSubLevels()) {
            int i = s.getPlot().getIndex();
            if (i >= subLevels.size())
                subLevels.add(new ClientSubLevel((ClientLevel) level, new ClientLevelPlot((ClientLevel) level, i)));
            ClientSubLevel c = (ClientSubLevel) subLevels.get(i);
            if (s.isRemoved()) c.markRemoved();
            else c.receivePose(s.logicalPose());
        }
    }
}
