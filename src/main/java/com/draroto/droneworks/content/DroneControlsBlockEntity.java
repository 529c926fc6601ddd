package com.draroto.droneworks.content;

import com.draroto.droneworks.DroneworksConfig;
import com.draroto.droneworks.registry.DroneworksBlockEntities;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.CenteredSideValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The drone control surface. Axes are derived from neighbouring redstone
 * signals, relative to the block's FACING:
 *
 * <pre>
 * FRONT = roll +    BACK = roll -
 * RIGHT = pitch +   LEFT = pitch -
 * DOWN  = yaw +     UP   = yaw -
 * </pre>
 *
 * Opposing signals net out against each other. Each side reads the strongest
 * weak or direct signal of the neighbour, facing toward or away from the
 * controls. Per-axis deadzones come from the config; the scroll box sets a
 * stability percentage.
 */
public class DroneControlsBlockEntity extends SmartBlockEntity {

    /** Signal strength of full deflection. */
    private static final int SIGNAL_RANGE = 15;

    private ScrollValueBehaviour stabilityOption;

    public DroneControlsBlockEntity(BlockPos pos, BlockState state) {
        super(DroneworksBlockEntities.DRONE_CONTROLS.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // Stability ranges from 0 to 100, shown with a percent sign.
        stabilityOption = new ScrollValueBehaviour(Component.translatable("droneworks.controls.stability"), this,
                        new CenteredSideValueBoxTransform())
                .between(0, 100)
                .withFormatter(value -> value + "%");
        behaviours.add(stabilityOption);
    }

    /** Auto-stabilize blend in percent (0..100). */
    public int getStabilityPercent() {
        // Returns 0 until addBehaviours has created the option.
        return stabilityOption != null ? stabilityOption.getValue() : 0;
    }

    /** Per-axis flight signals, each in -1..1. */
    public record ControlInput(double pitch, double roll, double yaw, Direction facing) {}

    /** Reads the surrounding signals into flight axes; all zero without a level. */
    public ControlInput sample() {
        // With no level, no neighbours can be read, so every axis is zero.
        if (level == null) {
            return new ControlInput(0.0, 0.0, 0.0, getBlockState().getValue(DroneControlsBlock.FACING));
        }
        Direction facing = getBlockState().getValue(DroneControlsBlock.FACING);
        Direction back = facing.getOpposite();
        Direction right = facing.getClockWise();
        Direction left = facing.getCounterClockWise();
        int pitchDeadzone = DroneworksConfig.PITCH_DEADZONE.get();
        int rollDeadzone = DroneworksConfig.ROLL_DEADZONE.get();
        int yawDeadzone = DroneworksConfig.YAW_DEADZONE.get();
        // Each axis is the positive side minus the negative side, giving -1..1; equal signals on
        // both sides cancel to 0.
        double roll = axisInput(readSignal(facing), rollDeadzone) - axisInput(readSignal(back), rollDeadzone);
        double pitch = axisInput(readSignal(right), pitchDeadzone) - axisInput(readSignal(left), pitchDeadzone);
        double yaw = axisInput(readSignal(Direction.DOWN), yawDeadzone)
                - axisInput(readSignal(Direction.UP), yawDeadzone);
        return new ControlInput(pitch, roll, yaw, facing);
    }

    /** Maps a signal to axis strength: zero when off or below the deadzone,
     *  otherwise a linear ramp from 1/RANGE at the deadzone up to 1 at
     *  full signal. */
    private static double axisInput(int signal, int deadzone) {
        // A signal equal to the deadzone still counts. For example, with deadzone 5, signal 4
        // gives 0 and signal 5 gives 1/15.
        if (signal <= 0 || signal < deadzone) {
            return 0.0;
        }
        // A deadzone of 15 or more would make the ramp divide by zero or go negative, so any
        // passing signal maps straight to full deflection.
        if (deadzone >= SIGNAL_RANGE) {
            return 1.0;
        }
        double minOutput = 1.0 / SIGNAL_RANGE;
        // Example: deadzone 5, signal 10 gives 1/15 + 5/10 * 14/15 = 0.533.
        return minOutput + (double) (signal - deadzone) / (SIGNAL_RANGE - deadzone) * (1.0 - minOutput);
    }

    private int readSignal(Direction side) {
        BlockPos sourcePos = worldPosition.relative(side);
        Direction sourceFaceTowardControls = side.getOpposite();
        // Reads the neighbour both at the face toward the controls and at the opposite face, and
        // keeps the strongest weak or direct value.
        int signalTowardControls = Math.max(level.getSignal(sourcePos, sourceFaceTowardControls),
                level.getDirectSignal(sourcePos, sourceFaceTowardControls));
        int signalFromControlsSide = Math.max(level.getSignal(sourcePos, side),
                level.getDirectSignal(sourcePos, side));
        // Clamped to 0..15 so that axisInput never returns more than 1.
        return Mth.clamp(Math.max(signalTowardControls, signalFromControlsSide), 0, SIGNAL_RANGE);
    }
}
