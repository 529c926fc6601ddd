// Stand-in for Minecraft's LevelChunk: one loaded chunk column's block states and block entities.
package net.minecraft.world.level.chunk;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos chunkPos;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.chunkPos = pos; }

    public Level getLevel() { return level; }
    public ChunkPos getPos() { return chunkPos; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
    public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }
    public boolean isUnsaved() { return unsaved; }

    // Returns the replaced state, or null when nothing changed.
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        // Only the stored state and the unsaved flag change; unlike Minecraft, no onRemove or
        // onPlace is called and no block entity is created or removed.
        BlockState old = state.isAir() ? states.remove(pos) : states.put(pos, state);
        if (old == null) old = Blocks.AIR.defaultBlockState();
        if (old == state) return null;
        unsaved = true;
        return old;
    }
}
