package com.draroto.droneworks.content;

import com.draroto.droneworks.registry.DroneworksBlockEntities;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.CenteredSideValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Flap Bearing: the sails in front become a flap that a side signal deflects toward that
 * side, up to the maximum angle set on the top or bottom box. The shaft's speed sets how fast the
 * flap moves: with no signal it returns to level, and with no rotation it freezes where it is.
 */
public class FlapBearingBlockEntity extends MechanicalBearingBlockEntity {

    /**
     * This is the highest redstone power. readSignal clamps to it and the target angle divides by
     * it.
     */
    private static final int SIGNAL_RANGE = 15;
    private static final int DEFAULT_MAX_ANGLE = 30;
    private static final float STRESS_IMPACT = 4.0f;

    private ScrollValueBehaviour maxAngleOption;
    private float targetAngle;

    public FlapBearingBlockEntity(BlockPos pos, BlockState state) {
        super(DroneworksBlockEntities.FLAP_BEARING.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        // The angle box appears only on the top and bottom faces, and between() limits it to 0 to
        // 90 degrees.
        maxAngleOption = new ScrollValueBehaviour(Component.translatable("droneworks.flap_bearing.max_angle"), this,
                new CenteredSideValueBoxTransform((state, direction) -> direction.getAxis().isVertical()))
                .between(0, 90)
                .withFormatter(value -> value + "\u00B0");
        // It is set after construction, so a new bearing starts at 30 degrees.
        maxAngleOption.value = DEFAULT_MAX_ANGLE;
        behaviours.add(maxAngleOption);
        // The auto-connect box takes the horizontal faces off the bearing's axis, so it never
        // shares a face with the angle box.
        behaviours.add(new AutoConnectScrollOptionBehaviour(this,
                new CenteredSideValueBoxTransform((state, direction) -> direction.getAxis().isHorizontal()
                        && direction.getAxis() != getBlockDirection().getAxis())));
    }

    @Override
    public void tick() {
        // The target is refreshed before super.tick, so this tick's rotation already moves toward
        // the new signal.
        if (level != null && !level.isClientSide()) {
            targetAngle = computeTargetAngle();
        }
        super.tick();
    }

    /**
     * Each of the two sides beside the facing pulls the flap its way by signal / 15 of the maximum
     * angle; facing south, the east side turns it positive and the west side negative.
     */
    private float computeTargetAngle() {
        Direction facing = getBlockDirection();
        // A vertical facing has no counter-clockwise side, so east and west are used instead.
        Direction positiveSide = facing.getAxis().isHorizontal() ? facing.getCounterClockWise() : Direction.EAST;
        int net = readSignal(positiveSide) - readSignal(positiveSide.getOpposite());
        // The float cast comes before the division, since the int result of 10 / 15 would be 0.
        // Example: east 15, west 5, max 30 gives 10 / 15 * 30 = 20 degrees.
        return (float) net / SIGNAL_RANGE * maxAngleOption.getValue();
    }

    private int readSignal(Direction side) {
        // Clamping keeps each side within 0 to 15, so net stays within -15 to 15.
        return Mth.clamp(level.getSignal(worldPosition.relative(side), side), 0, SIGNAL_RANGE);
    }

    /** Steps toward the target angle at most as far as the shaft turns in a tick. */
    @Override
    public float getAngularSpeed() {
        // Only the magnitude of the speed counts, so either shaft direction works. Zero speed
        // gives rate 0, which freezes the flap.
        float rate = Math.abs(convertToAngular(getSpeed()));
        // Example: target 20, angle 18 and rate 5 give a step of 2, which lands exactly on the
        // target without overshoot.
        return Mth.clamp(targetAngle - angle, -rate, rate);
    }

    @Override
    public float calculateStressApplied() {
        return STRESS_IMPACT;
    }
}
