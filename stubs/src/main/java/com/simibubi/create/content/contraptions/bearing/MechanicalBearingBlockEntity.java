// Stand-in for Create's MechanicalBearingBlockEntity: assembles the blocks in front when turned and rotates them.
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.contraptions.*;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class MechanicalBearingBlockEntity extends GeneratingKineticBlockEntity implements IBearingBlockEntity {
    protected ControlledContraptionEntity movedContraption;
    protected float angle;
    protected boolean running, assembleNextTick;

    public MechanicalBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /**
     * Only flags assembly for the next tick; Create's bearing also deals with a contraption that
     * is already moving when the speed changes.
     */
    @Override public void onSpeedChanged(float prevSpeed) { assembleNextTick = true; }
    public float getAngularSpeed() { return convertToAngular(getSpeed()); }
    /**
     * Ignores stalls and a missing contraption, which Create's bearing treats as no progress
     * within the tick.
     */
    @Override public float getInterpolatedAngle(float partialTicks) { return running ? angle + getAngularSpeed() * partialTicks : angle; }
    @Override public void setAngle(float forcedAngle) { angle = forcedAngle; }
    @Override public boolean isWoodenTop() { return false; }

    /**
     * Assembly is the only action here; Create's bearing also disassembles a running contraption
     * once its speed falls to zero.
     */
    @Override
    public void tick() {
        super.tick();
        if (assembleNextTick && !level.isClientSide() && !running && getSpeed() != 0) assemble();
        assembleNextTick = false;
        if (!running) return;
        angle = (angle + getAngularSpeed()) % 360;
        if (movedContraption != null) movedContraption.setAngle(angle);
    }

    public void assemble() {
        BlockPos anchor = worldPosition.relative(getBlockDirection());
        Contraption contraption = new Contraption();
        if (!contraption.assemble(level, anchor)) return;
        contraption.removeBlocksFromWorld(level, BlockPos.ZERO);
        movedContraption = ControlledContraptionEntity.create(level, this, contraption);
        movedContraption.setPos(anchor.getX(), anchor.getY(), anchor.getZ());
        movedContraption.setRotationAxis(getBlockDirection().getAxis());
        level.addFreshEntity(movedContraption);
        running = true;
        angle = 0;
        sendData();
    }

    public ControlledContraptionEntity getMovedContraption() { return movedContraption; }
    @Override public void attach(ControlledContraptionEntity contraption) { movedContraption = contraption; running = true; }
    @Override public boolean isAttachedTo(AbstractContraptionEntity contraption) { return movedContraption == contraption; }
    @Override public void onStall() {}
    @Override public boolean isValid() { return !isRemoved(); }
    @Override public BlockPos getBlockPosition() { return worldPosition; }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putBoolean("Running", running);
        tag.putFloat("Angle", angle);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        running = tag.getBoolean("Running");
        angle = tag.getFloat("Angle");
        super.read(tag, registries, clientPacket);
    }
}
