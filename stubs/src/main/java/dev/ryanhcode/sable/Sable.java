// Stand-in for Sable's entry point: HELPER finds the sub-level whose plot holds a position.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Sable {
    public static final Helper HELPER = new Helper();

    public static final class Helper {
        public SubLevel getContaining(Level level, Vec3 pos) {
            SubLevelContainer container = SubLevelContainer.getContainer(level);
            LevelPlot plot = container == null ? null
                    : container.getPlot(new ChunkPos(BlockPos.containing(pos.x, pos.y, pos.z)));
            return plot == null ? null : plot.getSubLevel();
        }
    }
}
