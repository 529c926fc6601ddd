/*
 * Lets redstone on the six neighbouring blocks tilt a propeller bearing's rotor, and lets a drone
 * core scale its output. On each server tick the side signals are summed into a vector and the
 * part along the facing is removed. The rest becomes a tilt angle of up to 60 degrees about an
 * axis perpendicular to the facing; a change past a small threshold updates the thrust direction
 * and is synced to clients. A core feeds throttle, control and yaw through setCoreControl, and the
 * link is dropped or silenced when those commands stop. The physics tick adds spin reaction and
 * yaw velocity, then applies forces along the tilted direction.
 */
package com.draroto.droneworks.content;

import com.draroto.droneworks.registry.DroneworksBlockEntities;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.CenteredSideValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;

import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.contraption.PropellerBearingContraptionEntity;
import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing.PropellerBearingBlockEntity;
import dev.ryanhcode.sable.api.block.propeller.BlockEntitySubLevelPropellerActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class TiltingPropellerBearingBlockEntity extends PropellerBearingBlockEntity implements BlockEntitySubLevelPropellerActor {
    /**
     * Strongest redstone level; readSignal clamps each side to 0..15, and a net tilt vector of
     * length 15 or more gives full tilt.
     */
    private static final int SIGNAL_RANGE = 15;
    private static final double MAX_TILT_DEGREES = 60.0;
    /**
     * Smallest change in angle (degrees) or in any axis component that counts as new tilt; smaller
     * changes are not stored or synced.
     */
    private static final double SYNC_EPSILON = 0.05;

    /**
     * Game ticks allowed since the last core command before tick zeroes throttle, control and yaw.
     */
    private static final long COMMAND_FAILSAFE_TICKS = 10L;

    /**
     * Reaction velocity per unit of rotor speed, per unit of sail power raised to 1.5, per unit of
     * time step.
     */
    private static final double REACTION_RATE_PER_SAIL_RPM = 0.0005;

    /**
     * Unit tilt axis, defaulting to +Y; with tiltAngle 0 the rotor is untilted whatever the axis.
     */
    private double tiltAxisX;
    private double tiltAxisY = 1.0;
    private double tiltAxisZ;
    private double tiltAngle;

    /**
     * True only while startDisassemblySlowdown runs, so the parent sees its own unsigned angle.
     */
    private boolean stockAngleForLogic;
    private AutoConnectScrollOptionBehaviour autoConnectOption;
    private ScrollOptionBehaviour<DroneworksAndesitePropellerBlockEntity.PropellerMode> spinDirectionOption;

    /**
     * Null means no core link, and effectiveCollective then returns full output of 1.0.
     */
    private BlockPos linkedCore;

    private double coreThrottle = 1.0;

    private double coreControlSignal;

    private static final double CONTROL_AUTHORITY = 0.6;

    private double coreYawEffort;

    private static final double BEARING_YAW_GAIN = 1.0;
    private long lastCoreCommandTick;

    public TiltingPropellerBearingBlockEntity(BlockPos pos, BlockState state) {
        super(DroneworksBlockEntities.TILTING_PROPELLER_BEARING.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);

        // Removes the parent's thrust direction option; the spin option below takes its place.
        behaviours.remove(getThrustDirectionOption());

        // The two value boxes share each horizontal face, placed at x 0.3125 and 0.6875 in the
        // south-side layout so they do not overlap.
        this.spinDirectionOption = new ScrollOptionBehaviour<>(DroneworksAndesitePropellerBlockEntity.PropellerMode.class,
                Component.translatable("droneworks.propeller.mode"), this,
                new CenteredSideValueBoxTransform((state, direction) -> direction.getAxis().isHorizontal()) {
                    @Override protected Vec3 getSouthLocation() { return new Vec3(0.3125, 0.5, 0.96875); }
                });
        behaviours.add(this.spinDirectionOption);

        this.autoConnectOption = new AutoConnectScrollOptionBehaviour(this,
                new CenteredSideValueBoxTransform((state, direction) -> direction.getAxis().isHorizontal()) {
                    @Override protected Vec3 getSouthLocation() { return new Vec3(0.6875, 0.5, 0.96875); }
                });
        behaviours.add(this.autoConnectOption);
    }

    public boolean isAutoConnectEnabled() {
        // A missing option, as before addBehaviours runs, counts as enabled.
        return this.autoConnectOption == null || this.autoConnectOption.getValue() != AutoConnectMode.IGNORE.ordinal();
    }

    public void setCoreControl(BlockPos corePos, double controlSignal, double yawEffort, double throttle) {
        this.linkedCore = corePos;
        this.coreControlSignal = Mth.clamp(controlSignal, -1.0, 1.0);
        this.coreYawEffort = Mth.clamp(yawEffort, -1.0, 1.0);
        this.coreThrottle = Mth.clamp(throttle, 0.0, 1.0);
        // With no level, the previous command tick is kept.
        this.lastCoreCommandTick = this.level != null ? this.level.getGameTime() : this.lastCoreCommandTick;
    }

    private double effectiveCollective() {
        if (this.linkedCore == null) return 1.0;
        // Example: throttle 0.5 with signal 1.0 gives 0.5 + 0.6 = 1.1; throttle 1.0 with signal
        // 1.0 gives 1.6, clamped to 1.5; throttle 0 with signal -1 gives -0.6, clamped to 0.
        return Mth.clamp(this.coreThrottle + this.coreControlSignal * CONTROL_AUTHORITY, 0.0, 1.5);
    }

    public double getScaledThrust() {
        // Negates the parent's thrust, scales it by airflow and air pressure, then by the
        // collective.
        double scaled = -getThrust() * getAirflowScaling() * getCurrentAirPressure();
        return scaled * this.effectiveCollective();
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level != null && !this.level.isClientSide()) {
            // Tilt and core state are decided on the server only; clients receive them through
            // sendData.
            this.refreshRedstoneTilt();

            if (this.linkedCore != null) {
                // Clears the link when the block at the stored position is no longer a core or
                // auto-connect is set to IGNORE, returning to full, uncontrolled output.
                if (!(this.level.getBlockEntity(this.linkedCore) instanceof DroneCoreBlockEntity)
                        || !this.isAutoConnectEnabled()) {
                    this.linkedCore = null;
                    this.coreThrottle = 1.0;
                    this.coreControlSignal = 0.0;
                    this.coreYawEffort = 0.0;
                } else if (this.level.getGameTime() - this.lastCoreCommandTick > COMMAND_FAILSAFE_TICKS) {
                    // No recent command from the core: cut output until it speaks again
                    this.coreThrottle = 0.0;
                    this.coreControlSignal = 0.0;
                    this.coreYawEffort = 0.0;
                }
            }
        }
        // Runs on both sides, so the client's contraption follows the synced tilt fields too.
        this.pushTiltToContraption();
    }

    private void pushTiltToContraption() {
        PropellerBearingContraptionEntity contraption = this.getMovedContraption();
        if (contraption == null) {
            return;
        }
        // Keeps last tick's rotation before overwriting it.
        contraption.previousTiltQuat.set(contraption.tiltQuat);
        // Near-zero angles reset to identity instead of rotating about an axis.
        if (this.tiltAngle > 0.0001) {
            contraption.tiltQuat.rotationAxis(
                    (float) Math.toRadians(this.tiltAngle),
                    (float) this.tiltAxisX,
                    (float) this.tiltAxisY,
                    (float) this.tiltAxisZ);
        } else {
            contraption.tiltQuat.identity();
        }
    }

    private void refreshRedstoneTilt() {
        Direction facing = this.getBlockDirection();
        Vector3d facingVector = new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());

        Vector3d tilt = new Vector3d();
        // Each side's signal pulls the vector toward that side: 15 on the east and 5 on the west
        // give (10, 0, 0).
        for (Direction side : Direction.values()) {
            int signal = this.readSignal(side);
            tilt.add(side.getStepX() * signal, side.getStepY() * signal, side.getStepZ() * signal);
        }

        // Only the part of the signal vector perpendicular to the facing tilts the rotor
        tilt.sub(new Vector3d(facingVector).mul(tilt.dot(facingVector)));

        double tiltLength = tilt.length();
        // Example: facing up with that (10, 0, 0) vector, the length is 10, so the angle is 10 /
        // 15 * 60 = 40 degrees.
        double newAngle = Math.min(tiltLength / SIGNAL_RANGE, 1.0) * MAX_TILT_DEGREES;
        double newAxisX = 0.0;
        double newAxisY = 1.0;
        double newAxisZ = 0.0;

        if (tiltLength > 1.0e-5 && newAngle > 1.0e-5) {
            tilt.div(tiltLength);
            // Facing cross tilt direction: facing up (0,1,0) with tilt east (1,0,0) gives axis
            // (0,0,-1), and rotating the facing about it leans thrust toward the east, the
            // stronger side.
            Vector3d axis = facingVector.cross(tilt, new Vector3d());
            // A degenerate cross product leaves the +Y default axis in place.
            if (axis.lengthSquared() > 1.0e-10) {
                axis.normalize();
                newAxisX = axis.x;
                newAxisY = axis.y;
                newAxisZ = axis.z;
            }
        }

        if (Math.abs(newAngle - this.tiltAngle) > SYNC_EPSILON
                || Math.abs(newAxisX - this.tiltAxisX) > SYNC_EPSILON
                || Math.abs(newAxisY - this.tiltAxisY) > SYNC_EPSILON
                || Math.abs(newAxisZ - this.tiltAxisZ) > SYNC_EPSILON) {
            this.tiltAxisX = newAxisX;
            this.tiltAxisY = newAxisY;
            this.tiltAxisZ = newAxisZ;
            this.tiltAngle = newAngle;
            // thrustDirection is recomputed only when the stored tilt changes here or on load and
            // initialisation.
            this.applyTiltToThrustVector();

            // Marks the block for saving and sends the new tilt to clients.
            this.setChanged();
            this.sendData();
        }
    }

    private int readSignal(Direction side) {
        BlockPos sourcePos = this.worldPosition.relative(side);
        // Takes the strongest of the neighbour's weak and direct output in both directions and the
        // best signal reaching the neighbour, capped at 15.
        int towardBearing = Math.max(
                this.level.getSignal(sourcePos, side.getOpposite()),
                this.level.getDirectSignal(sourcePos, side.getOpposite()));
        int fromBearingSide = Math.max(
                this.level.getSignal(sourcePos, side),
                this.level.getDirectSignal(sourcePos, side));
        int neighborSignal = this.level.getBestNeighborSignal(sourcePos);
        return Mth.clamp(Math.max(Math.max(towardBearing, fromBearingSide), neighborSignal), 0, SIGNAL_RANGE);
    }

    public int getSpinSign() {
        // Option value 1 means reversed spin, giving -1.
        return this.spinDirectionOption != null && this.spinDirectionOption.getValue() == 1 ? -1 : 1;
    }

    @Override
    public float getInterpolatedAngle(float partialTicks) {
        float angle = super.getInterpolatedAngle(partialTicks);
        // The rotor angle is flipped by the spin sign except during disassembly slowdown.
        return this.stockAngleForLogic ? angle : angle * this.getSpinSign();
    }

    @Override
    public void startDisassemblySlowdown() {
        this.stockAngleForLogic = true;
        // The finally block clears the flag even if the parent call throws.
        try {
            super.startDisassemblySlowdown();
        } finally {
            this.stockAngleForLogic = false;
        }
    }

    public float getDirectionIndependentSpeed() {
        // Signed by the facing's axis direction, so a bearing facing down or north returns a
        // negative value for a positive rate.
        return this.getBlockState().getValue(BlockStateProperties.FACING).getAxisDirection().getStep() * this.getClampedRotationRate() * 3.3333333F;
    }

    public double getTiltAngleDegrees() {
        return this.tiltAngle;
    }

    public double getTiltAxisX() {
        return this.tiltAxisX;
    }

    public double getTiltAxisY() {
        return this.tiltAxisY;
    }

    public double getTiltAxisZ() {
        return this.tiltAxisZ;
    }

    private Vector3d getTiltedThrustDirection() {
        Direction facing = this.getBlockDirection();
        Vector3d direction = new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        // Without tilt the thrust runs straight along the facing.
        if (this.tiltAngle <= 1.0e-5) {
            return direction;
        }
        // Rotates the facing vector by the tilt angle about the tilt axis and normalises it.
        return new Quaterniond()
                .rotationAxis(Math.toRadians(this.tiltAngle), this.tiltAxisX, this.tiltAxisY, this.tiltAxisZ)
                .transform(direction)
                .normalize();
    }

    private void applyTiltToThrustVector() {
        // thrustDirection is the parent's field; it is overwritten with the tilted direction.
        this.thrustDirection.set(this.getTiltedThrustDirection());
    }

    @Override
    public void contraptionInitialize() {
        super.contraptionInitialize();
        // Reapplies the tilt after the parent's setup so thrustDirection reflects the current
        // tilt.
        this.applyTiltToThrustVector();
    }

    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        // A non-positive step applies nothing.
        if (timeStep <= 0.0) {
            return;
        }

        // The spin sign flips the reaction to match the displayed rotation.
        float rotorSpeed = this.getRotationSpeed() * this.getSpinSign();
        if (Math.abs(rotorSpeed) > 1.0e-5f && this.totalSailPower > 0.0f && !this.isOverStressed()) {
            // Example: sail power 4 gives a scale of 8.
            double sailScale = Math.pow(this.totalSailPower, 1.5);

            // Turns the local tilted thrust axis into world space using the sub-level's pose.
            Vector3d worldAxis = subLevel.logicalPose().transformNormal(this.getTiltedThrustDirection(), new Vector3d());
            // The reaction opposes the spin: speed 32, scale 8 and step 0.05 give 32 * 8 * 0.0005
            // * 0.05 = 0.0064 along the negated axis.
            Vector3d angularDelta = worldAxis.mul(-rotorSpeed * sailScale * REACTION_RATE_PER_SAIL_RPM * timeStep);

            if (this.linkedCore != null && Math.abs(this.coreYawEffort) > 1.0e-6) {
                Vector3d craftUp = subLevel.logicalPose().transformNormal(new Vector3d(0.0, 1.0, 0.0), new Vector3d());
                if (craftUp.lengthSquared() > 1.0e-9) {
                    // Uses absolute rotor speed, so only the sign of the yaw effort sets the turn
                    // direction.
                    double yawMag = this.coreYawEffort * Math.abs(rotorSpeed) * sailScale
                            * REACTION_RATE_PER_SAIL_RPM * BEARING_YAW_GAIN * timeStep;
                    angularDelta.add(craftUp.normalize().mul(yawMag));
                }
            }

            // Only angular velocity changes; the linear part is zero.
            handle.addLinearAndAngularVelocity(new Vector3d(), angularDelta);
        }

        // Thrust forces follow the tilted direction and depend only on the propeller being active,
        // not on the overstress check above.
        if (this.getPropeller().isActive()) {
            Vector3d direction = this.getTiltedThrustDirection();
            this.applyForces(subLevel, new Vec3(direction.x, direction.y, direction.z), timeStep);
        }
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putDouble("TiltAxisX", this.tiltAxisX);
        tag.putDouble("TiltAxisY", this.tiltAxisY);
        tag.putDouble("TiltAxisZ", this.tiltAxisZ);
        tag.putDouble("TiltAngle", this.tiltAngle);
        tag.putDouble("CoreThrottle", this.coreThrottle);
        // Only the throttle and link survive saving; the control signal, yaw effort and command
        // tick start from zero.
        if (this.linkedCore != null) {
            tag.putLong("LinkedCore", this.linkedCore.asLong());
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        this.tiltAxisX = tag.getDouble("TiltAxisX");
        // A missing Y component falls back to the +Y default, while missing X, Z and angle read as
        // 0.
        this.tiltAxisY = tag.contains("TiltAxisY") ? tag.getDouble("TiltAxisY") : 1.0;
        this.tiltAxisZ = tag.getDouble("TiltAxisZ");
        this.tiltAngle = tag.getDouble("TiltAngle");
        this.coreThrottle = tag.contains("CoreThrottle") ? tag.getDouble("CoreThrottle") : 1.0;
        // No stored link means the bearing is unlinked after loading.
        this.linkedCore = tag.contains("LinkedCore") ? BlockPos.of(tag.getLong("LinkedCore")) : null;
        // Rebuilds the thrust direction from the loaded tilt.
        this.applyTiltToThrustVector();
    }
}
