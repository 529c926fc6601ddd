// Stand-in for Create's KineticBlockEntity: speed, network, stress and overstress of a shaft block entity.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class KineticBlockEntity extends SmartBlockEntity {
    public Long network;
    protected float speed;
    protected boolean overStressed;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}
    public float getSpeed() { return overStressed ? 0 : getTheoreticalSpeed(); }
    public float getTheoreticalSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void onSpeedChanged(float previousSpeed) {}
    public boolean isOverStressed() { return overStressed; }
    public float calculateStressApplied() { return 0; }
    public static float convertToAngular(float speed) { return speed * 3 / 10f; }
    public Direction getBlockDirection() { return getBlockState().getValue(BlockStateProperties.FACING); }
    public boolean hasNetwork() { return network != null; }
    public KineticNetwork getOrCreateNetwork() { return network == null ? null : KineticNetwork.NETWORKS.computeIfAbsent(network, KineticNetwork::new); }

    /**
     * Has no same-network early return as Create's does, so rejoining a network removes and
     * re-adds the entry.
     */
    public void setNetwork(Long networkIn) {
        if (hasNetwork()) getOrCreateNetwork().remove(this);
        network = networkIn;
        if (hasNetwork()) getOrCreateNetwork().add(this);
    }

    /**
     * Keeps neither capacity nor stress, which Create's stores, and skips its config switch that
     * can turn overstressing off.
     */
    public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
        if (maxStress < currentStress != overStressed) {
            float prev = getSpeed();
            overStressed = !overStressed;
            onSpeedChanged(prev);
            sendData();
        }
        setChanged();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putFloat("Speed", speed);
        tag.putBoolean("Overstressed", overStressed);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        speed = tag.getFloat("Speed");
        overStressed = tag.getBoolean("Overstressed");
        super.read(tag, registries, clientPacket);
    }
}
