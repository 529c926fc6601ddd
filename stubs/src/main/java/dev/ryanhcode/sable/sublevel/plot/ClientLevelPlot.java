// Stand-in for Sable's ClientLevelPlot: a plot on the client level.
package dev.ryanhcode.sable.sublevel.plot;

import net.minecraft.client.multiplayer.ClientLevel;

public class ClientLevelPlot extends LevelPlot {
    public ClientLevelPlot(ClientLevel level, int index) {
        super(level, index);
    }
}
