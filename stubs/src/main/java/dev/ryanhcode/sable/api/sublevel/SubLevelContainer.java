// Stand-in for Sable's SubLevelContainer: the sub-levels of one level and the plots that hold them.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public abstract class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();
    protected final Level level;
    protected final List<SubLevel> subLevels = new ArrayList<>();

    protected SubLevelContainer(Level level) {
        this.level = level;
    }

    public static SubLevelContainer getContainer(Level level) {
        return level == null ? null : CONTAINERS.computeIfAbsent(level, l -> l instanceof ServerLevel s
                ? new ServerSubLevelContainer(s) : l instanceof ClientLevel c ? new ClientSubLevelContainer(c) : null);
    }

    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return (ServerSubLevelContainer) getContainer((Level) level);
    }

    public static ClientSubLevelContainer getContainer(ClientLevel level) {
        return (ClientSubLevelContainer) getContainer((Level) level);
    }

    public boolean inBounds(BlockPos pos) {
        ChunkPos c = new ChunkPos(pos);
        return c.x >= LevelPlot.ORIGIN_CHUNK && c.z >= LevelPlot.ORIGIN_CHUNK
                && c.z < LevelPlot.ORIGIN_CHUNK + LevelPlot.SIZE_CHUNKS;
    }

    public LevelPlot getPlot(ChunkPos pos) {
        for (SubLevel s : subLevels)
            if (!s.isRemoved() && s.getPlot().contains(pos)) return s.getPlot();
        return null;
    }

    public List<SubLevel> getAllSubLevels() {
        return subLevels;
    }
}
