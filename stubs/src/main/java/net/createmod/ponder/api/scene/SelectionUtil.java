// Stand-in for Ponder's SelectionUtil: builds selections within the scene's bounds.
package net.createmod.ponder.api.scene;

import java.util.*;
import net.minecraft.core.BlockPos;

public class SelectionUtil {
    private final int width, depth;

    public SelectionUtil(int width, int depth) { this.width = width; this.depth = depth; }

    public Selection position(BlockPos pos) { return new Selection(Set.of(pos), SceneBuilder.fmt(pos)); }
    public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) { return fromTo(new BlockPos(x, y, z), new BlockPos(x2, y2, z2)); }
    public Selection layer(int y) { return new Selection(fromTo(0, y, 0, width - 1, y, depth - 1).positions(), "layer " + y); }

    public Selection fromTo(BlockPos a, BlockPos b) {
        Set<BlockPos> set = new LinkedHashSet<>();
        for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++)
            for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
                for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++) set.add(new BlockPos(x, y, z));
        return new Selection(set, SceneBuilder.fmt(a) + ".." + SceneBuilder.fmt(b));
    }
}
