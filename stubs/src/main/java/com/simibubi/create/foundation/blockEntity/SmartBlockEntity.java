// Stand-in for Create's SmartBlockEntity: a block entity built of behaviours it ticks, saves and syncs.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private boolean initialized;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        list.forEach(b -> behaviours.put(b.getType(), b));
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    public void initialize() { behaviours.values().forEach(BlockEntityBehaviour::initialize); }

    /**
     * This stub ticks behaviours only; Create's tick also counts down a lazy-tick timer and calls
     * lazyTick on the block entity and its behaviours.
     */
    public void tick() {
        if (!initialized && hasLevel()) {
            initialize();
            initialized = true;
        }
        behaviours.values().forEach(BlockEntityBehaviour::tick);
    }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) { behaviours.values().forEach(b -> b.write(tag, registries, clientPacket)); }
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) { behaviours.values().forEach(b -> b.read(tag, registries, clientPacket)); }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { write(tag, registries, false); }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { read(tag, registries, false); }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        write(tag, registries, true);
        return tag;
    }

    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    public void sendData() {
        if (level != null && !level.isClientSide()) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2 | 4 | 16);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) { return (T) behaviours.get(type); }
    /**
     * This is fixed at false here; Create's returns true for block entities put in virtual mode,
     * as in Ponder scenes.
     */
    public boolean isVirtual() { return false; }
}
