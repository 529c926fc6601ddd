// Stand-in for Minecraft's BlockGetter: reads block states and block entities, and casts block rays.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    // Steps cell by cell along the ray and stops in the first block with a collider, taken as a full cube.
    default BlockHitResult clip(ClipContext context) {
        // Ignores the context's block and fluid modes; Minecraft chooses the block shape by that
        // mode and also hits fluids when asked.
        Vec3 a = context.getFrom(), d = context.getTo().subtract(a);
        int[] cell = {(int) Math.floor(a.x), (int) Math.floor(a.y), (int) Math.floor(a.z)};
        double[] start = {a.x, a.y, a.z}, dir = {d.x, d.y, d.z}, next = new double[3], delta = new double[3];
        int[] step = new int[3];
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        for (int i = 0; i < 3; i++) {
            step[i] = dir[i] > 0 ? 1 : dir[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dir[i]);
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : ((step[i] > 0 ? cell[i] + 1 : cell[i]) - start[i]) / dir[i];
        }
        double t = 0;
        Direction face = null;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (getBlockState(pos).blocksMotion()) {
                return face == null ? new BlockHitResult(a, Direction.getNearest(-d.x, -d.y, -d.z), pos, true)
                        : new BlockHitResult(a.add(d.scale(t)), face, pos, false);
            }
            int i = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[i];
            next[i] += delta[i];
            cell[i] += step[i];
            face = faces[i][step[i] > 0 ? 1 : 0];
        }
        return BlockHitResult.miss(context.getTo(), Direction.getNearest(-d.x, -d.y, -d.z), BlockPos.containing(context.getTo().x, context.getTo().y, context.getTo().z));
    }
}
