// Stand-in for Create's BlockEntityBehaviour: a part of a SmartBlockEntity that ticks and saves with it.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntityBehaviour {
    public SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity be) { blockEntity = be; }

    public abstract BehaviourType<?> getType();
    public void initialize() {}
    public void tick() {}
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {}
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {}
}
