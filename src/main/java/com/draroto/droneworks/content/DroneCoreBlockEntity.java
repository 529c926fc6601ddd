/*
 * Flight controller held by a block on a physics sub-level. Each server tick it scans its plot's
 * loaded chunks for auto-connect propellers, tilting bearings, drone controls and other cores, and
 * only the core with the lowest packed position drives the craft. It reads redstone for throttle
 * and mode, turns stick input into pitch, roll and yaw efforts, and splits them across propellers
 * and bearings by lever arm. The physics tick applies drag and measures body rates, tilt angles
 * and heading error into fields that the next server tick reads, so the two ticks share state one
 * step apart.
 */
package com.draroto.droneworks.content;

import com.draroto.droneworks.registry.DroneworksBlockEntities;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.CenteredSideValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.joml.Vector3d;

public class DroneCoreBlockEntity extends SmartBlockEntity implements BlockEntitySubLevelActor {
    private static final int SIGNAL_RANGE = 15;
    private static final double MAX_RPM = 256.0D;
    /**
     * 256 / 15 is about 17.07 rpm per redstone level, so a full signal of 15 gives exactly 256.
     */
    private static final double RPM_PER_SIGNAL = MAX_RPM / SIGNAL_RANGE;
    private static final double COMMAND_EPSILON = 1.0E-5D;
    private static final double DRAG_COEFFICIENT = 3.0E-3D;
    private static final double BASE_PITCH_RATE = 6.0D;
    private static final double BASE_ROLL_RATE = 6.0D;
    private static final int DEFAULT_SENSITIVITY_PERCENT = 50;
    private static final double PITCH_RATE_GAIN = 0.30D;
    private static final double ROLL_RATE_GAIN = 0.30D;
    private static final double RATE_DAMP_GAIN = 0.05D;
    /**
     * In leveling mode a full stick deflection of plus or minus 1 asks for a tilt of plus or minus
     * 30 degrees.
     */
    private static final double MAX_TILT_ANGLE = Math.toRadians(30.0D);
    private static final double ANGLE_GAIN = 4.0D;
    private static final double MAX_YAW_RATE = 2.0D;
    private static final double YAW_RATE_GAIN = 0.80D;
    private static final double YAW_HEADING_GAIN = 1.5D;
    private static final double YAW_HEADING_DEADBAND = Math.toRadians(1.5D);
    /**
     * Heading hold runs only while body up has a world Y of at least 0.5, which means a tilt of at
     * most 60 degrees.
     */
    private static final double YAW_HEADING_HOLD_MIN_UP = 0.5D;
    private static final Vector3d LOCAL_UP = new Vector3d(0.0D, 1.0D, 0.0D);

    /**
     * Written by the server tick and read by the physics tick, so heading hold is dropped while
     * the stick's yaw is non-zero.
     */
    private double yawCommand;
    private boolean controllingDrone;
    /**
     * One plus the controls' stability percent over 100; for example 50 percent gives 1.5, and no
     * controls gives 1.
     */
    private double stabilityMultiplier = 1.0D;
    /**
     * World-space heading captured when yaw input stops; null until the physics tick captures one.
     */
    private Vector3d yawHeadingTarget;
    private boolean headingErrorValid;
    private double headingError;
    /**
     * Body rates and angles are written only by the physics tick and consumed on the next server
     * tick; between updates they keep their last values.
     */
    private double bodyPitchRate;
    private double bodyRollRate;
    private double bodyYawRate;
    private double bodyPitchAngle;
    private double bodyRollAngle;
    /**
     * Filled with the core's facing axes on each controlling server tick; they stay zero until
     * then, which makes the physics tick return early.
     */
    private final Vector3d localForward = new Vector3d();
    private final Vector3d localRight = new Vector3d();

    private int topRedstoneSignal;
    /**
     * Average applied thrust of the propellers as a rounded percent from 0 to 100, synced to
     * clients.
     */
    private int effectiveThrustSignal;
    private ScrollValueBehaviour sensitivityOption;

    public DroneCoreBlockEntity(BlockPos pos, BlockState state) {
        super(DroneworksBlockEntities.DRONE_CORE.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // Sensitivity is scrolled between 1 and 100 and shown with a percent sign.
        sensitivityOption = new ScrollValueBehaviour(Component.translatable("droneworks.core.sensitivity"), this,
                new CenteredSideValueBoxTransform()).between(1, 100).withFormatter(v -> v + "%");
        sensitivityOption.value = DEFAULT_SENSITIVITY_PERCENT;
        behaviours.add(sensitivityOption);
    }

    /**
     * Falls back to 50 when the behaviour has not been built yet or reports a value of zero or
     * less.
     */
    private int getSensitivityPercent() {
        int v = sensitivityOption != null ? sensitivityOption.getValue() : DEFAULT_SENSITIVITY_PERCENT;
        return v <= 0 ? DEFAULT_SENSITIVITY_PERCENT : v;
    }

    @Override
    public void tick() {
        super.tick();
        // Control runs only on the server; clients get the synced fields through sendData.
        if (level == null || level.isClientSide()) {
            return;
        }

        applyControls(level, getBlockState());
    }

    private void applyControls(Level level, BlockState state) {
        // Cleared first so that every early return leaves the physics tick idle for this step.
        controllingDrone = false;
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null || !container.inBounds(worldPosition)) {
            return;
        }

        LevelPlot plot = container.getPlot(new ChunkPos(worldPosition));
        if (plot == null) {
            return;
        }

        List<DroneworksAndesitePropellerBlockEntity> propellers = new ArrayList<>();
        List<TiltingPropellerBearingBlockEntity> tiltingBearings = new ArrayList<>();
        DroneControlsBlockEntity controls = null;
        BlockPos dominantCorePos = worldPosition;
        // Chunks of the plot that are not loaded yield a null chunk and are skipped, so their
        // blocks take no part.
        for (PlotChunkHolder holder : plot.getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            if (chunk == null) {
                continue;
            }

            for (BlockEntity be : chunk.getBlockEntities().values()) {
                if (be instanceof DroneworksAndesitePropellerBlockEntity propeller) {
                    if (propeller.isAutoConnectEnabled()) {
                        propellers.add(propeller);
                    }
                } else if (be instanceof TiltingPropellerBearingBlockEntity bearing) {
                    if (bearing.isAutoConnectEnabled()) {
                        tiltingBearings.add(bearing);
                    }
                } else if (be instanceof DroneControlsBlockEntity found) {
                    // With several controls, the one with the lowest packed position wins, so
                    // every core in the plot picks the same one.
                    if (controls == null || found.getBlockPos().asLong() < controls.getBlockPos().asLong()) {
                        controls = found;
                    }
                } else if (be instanceof DroneCoreBlockEntity core) {
                    // Elects the dominant core in the same way; a core that loses returns at the
                    // next check with controllingDrone still false.
                    if (core != this && core.getBlockPos().asLong() < dominantCorePos.asLong()) {
                        dominantCorePos = core.getBlockPos();
                    }
                }
            }
        }

        if (!dominantCorePos.equals(worldPosition)) {
            return;
        }

        controllingDrone = true;
        // Stability percent 50 gives a multiplier of 1.5, which scales the leveling gains and rate
        // caps below.
        stabilityMultiplier = 1.0D + (controls != null ? controls.getStabilityPercent() : 0) / 100.0D;

        int topSignal = readSignal(Direction.UP);
        // The top signal is synced only when it changes, to avoid sending a packet every tick.
        if (topSignal != topRedstoneSignal) {
            topRedstoneSignal = topSignal;
            setChanged();
            sendData();
        }
        // For example, signal 8 gives 8 × 17.07 ≈ 136.5 rpm and a throttle of about 0.533; signal
        // 0 gives 0.
        double commandedRpm = topSignal == 0 ? 0.0D : Math.min(topSignal * RPM_PER_SIGNAL, MAX_RPM);
        double throttle = commandedRpm / MAX_RPM;
        // Leveling needs a full signal of 15 on the bottom; the side clockwise of the facing needs
        // 15 for direct mode.
        boolean levelingRequested = readSignal(Direction.DOWN) >= SIGNAL_RANGE;
        boolean altHold = readSignal(state.getValue(DroneCoreBlock.FACING).getClockWise()) >= SIGNAL_RANGE;
        DroneControlsBlockEntity.ControlInput controlInput = controls != null ? controls.sample() : null;
        double pitch = controlInput != null ? controlInput.pitch() : 0.0D;
        double roll = controlInput != null ? controlInput.roll() : 0.0D;
        double yaw = controlInput != null ? controlInput.yaw() : 0.0D;
        yawCommand = yaw;
        Direction coreFacing = state.getValue(DroneCoreBlock.FACING);
        Direction coreRight = coreFacing.getClockWise();
        // Stick axes follow the controls' facing, so they are rotated into the core's axes.
        // Example: controls facing EAST and core facing NORTH give a pitch axis (1,0,0) and a roll
        // axis (0,0,1); dotting with NORTH (0,0,-1) and EAST (1,0,0) makes the new pitch equal to
        // minus roll and the new roll equal to pitch.
        if (controlInput != null && controlInput.facing() != coreFacing) {
            Vector3d pitchAxis = directionVector(controlInput.facing());
            Vector3d rollAxis = directionVector(controlInput.facing().getClockWise());
            Vector3d coreForwardAxis = directionVector(coreFacing);
            Vector3d coreRightAxis = directionVector(coreRight);
            Vector3d commandedLevelAxis = new Vector3d(pitchAxis).mul(pitch).add(new Vector3d(rollAxis).mul(roll));
            pitch = commandedLevelAxis.dot(coreForwardAxis);
            roll = commandedLevelAxis.dot(coreRightAxis);
        }
        Vector3d forwardAxis = directionVector(coreFacing);
        Vector3d rightAxis = directionVector(coreRight);
        // Saved so the physics tick can turn the core's axes into world space.
        localForward.set(forwardAxis);
        localRight.set(rightAxis);
        // At 50 percent sensitivity the pitch and roll rate caps are 3 and the yaw cap is 1.
        double sensitivity = getSensitivityPercent() / 100.0D;
        double desiredPitchRateCap = BASE_PITCH_RATE * sensitivity;
        double desiredRollRateCap = BASE_ROLL_RATE * sensitivity;
        double pitchPower;
        double rollPower;
        // Direct mode passes the stick straight through as power, with no rate or angle feedback.
        if (altHold) {
            pitchPower = Mth.clamp(pitch, -1.0D, 1.0D);
            rollPower = Mth.clamp(roll, -1.0D, 1.0D);
        } else if (levelingRequested) {
            double levelPitchRateCap = desiredPitchRateCap * stabilityMultiplier;
            double levelRollRateCap = desiredRollRateCap * stabilityMultiplier;
            double desiredPitchRate = Mth.clamp((pitch * MAX_TILT_ANGLE - bodyPitchAngle) * ANGLE_GAIN * stabilityMultiplier, -levelPitchRateCap, levelPitchRateCap);
            double desiredRollRate = Mth.clamp((roll * MAX_TILT_ANGLE - bodyRollAngle) * ANGLE_GAIN * stabilityMultiplier, -levelRollRateCap, levelRollRateCap);
            pitchPower = Mth.clamp((desiredPitchRate - bodyPitchRate) * PITCH_RATE_GAIN * stabilityMultiplier, -1.0D, 1.0D);
            rollPower = Mth.clamp((desiredRollRate - bodyRollRate) * ROLL_RATE_GAIN * stabilityMultiplier, -1.0D, 1.0D);
        } else {
            double pitchDampGain = Math.abs(pitch) > COMMAND_EPSILON ? PITCH_RATE_GAIN : RATE_DAMP_GAIN;
            double rollDampGain = Math.abs(roll) > COMMAND_EPSILON ? ROLL_RATE_GAIN : RATE_DAMP_GAIN;
            pitchPower = Mth.clamp((pitch * desiredPitchRateCap - bodyPitchRate) * pitchDampGain, -1.0D, 1.0D);
            rollPower = Mth.clamp((roll * desiredRollRateCap - bodyRollRate) * rollDampGain, -1.0D, 1.0D);
        }

        // ---- Yaw: diff vs heading-hold (P on heading error + rate damp) ----
        double desiredYawRateCap = MAX_YAW_RATE * sensitivity;
        double desiredYawRate;
        // Stick yaw overrides heading hold. Otherwise a valid heading error outside the 1.5 degree
        // deadband drives the yaw rate; for example, an error of 0.2 gives 0.3, capped at plus or
        // minus the yaw cap.
        if (Math.abs(yaw) > COMMAND_EPSILON) {
            desiredYawRate = yaw * desiredYawRateCap;
        } else if (headingErrorValid && Math.abs(headingError) > YAW_HEADING_DEADBAND) {
            desiredYawRate = Mth.clamp(headingError * YAW_HEADING_GAIN, -desiredYawRateCap, desiredYawRateCap);
        } else {
            desiredYawRate = 0.0D;
        }
        double yawPower = Mth.clamp((desiredYawRate - bodyYawRate) * YAW_RATE_GAIN, -1.0D, 1.0D);
        // Tilting bearings receive the yaw effort before the blade-handedness scaling below.
        double bearingYawPower = yawPower;

        // ---- Yaw authority: needs both CW & CCW blades. Fade as the spin becomes pure CW or pure CCW.
        double yawEffectiveness = 0.0D;
        {
            int cw = 0;
            int ccw = 0;
            for (DroneworksAndesitePropellerBlockEntity p : propellers) {
                int h = p.getBladeHandedness();
                if (h > 0) {
                    cw++;
                } else if (h < 0) {
                    ccw++;
                }
            }
            int total = cw + ccw;
            if (total > 0) {
                // Example: 3 clockwise and 1 counter-clockwise blades give 2 × 1 / 4 = 0.5, an
                // even split gives 1, and one hand alone gives 0. Blades with handedness 0 count
                // toward neither side.
                yawEffectiveness = 2.0D * Math.min(cw, ccw) / total;
            }
        }
        yawPower *= yawEffectiveness;

        // The centroid uses block X and Z only; with no propellers it stays at 0 and the loops
        // below do nothing.
        int propellerCount = propellers.size();
        double centerX = 0.0D;
        double centerZ = 0.0D;
        if (propellerCount > 0) {
            for (DroneworksAndesitePropellerBlockEntity propeller : propellers) {
                centerX += propeller.getBlockPos().getX();
                centerZ += propeller.getBlockPos().getZ();
            }
            centerX /= propellerCount;
            centerZ /= propellerCount;
        }

        double[] forwardArms = new double[propellerCount];
        double[] rightArms = new double[propellerCount];
        double maxForward = 0.0D;
        double maxRight = 0.0D;
        for (int i = 0; i < propellerCount; i++) {
            Vector3d relative = new Vector3d(
                    propellers.get(i).getBlockPos().getX() - centerX,
                    0.0D,
                    propellers.get(i).getBlockPos().getZ() - centerZ);
            // Lever arms are projected onto the core's forward and right axes, and the largest
            // absolute arm is used to normalize each one.
            forwardArms[i] = relative.dot(forwardAxis);
            rightArms[i] = relative.dot(rightAxis);
            maxForward = Math.max(maxForward, Math.abs(forwardArms[i]));
            maxRight = Math.max(maxRight, Math.abs(rightArms[i]));
        }

        for (int i = 0; i < propellerCount; i++) {
            // Example: propellers at forward arms of +2 and −2 with a pitch power of 0.5 get
            // forward terms of ±0.5, which are negated to −0.5 and +0.5. The epsilon check avoids
            // dividing by zero when all arms on an axis are zero, such as with a single propeller.
            double forwardTerm = maxForward > COMMAND_EPSILON ? pitchPower * (forwardArms[i] / maxForward) : 0.0D;
            double rightTerm = maxRight > COMMAND_EPSILON ? rollPower * (rightArms[i] / maxRight) : 0.0D;
            double combinedPower = -(forwardTerm + rightTerm);
            // Each propeller gets its clamped differential plus the yaw power already scaled by
            // blade balance.
            propellers.get(i).setCoreControl(worldPosition, Mth.clamp(combinedPower, -1.0D, 1.0D), yawPower, throttle, commandedRpm, levelingRequested);
        }

        // ---- Tilting propeller bearings ----
        // Same lever-arm allocation as the propellers, using the bearings' own centroid.
        int bearingCount = tiltingBearings.size();
        // Bearings use their own centroid, so their tilt allocation does not depend on where the
        // propellers are.
        if (bearingCount > 0) {
            double bcx = 0.0D;
            double bcz = 0.0D;
            for (TiltingPropellerBearingBlockEntity bearing : tiltingBearings) {
                bcx += bearing.getBlockPos().getX();
                bcz += bearing.getBlockPos().getZ();
            }
            bcx /= bearingCount;
            bcz /= bearingCount;

            double[] bFwd = new double[bearingCount];
            double[] bRight = new double[bearingCount];
            double bMaxFwd = 0.0D;
            double bMaxRight = 0.0D;
            for (int i = 0; i < bearingCount; i++) {
                Vector3d rel = new Vector3d(
                        tiltingBearings.get(i).getBlockPos().getX() - bcx,
                        0.0D,
                        tiltingBearings.get(i).getBlockPos().getZ() - bcz);
                bFwd[i] = rel.dot(forwardAxis);
                bRight[i] = rel.dot(rightAxis);
                bMaxFwd = Math.max(bMaxFwd, Math.abs(bFwd[i]));
                bMaxRight = Math.max(bMaxRight, Math.abs(bRight[i]));
            }

            for (int i = 0; i < bearingCount; i++) {
                double forwardTerm = bMaxFwd > COMMAND_EPSILON ? pitchPower * (bFwd[i] / bMaxFwd) : 0.0D;
                double rightTerm = bMaxRight > COMMAND_EPSILON ? rollPower * (bRight[i] / bMaxRight) : 0.0D;
                double tiltFrac = Mth.clamp(-(forwardTerm + rightTerm), -1.0D, 1.0D);
                // Bearings receive the yaw power before it is scaled by blade balance.
                tiltingBearings.get(i).setCoreControl(worldPosition, tiltFrac, bearingYawPower, throttle);
            }
        }

        double effectiveSum = 0.0D;
        for (DroneworksAndesitePropellerBlockEntity propeller : propellers) {
            effectiveSum += propeller.getAppliedThrustFraction();
        }
        // Example: applied fractions of 0.5 and 0.75 average 0.625, which rounds to 63; the value
        // is synced only when it changes.
        int effectiveSignal = propellerCount > 0 ? (int) Math.round(effectiveSum / propellerCount * 100.0D) : 0;
        if (effectiveSignal != effectiveThrustSignal) {
            effectiveThrustSignal = effectiveSignal;
            setChanged();
            sendData();
        }
    }

    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        // Acts only when this core won the election on the latest server tick and the time step is
        // positive.
        if (!controllingDrone || timeStep <= 0.0D) {
            return;
        }

        Vector3d linearVelocity = handle.getLinearVelocity(new Vector3d());
        double speed = linearVelocity.length();
        if (speed > 1.0E-6D) {
            // Quadratic drag: the change is −k·|v|·v·dt. For example, speed 10 with dt 0.05
            // removes 0.15 percent of the velocity, a change of 0.015 in magnitude.
            Vector3d deltaLinearVelocity = new Vector3d(linearVelocity).mul(-DRAG_COEFFICIENT * speed * timeStep);
            handle.addLinearAndAngularVelocity(deltaLinearVelocity, new Vector3d());
        }

        Vector3d angularVelocity = handle.getAngularVelocity(new Vector3d());
        // A degenerate transform falls back to world up so the later dot products stay finite.
        Vector3d bodyUp = subLevel.logicalPose().transformNormal(LOCAL_UP, new Vector3d());
        if (bodyUp.lengthSquared() < 1.0E-12D) {
            bodyUp.set(0.0D, 1.0D, 0.0D);
        } else {
            bodyUp.normalize();
        }
        // Returns until a controlling server tick has filled in the local axes.
        if (localForward.lengthSquared() <= 1.0E-9D || localRight.lengthSquared() <= 1.0E-9D) {
            return;
        }
        Vector3d bodyForward = subLevel.logicalPose().transformNormal(localForward, new Vector3d());
        Vector3d bodyRight = subLevel.logicalPose().transformNormal(localRight, new Vector3d());
        // Rates are the angular velocity projected on the body's axes; pitch is negated about the
        // right axis to match the sign used by the server tick.
        bodyPitchRate = -angularVelocity.dot(bodyRight);
        bodyRollRate = angularVelocity.dot(bodyForward);
        bodyYawRate = angularVelocity.dot(bodyUp);

        Vector3d horizontalForward = new Vector3d(bodyForward.x, 0.0D, bodyForward.z);
        Vector3d horizontalRight = new Vector3d(bodyRight.x, 0.0D, bodyRight.z);
        if (horizontalForward.lengthSquared() > 1.0E-6D && horizontalRight.lengthSquared() > 1.0E-6D) {
            horizontalForward.normalize();
            horizontalRight.normalize();
            // Tilt is the angle of body up away from vertical, measured along horizontal forward
            // and right, so a level body gives 0. If either projection is degenerate, the previous
            // angles are kept.
            bodyPitchAngle = Math.atan2(bodyUp.dot(horizontalForward), bodyUp.y);
            bodyRollAngle = Math.atan2(bodyUp.dot(horizontalRight), bodyUp.y);
        }

        // While yaw is commanded, drop the heading target so a new one is captured once the stick is released.
        if (Math.abs(yawCommand) > COMMAND_EPSILON) {
            yawHeadingTarget = null;
            headingErrorValid = false;
            return;
        }

        // Skip hold when the drone is far off level.
        if (bodyUp.y < YAW_HEADING_HOLD_MIN_UP) {
            // The target heading is kept here, so hold resumes toward it once the tilt drops back
            // under 60 degrees.
            headingErrorValid = false;
            return;
        }

        // Current heading: the body's forward axis, projected onto the plane perpendicular to body up.
        Vector3d currentHeading = new Vector3d(bodyForward)
                .sub(new Vector3d(bodyUp).mul(bodyForward.dot(bodyUp)));
        if (currentHeading.lengthSquared() <= 1.0E-9D) {
            return;
        }
        currentHeading.normalize();

        // The first hold tick captures the current heading, so the error starts at zero.
        if (yawHeadingTarget == null) {
            yawHeadingTarget = new Vector3d(currentHeading);
        }

        // The stored target is projected into the current tilt plane. If it collapses, for example
        // after a large rotation, it is recaptured and this tick gives no error.
        Vector3d targetHeading = new Vector3d(yawHeadingTarget)
                .sub(new Vector3d(bodyUp).mul(yawHeadingTarget.dot(bodyUp)));
        if (targetHeading.lengthSquared() <= 1.0E-6D) {
            yawHeadingTarget = new Vector3d(currentHeading);
            headingErrorValid = false;
            return;
        }
        targetHeading.normalize();

        // Signed yaw error from the current heading to the target (P-controller input).
        headingError = Math.atan2(new Vector3d(currentHeading).cross(targetHeading).dot(bodyUp),
                currentHeading.dot(targetHeading));
        // The error is positive when the target lies counter-clockwise about body up; the next
        // server tick multiplies it by 1.5 to get the yaw rate.
        headingErrorValid = true;
    }

    /**
     * Takes the largest of four readings from the neighbor on that side and clamps it to 0–15. It
     * needs a non-null level, which tick guarantees.
     */
    private int readSignal(Direction side) {
        BlockPos sourcePos = worldPosition.relative(side);
        // Redstone may enter the core from the placed block on the attached side, or be projected
        // into that same side from another block; both the normal and the direct signal are checked.
        Direction incomingFace = side.getOpposite();
        int attachedSignal = Math.max(level.getSignal(sourcePos, incomingFace),
                level.getDirectSignal(sourcePos, incomingFace));
        int projectedSignal = Math.max(level.getSignal(sourcePos, side),
                level.getDirectSignal(sourcePos, side));
        return Mth.clamp(Math.max(attachedSignal, projectedSignal), 0, SIGNAL_RANGE);
    }

    /**
     * Unit axis of a direction; for example, NORTH gives (0,0,-1).
     */
    private static Vector3d directionVector(Direction direction) {
        return new Vector3d(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public int getTopRedstoneSignal() {
        return topRedstoneSignal;
    }

    /**
     * Repeats the throttle formula from the synced field, so it works on clients, which never run
     * applyControls.
     */
    public double getCommandedRpm() {
        return topRedstoneSignal == 0 ? 0.0D : Math.min(topRedstoneSignal * RPM_PER_SIGNAL, MAX_RPM);
    }

    public int getEffectiveThrustSignal() {
        return effectiveThrustSignal;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("TopRedstone", topRedstoneSignal);
        tag.putInt("EffectiveThrust", effectiveThrustSignal);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing key reads as 0 from CompoundTag.getInt.
        topRedstoneSignal = tag.getInt("TopRedstone");
        effectiveThrustSignal = tag.getInt("EffectiveThrust");
    }
}
