/*
 * Extends the andesite propeller so it runs in one of two modes: alone, where redstone on its
 * sides tilts the thrust direction and the base class supplies thrust, or linked to a drone core
 * block entity, whose setCoreControl calls set the throttle, commanded blade RPM, a signed control
 * signal, yaw effort and altitude hold. The server tick drops a link whose core is gone or whose
 * auto-connect is off, and clears the commands when the core stops sending them. The physics tick
 * turns these values into reaction spin and a thrust impulse on the rigid body. The client tick
 * only advances the blade angle used for rendering. Tilt, throttle, RPM, stabilization and the
 * link are saved to NBT and sent to clients when they change.
 */
package com.draroto.droneworks.content;

import com.draroto.droneworks.registry.DroneworksBlockEntities;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.CenteredSideValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;
import com.simibubi.create.foundation.gui.AllIcons;

import dev.eriksonn.aeronautics.content.blocks.propeller.behaviour.PropellerActorBehaviour;
import dev.eriksonn.aeronautics.content.blocks.propeller.small.andesite.AndesitePropellerBlockEntity;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class DroneworksAndesitePropellerBlockEntity extends AndesitePropellerBlockEntity {
    /**
     * Scales reaction RPM into angular velocity per second of physics time.
     */
    private static final double REACTION_RATE_PER_RPM = 0.005;
    /**
     * RPM-equivalent reaction added for a full yaw effort of ±1.
     */
    private static final double YAW_AUTHORITY_RPM = 192.0;

    private ScrollOptionBehaviour<PropellerMode> spinDirectionOption;
    private AutoConnectScrollOptionBehaviour autoConnectOption;
    private static final int SIGNAL_RANGE = 15;
    private static final double MAX_TILT_DEGREES = 60.0;
    private static final double MAX_CONTROLLED_RPM = 256.0;
    private static final float STRESS_IMPACT_AT_MAX_RPM = 8.0f;
    /**
     * Stress units per commanded blade RPM while linked.
     */
    private static final double SU_PER_BLADE_RPM = 8.0;
    /**
     * Smallest change in tilt angle or in an axis component that is stored and sent to clients;
     * smaller changes are ignored so that tiny signal jitter sends no block update.
     */
    private static final double SYNC_EPSILON = 0.05;
    /**
     * Gain on altitude error (target Y minus current Y) when adjusting the hold throttle.
     */
    private static final double ALTITUDE_HOLD_RESPONSE = 0.45;
    /**
     * Gain on vertical velocity, subtracted to damp the altitude-hold adjustment.
     */
    private static final double ALTITUDE_HOLD_DAMPING = 0.22;
    private static final double CONTROL_AUTHORITY_RPM = 256.0;
    private static final double STATIC_THRUST_MULTIPLIER = 3.0;
    private static final double AIRFLOW_MULTIPLIER = 2.0;
    /**
     * Game ticks a linked propeller may go without a setCoreControl call before its commands are
     * cleared.
     */
    private static final long COMMAND_FAILSAFE_TICKS = 10L;

    /**
     * Position of the drone core that controls this propeller, or null when it runs on redstone
     * alone; it is saved to NBT.
     */
    private BlockPos linkedCore;
    /**
     * Last values received from the core, each clamped on receipt; throttle is in 0..1, RPM in
     * 0..MAX_CONTROLLED_RPM, and the control signal and yaw effort are in -1..1.
     */
    private double coreControlSignal;
    private double coreYawEffort;
    private double coreThrottle;
    private double coreCommandedRpm;
    private boolean coreStabilizationEnabled;

    public enum PropellerMode implements INamedIconOptions {
        /**
         * The sign is multiplied with the shaft speed sign, so the same shaft rotation gives
         * opposite blade handedness in the two modes.
         */
        SPIN_LEFT(AllIcons.I_ROTATE_CCW, "droneworks.propeller.mode.spin_left", 1),
        SPIN_RIGHT(AllIcons.I_REFRESH, "droneworks.propeller.mode.spin_right", -1);

        private final AllIcons icon;
        private final String translationKey;
        private final int spinSign;

        PropellerMode(AllIcons icon, String translationKey, int spinSign) {
            this.icon = icon;
            this.translationKey = translationKey;
            this.spinSign = spinSign;
        }

        @Override
        public AllIcons getIcon() {
            return icon;
        }

        @Override
        public String getTranslationKey() {
            return translationKey;
        }
    }

    /**
     * Throttle that altitude hold adjusts over time; it is seeded from the core throttle when
     * stabilization turns on.
     */
    private double altitudeHoldThrottle = 0.5;
    /**
     * Game time of the last core command, checked against COMMAND_FAILSAFE_TICKS.
     */
    private long lastCoreCommandTick;

    /**
     * Client-only blade angle in degrees; the previous value is kept for partial-tick
     * interpolation.
     */
    private float visualBladeAngle;
    private float visualBladeAnglePrev;

    /**
     * World position captured on the first stabilized physics tick; null until then and reset
     * whenever stabilization starts or the commands are cleared.
     */
    private Vector3d holdTargetPosition;

    /**
     * Tilt is stored as a unit rotation axis plus an angle in degrees; angle 0 with axis +Y means
     * untilted.
     */
    private double visualTiltAxisX = 0.0;
    private double visualTiltAxisY = 1.0;
    private double visualTiltAxisZ = 0.0;
    private double visualTiltAngle = 0.0;

    public DroneworksAndesitePropellerBlockEntity(BlockPos pos, BlockState state) {
        super(DroneworksBlockEntities.DRONE_PROPELLER.get(), pos, state);
    }

    /**
     * Adds two scroll options, spin direction and auto-connect, on separate slots of the same
     * faces.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        spinDirectionOption = new ScrollOptionBehaviour<>(PropellerMode.class,
                Component.translatable("droneworks.propeller.mode"), this,
                new PropellerOptionSlot(new Vec3(0.25, 0.1875, 15.5 / 16), new Vec3(0.5, 0.75, 15.5 / 16)));
        behaviours.add(spinDirectionOption);
        autoConnectOption = new AutoConnectScrollOptionBehaviour(this,
                new PropellerOptionSlot(new Vec3(0.75, 0.1875, 15.5 / 16), new Vec3(0.5, 0.25, 15.5 / 16)));
        behaviours.add(autoConnectOption);
    }

    /**
     * Places a value box on the faces whose axis differs from the facing axis, at one of two
     * offsets depending on whether the propeller faces sideways.
     */
    private static class PropellerOptionSlot extends CenteredSideValueBoxTransform {
        private final Vec3 flatLocation;
        private final Vec3 uprightLocation;
        private boolean upright;

        PropellerOptionSlot(Vec3 flatLocation, Vec3 uprightLocation) {
            super((state, direction) -> direction.getAxis() != state.getValue(BlockStateProperties.FACING).getAxis());
            this.flatLocation = flatLocation;
            this.uprightLocation = uprightLocation;
        }

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            upright = state.getValue(BlockStateProperties.FACING).getAxis().isHorizontal();
            return super.getLocalOffset(level, pos, state);
        }

        @Override
        protected Vec3 getSouthLocation() {
            return upright ? uprightLocation : flatLocation;
        }
    }

    /**
     * True while the option has not been created yet; otherwise true for any value except the
     * IGNORE ordinal.
     */
    public boolean isAutoConnectEnabled() {
        return autoConnectOption == null || autoConnectOption.getValue() != AutoConnectMode.IGNORE.ordinal();
    }

    /**
     * Falls back to SPIN_LEFT before addBehaviours has run, and clamps the stored index so an
     * out-of-range value cannot index past the enum.
     */
    private PropellerMode getMode() {
        if (spinDirectionOption == null) {
            return PropellerMode.SPIN_LEFT;
        }
        int i = Mth.clamp(spinDirectionOption.getValue(), 0, PropellerMode.values().length - 1);
        return PropellerMode.values()[i];
    }

    public int getSpinSign() {
        return getMode().spinSign;
    }

    /**
     * Returns 1, -1 or 0: the shaft speed sign times the mode sign, and 0 when the shaft is
     * effectively stopped.
     */
    public int getBladeHandedness() {
        float speed = getSpeed();
        if (Math.abs(speed) <= 1.0E-5f) {
            return 0;
        }
        return (int) Math.signum(speed) * getSpinSign();
    }

    @Override
    public void initialize() {
        super.initialize();
        if (level != null && !level.isClientSide()) {
            refreshRedstoneTilt();
        }
    }

    @Override
    public void tick() {
        super.tick();

        if (level != null && level.isClientSide()) {
            advanceVisualBladeAngle();
        }

        // Server side: a link whose position no longer holds a DroneCoreBlockEntity, or whose
        // auto-connect is turned off, is dropped and synced. Otherwise a link that has been silent
        // for more than COMMAND_FAILSAFE_TICKS has its commands zeroed, and this repeats every
        // tick until the core sends again.
        if (level != null && !level.isClientSide()) {
            if (linkedCore != null && (!(level.getBlockEntity(linkedCore) instanceof DroneCoreBlockEntity) || !isAutoConnectEnabled())) {
                linkedCore = null;
                clearCoreCommands();
                setChanged();
                sendData();
            } else if (linkedCore != null && level.getGameTime() - lastCoreCommandTick > COMMAND_FAILSAFE_TICKS) {
                clearCoreCommands();
            }
            // Returns at once while linked, so redstone only steers unlinked propellers.
            refreshRedstoneTilt();
        }
    }

    /**
     * The previous angle is copied first so that on each early return previous equals current and
     * the rendered blade holds still.
     */
    private void advanceVisualBladeAngle() {
        visualBladeAnglePrev = visualBladeAngle;
        if (linkedCore == null || !(level.getBlockEntity(linkedCore) instanceof DroneCoreBlockEntity core)) {
            return;
        }
        float spinDirection = Math.signum(getSpeed()) * getSpinSign();
        if (spinDirection == 0.0f) {
            return;
        }

        // Uses the core's commanded RPM when it is positive and the shaft speed otherwise; at 100
        // RPM the angle moves 30 degrees per tick.
        double commandedRpm = core.getCommandedRpm();
        float visualRpm = commandedRpm > 1.0E-3 ? (float) commandedRpm : Math.abs(getSpeed());

        visualBladeAngle += spinDirection * visualRpm * 0.3f;

        // Shifting both values by the same ±3600, a multiple of 360, keeps the float small without
        // changing the rendered angle or the interpolation step.
        if (Math.abs(visualBladeAngle) > 3600.0f) {
            float shift = Math.signum(visualBladeAngle) * 3600.0f;
            visualBladeAngle -= shift;
            visualBladeAnglePrev -= shift;
        }
    }

    public float getVisualBladeAngle(float partialTicks) {
        return visualBladeAnglePrev + (visualBladeAngle - visualBladeAnglePrev) * partialTicks;
    }

    /**
     * Zeroes all core commands and the hold target, then reports the new stress, which drops to 0
     * while the link is still set because coreCommandedRpm is 0.
     */
    private void clearCoreCommands() {
        coreThrottle = 0.0;
        coreCommandedRpm = 0.0;
        coreControlSignal = 0.0;
        coreYawEffort = 0.0;
        coreStabilizationEnabled = false;
        holdTargetPosition = null;
        updateNetworkStress();
    }

    /**
     * Adds up side direction vectors weighted by redstone strength, removes the part along the
     * facing, and maps the length to a tilt angle. For example, facing up with 15 on the east side
     * gives tilt (15,0,0), length 15, angle 60; the axis is facing × tilt = (0,0,-1), which turns
     * thrust toward the powered side. Equal signals on opposite sides cancel.
     */
    public void refreshRedstoneTilt() {
        if (level == null) return;
        if (linkedCore != null) return;

        Direction facing = getBlockState().getValue(BlockStateProperties.FACING);
        double facingX = facing.getStepX();
        double facingY = facing.getStepY();
        double facingZ = facing.getStepZ();

        double tiltX = 0.0;
        double tiltY = 0.0;
        double tiltZ = 0.0;

        for (Direction side : Direction.values()) {
            int signal = readSignal(side);
            tiltX += side.getStepX() * signal;
            tiltY += side.getStepY() * signal;
            tiltZ += side.getStepZ() * signal;
        }

        // Projection onto the facing: signals from the front or back cannot tilt the disc, so they
        // are subtracted out.
        double alongFacing = tiltX * facingX + tiltY * facingY + tiltZ * facingZ;
        tiltX -= alongFacing * facingX;
        tiltY -= alongFacing * facingY;
        tiltZ -= alongFacing * facingZ;

        double tiltLength = Math.sqrt(tiltX * tiltX + tiltY * tiltY + tiltZ * tiltZ);
        // Length is divided by SIGNAL_RANGE and capped at 1, so 15 on one side already gives the
        // full MAX_TILT_DEGREES, and two adjacent sides at 15 (length about 21.2) give no more.
        double newAngle = Math.min(tiltLength / SIGNAL_RANGE, 1.0) * MAX_TILT_DEGREES;
        double newAxisX = 0.0;
        double newAxisY = 1.0;
        double newAxisZ = 0.0;

        if (tiltLength > 1.0E-5 && newAngle > 1.0E-5) {
            tiltX /= tiltLength;
            tiltY /= tiltLength;
            tiltZ /= tiltLength;

            newAxisX = facingY * tiltZ - facingZ * tiltY;
            newAxisY = facingZ * tiltX - facingX * tiltZ;
            newAxisZ = facingX * tiltY - facingY * tiltX;

            double axisLength = Math.sqrt(newAxisX * newAxisX + newAxisY * newAxisY + newAxisZ * newAxisZ);
            if (axisLength > 1.0E-5) {
                newAxisX /= axisLength;
                newAxisY /= axisLength;
                newAxisZ /= axisLength;
            }
        }

        // Only a change larger than SYNC_EPSILON updates the stored tilt, the propeller's thrust
        // direction and the clients.
        if (Math.abs(newAngle - visualTiltAngle) > SYNC_EPSILON
                || Math.abs(newAxisX - visualTiltAxisX) > SYNC_EPSILON
                || Math.abs(newAxisY - visualTiltAxisY) > SYNC_EPSILON
                || Math.abs(newAxisZ - visualTiltAxisZ) > SYNC_EPSILON) {
            visualTiltAxisX = newAxisX;
            visualTiltAxisY = newAxisY;
            visualTiltAxisZ = newAxisZ;
            visualTiltAngle = newAngle;
            updatePropellerThrustDirection();
            syncVisualTilt();
        }
    }

    @Override
    public PropellerActorBehaviour createBehavior() {
        PropellerActorBehaviour behavior = super.createBehavior();
        configureTiltedAirParticles(behavior);
        return behavior;
    }

    public double getVisualTiltAxisX() {
        return visualTiltAxisX;
    }

    public double getVisualTiltAxisY() {
        return visualTiltAxisY;
    }

    public double getVisualTiltAxisZ() {
        return visualTiltAxisZ;
    }

    public double getVisualTiltAngle() {
        return visualTiltAngle;
    }

    public BlockPos getLinkedCore() {
        return linkedCore;
    }

    /**
     * Only stores and marks the link for saving; unlike clearLinkedCore, it sends nothing to
     * clients.
     */
    public void setLinkedCore(BlockPos corePos) {
        this.linkedCore = corePos;
        setChanged();
    }

    /**
     * Ignores a core position that is not the current link, so one core cannot unlink a propeller
     * that another core controls. Passing maxDegrees 0 sets the tilt angle to 0.
     */
    public void clearLinkedCore(BlockPos corePos) {
        if (linkedCore != null && linkedCore.equals(corePos)) {
            linkedCore = null;
            clearCoreCommands();
            setChanged();
            sendData();
            setControlledTilt(new Vector3d(0.0, 0.0, 0.0), 0.0);
        }
    }

    /**
     * Called by the core for each command. Each call refreshes the failsafe timer, and only a
     * change of core saves the link and sends it to clients.
     */
    public void setCoreControl(
            BlockPos corePos,
            double controlSignal,
            double yawEffort,
            double throttle,
            double commandedRpm,
            boolean stabilizationEnabled
    ) {
        boolean wasStabilizing = coreStabilizationEnabled;
        boolean linkChanged = !corePos.equals(linkedCore);
        linkedCore = corePos;
        lastCoreCommandTick = level != null ? level.getGameTime() : lastCoreCommandTick;
        if (linkChanged) {
            setChanged();
            sendData();
        }
        coreStabilizationEnabled = stabilizationEnabled;
        // Starting stabilization clears the hold target so the next physics tick captures the
        // current position, and seeds the hold throttle from the core throttle so the thrust does
        // not jump.
        if (coreStabilizationEnabled && !wasStabilizing) {
            holdTargetPosition = null;
            altitudeHoldThrottle = Mth.clamp(throttle, 0.0, 1.0);
        }
        // While stabilizing, the core's throttle and RPM are ignored; updateAltitudeHoldThrottle
        // sets them instead.
        if (!coreStabilizationEnabled) {
            coreThrottle = Mth.clamp(throttle, 0.0, 1.0);
            coreCommandedRpm = Mth.clamp(commandedRpm, 0.0, MAX_CONTROLLED_RPM);
            holdTargetPosition = null;
        }
        coreControlSignal = Mth.clamp(controlSignal, -1.0, 1.0);
        coreYawEffort = Mth.clamp(yawEffort, -1.0, 1.0);
        updateNetworkStress();
        // The zero vector gives a tilt length of 0, so each command resets the tilt to angle 0.
        setControlledTilt(new Vector3d(), MAX_TILT_DEGREES);
    }

    /**
     * 0 when unlinked, overstressed or stopped; otherwise the clamped core throttle.
     */
    public double getAppliedThrustFraction() {
        if (linkedCore == null || isOverStressed() || Math.abs(getDirectionIndependentSpeed()) <= 1.0E-5f) {
            return 0.0;
        }
        return Mth.clamp(coreThrottle, 0.0, 1.0);
    }

    /**
     * Unlinked, a flat STRESS_IMPACT_AT_MAX_RPM. Linked, the impact is divided by the shaft speed,
     * so impact times shaft speed stays near 8 per commanded RPM. For example, 128 commanded RPM
     * on a 64 RPM shaft gives 8·128·0.9999/64 ≈ 16.0. Shaft speeds under 1 are treated as 1.
     */
    public float calculateStressApplied() {
        if (linkedCore == null) {
            return STRESS_IMPACT_AT_MAX_RPM;
        }
        float shaftSpeed = Math.abs(getTheoreticalSpeed());
        if (shaftSpeed <= 1.0E-5f || coreCommandedRpm <= 1.0E-5) {
            return 0.0f;
        }
        return (float) (SU_PER_BLADE_RPM * coreCommandedRpm * 0.9999 / Math.max(shaftSpeed, 1.0f));
    }

    /**
     * When linked, && binds tighter than ||: active when stabilizing on a turning shaft, or when
     * either commanded RPM or the control signal is nonzero.
     */
    @Override
    public boolean isActive() {
        return linkedCore != null
                ? coreStabilizationEnabled && Math.abs(getDirectionIndependentSpeed()) > 1.0E-5f
                        || coreCommandedRpm > 1.0E-5 || Math.abs(coreControlSignal) > 1.0E-5
                : super.isActive();
    }

    /**
     * When linked, thrust follows the commanded RPM, with the sign of the shaft rotation, and not
     * the shaft speed itself.
     */
    @Override
    public double getThrust() {
        return linkedCore != null
                ? getConfigThrust() * getSignedCommandedRpm()
                : super.getThrust();
    }

    @Override
    public double getAirflow() {
        return linkedCore != null
                ? getConfigAirflow() * getSignedCommandedRpm() * AIRFLOW_MULTIPLIER
                : super.getAirflow();
    }

    /**
     * Runs on the physics step. Any powered propeller gets reaction spin; only an active one also
     * gets altitude-hold updates and thrust.
     */
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        if (timeStep <= 0.0) return;

        double shaftSpeed = getSpeed();
        boolean powered = Math.abs(getDirectionIndependentSpeed()) > 1.0E-5f && !isOverStressed();
        if (!powered) return;

        Vector3d direction = getTiltedThrustDirection();

        // Reaction spin opposes the blade direction, and yaw effort is added on top. For example,
        // at 128 RPM with a positive shaft, spin sign 1, no yaw and a 0.05 step, reaction is -128
        // and the angular velocity change is 128·0.005·0.05 = 0.032 along the negative thrust
        // axis; full yaw effort adds 192, leaving +64.
        double bladeRpm = linkedCore != null ? coreCommandedRpm : Math.abs(shaftSpeed);
        double reactionRpm = -Math.signum(shaftSpeed) * getSpinSign() * bladeRpm
                + coreYawEffort * YAW_AUTHORITY_RPM;

        if (Math.abs(reactionRpm) > 1.0E-5) {
            // transformNormal writes into a new vector, so direction stays a unit vector for the
            // thrust impulse below.
            Vector3d worldAxis = subLevel.logicalPose().transformNormal(direction, new Vector3d());
            Vector3d angularDelta = worldAxis.mul(reactionRpm * REACTION_RATE_PER_RPM * timeStep);
            handle.addLinearAndAngularVelocity(new Vector3d(), angularDelta);
        }

        if (!isActive()) return;

        updateLinkedStabilizedControl(subLevel, handle, timeStep);

        // Linked propellers triple the collective thrust. The control term adds up to ±256
        // RPM-equivalent of thrust, so a signal of 0.5 adds 128 times the configured thrust. The
        // sum is clamped to 1024 times the configured thrust.
        double collectiveThrust = getScaledThrust();
        if (linkedCore != null) {
            collectiveThrust *= STATIC_THRUST_MULTIPLIER;
        }
        double controlThrust = getConfigThrust() * CONTROL_AUTHORITY_RPM * coreControlSignal;
        double maxThrustMagnitude = Math.abs(getConfigThrust()) * 1024.0;
        double scaledThrust = Mth.clamp(collectiveThrust + controlThrust, -maxThrustMagnitude, maxThrustMagnitude);

        // Skips a NaN, infinite or negligible result so no bad impulse reaches the physics body.
        if (!Double.isFinite(scaledThrust) || Math.abs(scaledThrust) <= 1.0E-7) return;

        Vector3d impulse = direction.mul(scaledThrust * timeStep);
        Vector3d point = new Vector3d(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5);
        handle.applyImpulseAtPoint(point, impulse);
    }

    /**
     * Returns the unit facing vector rotated by the stored tilt; below 1e-5 degrees it returns the
     * facing unchanged.
     */
    private Vector3d getTiltedThrustDirection() {
        Direction facing = getBlockState().getValue(BlockStateProperties.FACING);
        Vector3d direction = new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        if (visualTiltAngle <= 1.0E-5) return direction;
        return new Quaterniond()
                .rotationAxis(Math.toRadians(visualTiltAngle), visualTiltAxisX, visualTiltAxisY, visualTiltAxisZ)
                .transform(direction)
                .normalize();
    }

    private void configureTiltedAirParticles(PropellerActorBehaviour behavior) {
        behavior.setThrustDirection(getTiltedThrustDirection());
        behavior.setParticlePositionUpdater((particlePosition, random) -> {
            if (behavior.getLayers().isEmpty()) {
                particlePosition.set(0.0, 0.0, 0.0);
                return;
            }

            PropellerActorBehaviour.PropellerLayer layer =
                    behavior.getLayers().get(random.nextInt(behavior.getLayers().size()));
            // Taking the square root of a value drawn between inner² and outer² spreads points
            // evenly over the ring's area instead of crowding them toward the centre.
            double radius = Math.sqrt(Mth.lerp(
                    random.nextFloat(),
                    layer.innerRadiusSquared(),
                    layer.outerRadiusSquared()
            ));
            double angle = Math.PI * 2.0 * random.nextFloat();
            particlePosition.set(
                    Math.cos(angle) * radius,
                    layer.offset(),
                    Math.sin(angle) * radius
            );
            // The point is built in the block's own frame, turned to the block's facing, then
            // tilted, so particles follow the tilted disc.
            getBlockDirection().getRotation().transform(particlePosition);
            applyTiltRotation(particlePosition);
        });
    }

    /**
     * prop may be null before the propeller behaviour exists, in which case nothing is updated.
     */
    private void updatePropellerThrustDirection() {
        if (prop != null) {
            prop.setThrustDirection(getTiltedThrustDirection());
        }
    }

    /**
     * Same projection and axis construction as refreshRedstoneTilt, but the input length is
     * clamped directly to 0..1 and scaled by maxDegrees instead of dividing by SIGNAL_RANGE.
     */
    private void setControlledTilt(Vector3d desiredHorizontalTilt, double maxDegrees) {
        Direction facing = getBlockState().getValue(BlockStateProperties.FACING);
        Vector3d facingVector = new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        Vector3d tiltVector = new Vector3d(desiredHorizontalTilt);
        tiltVector.sub(new Vector3d(facingVector).mul(tiltVector.dot(facingVector)));

        double tiltLength = tiltVector.length();
        double newAngle = Mth.clamp(tiltLength, 0.0, 1.0) * maxDegrees;
        double newAxisX = 0.0;
        double newAxisY = 1.0;
        double newAxisZ = 0.0;

        if (tiltLength > 1.0E-5 && newAngle > 1.0E-5) {
            tiltVector.normalize();
            Vector3d axis = facingVector.cross(tiltVector, new Vector3d());
            if (axis.lengthSquared() > 1.0E-10) {
                axis.normalize();
                newAxisX = axis.x;
                newAxisY = axis.y;
                newAxisZ = axis.z;
            }
        }

        boolean shouldSync = Math.abs(newAngle - visualTiltAngle) > SYNC_EPSILON
                || Math.abs(newAxisX - visualTiltAxisX) > SYNC_EPSILON
                || Math.abs(newAxisY - visualTiltAxisY) > SYNC_EPSILON
                || Math.abs(newAxisZ - visualTiltAxisZ) > SYNC_EPSILON;

        if (shouldSync) {
            visualTiltAxisX = newAxisX;
            visualTiltAxisY = newAxisY;
            visualTiltAxisZ = newAxisZ;
            visualTiltAngle = newAngle;
            updatePropellerThrustDirection();
            syncVisualTilt();
        }
    }

    private void applyTiltRotation(Vector3d vector) {
        if (visualTiltAngle <= 1.0E-5) return;
        new Quaterniond()
                .rotationAxis(Math.toRadians(visualTiltAngle), visualTiltAxisX, visualTiltAxisY, visualTiltAxisZ)
                .transform(vector);
    }

    private void updateLinkedStabilizedControl(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        if (linkedCore == null) {
            return;
        }

        if (coreStabilizationEnabled) {
            updateAltitudeHoldThrottle(subLevel, handle, timeStep);
        }
    }

    /**
     * Moves the throttle toward holding the captured height. For example, 2 blocks below the
     * target with no vertical speed and a 0.05 step, the change is 2·0.45·0.05 = 0.045, so 0.5
     * becomes 0.545 and commanded RPM becomes 0.545·256 ≈ 139.5. Rising speed reduces the change.
     */
    private void updateAltitudeHoldThrottle(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        Vector3d currentPosition = new Vector3d(subLevel.logicalPose().position());
        if (holdTargetPosition == null) {
            holdTargetPosition = new Vector3d(currentPosition);
        }

        double altitudeError = holdTargetPosition.y - currentPosition.y;
        double verticalVelocity = handle.getLinearVelocity().y();
        double throttleChange = (altitudeError * ALTITUDE_HOLD_RESPONSE - verticalVelocity * ALTITUDE_HOLD_DAMPING) * timeStep;
        altitudeHoldThrottle = Mth.clamp(altitudeHoldThrottle + throttleChange, 0.0, 1.0);
        coreThrottle = altitudeHoldThrottle;
        coreCommandedRpm = coreThrottle * MAX_CONTROLLED_RPM;
        updateNetworkStress();
    }

    /**
     * Commanded RPM takes the shaft's rotation sign, so reversing the shaft reverses linked thrust
     * and airflow; a stopped shaft gives 0.
     */
    private double getSignedCommandedRpm() {
        float actualSpeed = getDirectionIndependentSpeed();
        if (Math.abs(actualSpeed) <= 1.0E-5f) {
            return 0.0;
        }
        return Math.signum(actualSpeed) * coreCommandedRpm;
    }

    private void updateNetworkStress() {
        if (hasNetwork()) {
            getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
        }
    }

    /**
     * coreControlSignal and coreYawEffort are not written, so after a load they stay 0 until the
     * core sends again.
     */
    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putDouble("VisualTiltAxisX", visualTiltAxisX);
        tag.putDouble("VisualTiltAxisY", visualTiltAxisY);
        tag.putDouble("VisualTiltAxisZ", visualTiltAxisZ);
        tag.putDouble("VisualTiltAngle", visualTiltAngle);
        tag.putDouble("CoreThrottle", coreThrottle);
        tag.putDouble("CoreCommandedRpm", coreCommandedRpm);
        tag.putBoolean("CoreStabilizationEnabled", coreStabilizationEnabled);
        tag.putDouble("AltitudeHoldThrottle", altitudeHoldThrottle);
        if (linkedCore != null) {
            tag.putLong("LinkedCore", linkedCore.asLong());
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        visualTiltAxisX = tag.getDouble("VisualTiltAxisX");
        // A missing Y axis defaults to 1 so that older or partial tags read as the untilted axis
        // (0,1,0) rather than a zero axis.
        visualTiltAxisY = tag.contains("VisualTiltAxisY") ? tag.getDouble("VisualTiltAxisY") : 1.0;
        visualTiltAxisZ = tag.getDouble("VisualTiltAxisZ");
        visualTiltAngle = tag.getDouble("VisualTiltAngle");
        coreThrottle = tag.contains("CoreThrottle") ? tag.getDouble("CoreThrottle") : 0.0;
        coreCommandedRpm = tag.contains("CoreCommandedRpm") ? tag.getDouble("CoreCommandedRpm") : 0.0;
        coreStabilizationEnabled = tag.getBoolean("CoreStabilizationEnabled");
        altitudeHoldThrottle = tag.contains("AltitudeHoldThrottle") ? tag.getDouble("AltitudeHoldThrottle") : 0.5;
        // The link is present only when the key was written, so a tag without it clears any link
        // held before.
        linkedCore = tag.contains("LinkedCore") ? BlockPos.of(tag.getLong("LinkedCore")) : null;
        // Applies the loaded tilt to the propeller behaviour, on clients as well as on the server.
        updatePropellerThrustDirection();
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Adds this class's fields to the initial chunk data so clients get the tilt and link when
        // the block loads.
        CompoundTag tag = super.getUpdateTag(registries);
        write(tag, registries, true);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Reads the packet tag with clientPacket true, so client tilt and link match the server after
     * each sendBlockUpdated.
     */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        read(packet.getTag(), registries, true);
    }

    // Strongest redstone signal reaching the propeller from the neighbour on the given side.
    private int readSignal(Direction side) {
        BlockPos sourcePos = worldPosition.relative(side);
        // Checks power in both directions at the neighbour, plus the strongest signal around the
        // neighbour itself, and keeps the largest value.
        int towardProp = Math.max(level.getSignal(sourcePos, side.getOpposite()), level.getDirectSignal(sourcePos, side.getOpposite()));
        int fromPropSide = Math.max(level.getSignal(sourcePos, side), level.getDirectSignal(sourcePos, side));
        int neighborSignal = level.getBestNeighborSignal(sourcePos);
        return Mth.clamp(Math.max(Math.max(towardProp, fromPropSide), neighborSignal), 0, SIGNAL_RANGE);
    }

    private void syncVisualTilt() {
        setChanged();
        if (level != null) {
            // UPDATE_CLIENTS sends the change to clients without a neighbour update.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}
