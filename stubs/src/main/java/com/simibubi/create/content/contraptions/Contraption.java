// Stand-in for Create's Contraption: blocks lifted out of the world to move together.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.content.contraptions.bearing.SailBlock;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Contraption {
    public BlockPos anchor;
    protected final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();

    public Map<BlockPos, BlockState> getBlocks() { return blocks; }

    // Takes the block at pos and every sail connected to it.
    public boolean assemble(Level world, BlockPos pos) {
        if (world.getBlockState(pos).isAir()) return false;
        anchor = pos;
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        frontier.add(pos);
        // Follows only neighbouring sails and stops quietly at 2048 blocks, where Create's search
        // takes other attached blocks and throws past its configured limit.
        while (!frontier.isEmpty() && blocks.size() < 2048) {
            BlockPos p = frontier.poll();
            if (blocks.putIfAbsent(p.subtract(pos), world.getBlockState(p)) != null) continue;
            for (Direction d : Direction.values())
                if (world.getBlockState(p.relative(d)).getBlock() instanceof SailBlock) frontier.add(p.relative(d));
        }
        return true;
    }

    public void removeBlocksFromWorld(Level world, BlockPos offset) {
        for (BlockPos local : blocks.keySet()) world.removeBlock(anchor.offset(local).offset(offset), true);
    }
}
