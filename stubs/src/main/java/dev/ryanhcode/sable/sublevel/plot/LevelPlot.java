// Stand-in for Sable's LevelPlot: a square of chunks far out in the level that holds one sub-level's blocks.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.sublevel.SubLevel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelPlot {
    public static final int ORIGIN_CHUNK = 4096;
    public static final int SIZE_CHUNKS = 2;
    private final int index;
    private final ChunkPos min;
    private final List<PlotChunkHolder> chunks = new ArrayList<>();
    private SubLevel subLevel;

    public LevelPlot(Level level, int index) {
        this.index = index;
        this.min = new ChunkPos(ORIGIN_CHUNK + index * SIZE_CHUNKS, ORIGIN_CHUNK);
        for (int x = 0; x < SIZE_CHUNKS; x++)
            for (int z = 0; z < SIZE_CHUNKS; z++)
                chunks.add(new PlotChunkHolder(level, new ChunkPos(min.x + x, min.z + z)));
    }

    public int getIndex() { return index; }
    public SubLevel getSubLevel() { return subLevel; }
    public void setSubLevel(SubLevel subLevel) { this.subLevel = subLevel; }
    public Collection<PlotChunkHolder> getLoadedChunks() { return chunks; }

    public boolean contains(ChunkPos pos) {
        return pos.x >= min.x && pos.x < min.x + SIZE_CHUNKS && pos.z >= min.z && pos.z < min.z + SIZE_CHUNKS;
    }

    // The block whose centre is the sub-level's rotation point; build crafts around it.
    public BlockPos getCenterBlock() {
        return new BlockPos(min.x * 16 + SIZE_CHUNKS * 8, 64, min.z * 16 + SIZE_CHUNKS * 8);
    }
}
