// Stand-in for Aeronautics' PropellerBearingBlockEntity: a mechanical bearing whose sails push its craft.
package dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.contraptions.bearing.SailBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.CenteredSideValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;
import com.simibubi.create.foundation.gui.AllIcons;
import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.contraption.PropellerBearingContraptionEntity;
import dev.eriksonn.aeronautics.content.blocks.propeller.behaviour.PropellerActorBehaviour;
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
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3d;

public class PropellerBearingBlockEntity extends MechanicalBearingBlockEntity {
    // Plain config: thrust and airflow per sail per RPM.
    public static double thrustPerSailRpm = 0.1;
    public static double airflowPerSailRpm = 0.05;
    protected Vector3d thrustDirection;
    protected float totalSailPower;
    protected ScrollOptionBehaviour<ThrustDirection> thrustDirectionOption;
    protected PropellerActorBehaviour propeller;
    protected boolean slowingDown;
    protected float slowdownSpeed;

    public PropellerBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        Direction d = getBlockDirection();
        thrustDirection = new Vector3d(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        thrustDirectionOption = new ScrollOptionBehaviour<>(ThrustDirection.class,
                Component.translatable("aeronautics.thrust"), this,
                new CenteredSideValueBoxTransform((state, side) -> side.getAxis() != state.getValue(FACING).getAxis()));
        behaviours.add(thrustDirectionOption);
        propeller = new PropellerActorBehaviour(this,
                () -> running && getRotationSpeed() != 0 && totalSailPower > 0 && !isOverStressed());
        behaviours.add(propeller);
    }

    public ScrollOptionBehaviour<ThrustDirection> getThrustDirectionOption() { return thrustDirectionOption; }
    public PropellerActorBehaviour getPropeller() { return propeller; }

    @Override
    public PropellerBearingContraptionEntity getMovedContraption() {
        return movedContraption instanceof PropellerBearingContraptionEntity p ? p : null;
    }

    // Sails in front become the propeller; each sail block adds one to the sail power.
    @Override
    public void assemble() {
        BlockPos anchor = worldPosition.relative(getBlockDirection());
        Contraption contraption = new Contraption();
        if (!contraption.assemble(level, anchor)) return;
        totalSailPower = contraption.getBlocks().values().stream().filter(s -> s.getBlock() instanceof SailBlock).count();
        contraption.removeBlocksFromWorld(level, BlockPos.ZERO);
        movedContraption = PropellerBearingContraptionEntity.create(level, this, contraption);
        movedContraption.setPos(anchor.getX(), anchor.getY(), anchor.getZ());
        movedContraption.setRotationAxis(getBlockDirection().getAxis());
        level.addFreshEntity(movedContraption);
        running = true;
        angle = 0;
        contraptionInitialize();
        sendData();
    }

    public void contraptionInitialize() {
        Direction d = getBlockDirection();
        thrustDirection.set(d.getStepX(), d.getStepY(), d.getStepZ());
        propeller.setThrustDirection(thrustDirection);
    }

    // Losing power does not stop the rotor at once: it spins down from its last speed.
    @Override
    public void onSpeedChanged(float prevSpeed) {
        super.onSpeedChanged(prevSpeed);
        if (running && getSpeed() == 0 && prevSpeed != 0) {
            slowdownSpeed = prevSpeed;
            startDisassemblySlowdown();
        } else if (getSpeed() != 0) slowingDown = false;
    }

    public void startDisassemblySlowdown() {
        angle = getInterpolatedAngle(0);
        slowingDown = true;
    }

    @Override
    public void tick() {
        if (slowingDown && Math.abs(slowdownSpeed *= 0.9f) < 1) {
            slowingDown = false;
            slowdownSpeed = 0;
        }
        super.tick();
    }

    public float getRotationSpeed() { return slowingDown ? slowdownSpeed : running ? getSpeed() : 0; }

    // Degrees a tick, as the angle advances.
    public float getClampedRotationRate() { return convertToAngular(Mth.clamp(getRotationSpeed(), -256, 256)); }

    @Override
    public float getAngularSpeed() { return getClampedRotationRate(); }

    // RPM about the facing; negative thrust pushes along the thrust direction.
    private double facingRpm() {
        return getBlockDirection().getAxisDirection().getStep() * getClampedRotationRate() * 10 / 3.0;
    }

    public double getThrust() {
        return -thrustPerSailRpm * totalSailPower * facingRpm() * (thrustDirectionOption.get() == ThrustDirection.PULL ? -1 : 1);
    }

    public double getAirflowScaling() { return propeller.getAirflowScaling(airflowPerSailRpm * totalSailPower * facingRpm()); }
    public double getCurrentAirPressure() { return propeller.getAirPressure(); }
    public double getScaledThrust() { return -getThrust() * getAirflowScaling() * getCurrentAirPressure(); }

    // Pushes the craft along the plot-space direction with the scaled thrust, at the bearing.
    public void applyForces(ServerSubLevel subLevel, Vec3 direction, double timeStep) {
        Vector3d impulse = new Vector3d(direction.x, direction.y, direction.z).mul(getScaledThrust() * timeStep);
        subLevel.getRigidBody().applyImpulseAtPoint(new Vector3d(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5), impulse);
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putFloat("SailPower", totalSailPower);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        totalSailPower = tag.getFloat("SailPower");
        super.read(tag, registries, clientPacket);
    }

    public enum ThrustDirection implements INamedIconOptions {
        PUSH, PULL;

        @Override public AllIcons getIcon() { return this == PUSH ? AllIcons.I_ROTATE_CCW : AllIcons.I_REFRESH; }
        @Override public String getTranslationKey() { return "aeronautics.thrust." + name().toLowerCase(); }
    }
}
