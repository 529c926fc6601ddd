// Stand-in for Minecraft's Level: blocks, block entities and entities by chunk, redstone signals and ticking.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.*;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<ChunkPos, LevelChunk> chunks = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    // Host-only: the client's copy of this level, kept in step by sendBlockUpdated.
    public Level clientCopy;

    // Host-only constructor.
    public Level(ResourceKey<Level> dimension, boolean isClientSide) { this.dimension = dimension; this.isClientSide = isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public MinecraftServer getServer() { return null; }
    /**
     * Fixed for every dimension; Minecraft takes the build limits from the dimension type, so the
     * Nether's differ.
     */
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }

    public boolean hasChunk(int x, int z) { return chunks.containsKey(new ChunkPos(x, z)); }
    public LevelChunk getChunk(int x, int z) { return chunks.computeIfAbsent(new ChunkPos(x, z), p -> new LevelChunk(this, p)); }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    @Override public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunks.get(new ChunkPos(pos));
        // A position in no chunk reads as air here; Minecraft loads that chunk, and gives void air
        // outside the build height.
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunks.get(new ChunkPos(pos));
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    /**
     * Acts on the flags only for client updates; Minecraft also rejects positions outside the
     * build height and notifies neighbours when the update-neighbours bit is set.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getChunkAt(pos).setBlockState(pos, state, false);
        if (old == null) return false;
        old.onRemove(this, pos, state, false);
        BlockEntity be = getBlockEntity(pos);
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock block) be = block.newBlockEntity(pos, state);
        if (be != null) setBlockEntity(be);
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /**
     * Always leaves air and ignores isMoving; Minecraft leaves the fluid's own block, such as
     * water, where a fluid is, and adds the moved flag when isMoving is set.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!(getBlockState(pos).getBlock() instanceof EntityBlock block)) return;
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = getChunkAt(pos).getBlockEntities().put(pos, be);
        BlockEntityTicker ticker = block.getTicker(this, be.getBlockState(), (BlockEntityType) be.getType());
        if (ticker != null) tickers.put(pos, ticker);
        else tickers.remove(pos);
        if (old == be) return;
        if (old != null) old.setRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = getChunkAt(pos).getBlockEntities().remove(pos);
        if (be != null) be.setRemoved();
        tickers.remove(pos);
    }

    // Hands the new state, and the block entity's update packet if it makes one, to the client copy.
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (clientCopy == null) return;
        clientCopy.setBlock(pos, newState, 0);
        BlockEntity be = getBlockEntity(pos), copy = clientCopy.getBlockEntity(pos);
        if (be != null && copy != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket p) copy.onDataPacket(null, p, RegistryAccess.EMPTY);
    }

    public int getSignal(BlockPos pos, Direction dir) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, dir);
        if (state.isRedstoneConductor(this, pos))
            for (Direction d : Direction.values()) signal = Math.max(signal, getDirectSignal(pos.relative(d), d));
        return signal;
    }

    public int getDirectSignal(BlockPos pos, Direction dir) { return getBlockState(pos).getDirectSignal(this, pos, dir); }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    // Host-only: every block entity of the level, chunk by chunk.
    public List<BlockEntity> blockEntities() {
        List<BlockEntity> out = new ArrayList<>();
        for (LevelChunk chunk : chunks.values()) out.addAll(chunk.getBlockEntities().values());
        return out;
    }

    // Walks the ray block by block; the first block with a collider (a full cube) is hit on the face it entered.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), d = context.getTo().subtract(from);
        double[] p = {from.x, from.y, from.z}, dir = {d.x, d.y, d.z}, next = new double[3], delta = new double[3];
        int[] cell = new int[3], step = new int[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = Mth.floor(p[i]);
            step[i] = (int) Math.signum(dir[i]);
            delta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / dir[i]);
            next[i] = step[i] == 0 ? Double.MAX_VALUE : (step[i] > 0 ? cell[i] + 1 - p[i] : p[i] - cell[i]) * delta[i];
        }
        Direction face = Direction.getNearest(-d.x, -d.y, -d.z);
        for (double t = 0; t <= 1; ) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (getBlockState(pos).blocksMotion()) return new BlockHitResult(from.add(d.scale(t)), face, pos, false);
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[a];
            next[a] += delta[a];
            cell[a] += step[a];
            face = Direction.get(step[a] > 0 ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE, Direction.Axis.values()[a]);
        }
        return BlockHitResult.miss(context.getTo(), face, BlockPos.containing(context.getTo().x, context.getTo().y, context.getTo().z));
    }

    /**
     * Rejects only the same object again; Minecraft's server level also refuses an entity whose
     * UUID is already present.
     */
    public boolean addFreshEntity(Entity entity) { return !entities.contains(entity) && entities.add(entity); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && e.level() == this && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    // Host-only: one game tick (time, entities, then block entity tickers).
    public void tick() {
        gameTime++;
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
        for (Entity e : List.copyOf(entities)) {
            e.tickCount++;
            e.tick();
        }
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> t : List.copyOf(tickers.entrySet())) {
            BlockEntity be = getBlockEntity(t.getKey());
            if (be != null) t.getValue().tick(this, t.getKey(), be.getBlockState(), be);
        }
    }
}
