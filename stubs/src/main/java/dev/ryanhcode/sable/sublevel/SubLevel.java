// Stand-in for Sable's SubLevel: a craft whose blocks live in a plot and whose pose places them in the world.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.joml.Vector3d;

public abstract class SubLevel {
    public static final int SCAN_RADIUS = 16;
    protected final Level level;
    protected final LevelPlot plot;
    protected final Pose3d pose = new Pose3d();
    protected BoundingBox3dc boundingBox;
    protected int blockCount;
    protected double sumRadiusSq;
    protected boolean removed;

    protected SubLevel(Level level, LevelPlot plot) {
        this.level = level;
        this.plot = plot;
        plot.setSubLevel(this);
        BlockPos c = plot.getCenterBlock();
        pose.rotationPoint().set(c.getX() + 0.5, c.getY() + 0.5, c.getZ() + 0.5);
    }

    public Level getLevel() { return level; }
    public LevelPlot getPlot() { return plot; }
    public Pose3d logicalPose() { return pose; }
    public boolean isRemoved() { return removed; }
    public void markRemoved() { removed = true; }

    public BoundingBox3dc boundingBox() {
        if (boundingBox == null) updateBoundingBox();
        return boundingBox;
    }

    // Scans the plot around its centre block for non-air blocks and boxes their corners in world space.
    public void updateBoundingBox() {
        BlockPos c = plot.getCenterBlock();
        Vector3d rp = pose.rotationPoint(), w = new Vector3d();
        Vector3d lo = new Vector3d(Double.MAX_VALUE), hi = new Vector3d(-Double.MAX_VALUE);
        blockCount = 0;
        sumRadiusSq = 0;
        for (int x = -SCAN_RADIUS; x < SCAN_RADIUS; x++)
            for (int y = -SCAN_RADIUS; y < SCAN_RADIUS; y++)
                for (int z = -SCAN_RADIUS; z < SCAN_RADIUS; z++) {
                    BlockPos p = c.offset(x, y, z);
                    if (level.getBlockState(p).isAir()) continue;
                    blockCount++;
                    sumRadiusSq += rp.distanceSquared(p.getX() + .5, p.getY() + .5, p.getZ() + .5);
                    for (int i = 0; i < 8; i++) {
                        pose.transformPosition(w.set(p.getX() + (i & 1), p.getY() + (i >> 1 & 1), p.getZ() + (i >> 2)), w);
                        lo.min(w);
                        hi.max(w);
                    }
                }
        if (blockCount == 0) lo.set(hi.set(pose.position()));
        boundingBox = new BoundingBox3d(lo.x, lo.y, lo.z, hi.x, hi.y, hi.z);
    }
}
