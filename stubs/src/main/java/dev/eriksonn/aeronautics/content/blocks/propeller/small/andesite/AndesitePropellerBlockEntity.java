// Stand-in for Aeronautics' AndesitePropellerBlockEntity: a shaft-driven propeller whose thrust follows its RPM.
package dev.eriksonn.aeronautics.content.blocks.propeller.small.andesite;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import dev.eriksonn.aeronautics.content.blocks.propeller.behaviour.PropellerActorBehaviour;
import dev.eriksonn.aeronautics.content.blocks.propeller.small.BasePropellerBlock;
import dev.ryanhcode.sable.api.block.propeller.BlockEntitySubLevelPropellerActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3d;

public class AndesitePropellerBlockEntity extends KineticBlockEntity implements BlockEntitySubLevelPropellerActor {
    // Plain config: thrust and airflow per RPM.
    public static double thrustPerRpm = 0.5;
    public static double airflowPerRpm = 0.25;
    protected PropellerActorBehaviour prop;
    protected float angle, prevAngle;

    public AndesitePropellerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        prop = createBehavior();
        behaviours.add(prop);
    }

    public PropellerActorBehaviour createBehavior() {
        PropellerActorBehaviour behaviour = new PropellerActorBehaviour(this, this::isActive);
        Direction d = getBlockDirection();
        behaviour.setThrustDirection(new Vector3d(d.getStepX(), d.getStepY(), d.getStepZ()));
        behaviour.getLayers().add(new PropellerActorBehaviour.PropellerLayer(0.0625, 1.5625, 0));
        return behaviour;
    }

    // The blade angle in degrees follows the shaft; it wraps by whole turns.
    @Override
    public void tick() {
        super.tick();
        prevAngle = angle;
        angle += convertToAngular(getSpeed());
        float shift = Math.abs(angle) > 360 ? Math.copySign(360f, angle) : 0;
        angle -= shift;
        prevAngle -= shift;
    }

    public float getAngle() { return angle; }
    public float getPreviousAngle() { return prevAngle; }
    public double getConfigThrust() { return thrustPerRpm; }
    public double getConfigAirflow() { return airflowPerRpm; }
    public double getThrust() { return getConfigThrust() * getDirectionIndependentSpeed(); }
    public double getAirflow() { return getConfigAirflow() * getDirectionIndependentSpeed(); }
    public boolean isActive() { return getSpeed() != 0 && !isOverStressed(); }
    public double getAirflowScaling() { return prop.getAirflowScaling(getAirflow()); }
    public double getCurrentAirPressure() { return prop.getAirPressure(); }
    public double getScaledThrust() { return getThrust() * getAirflowScaling() * getCurrentAirPressure(); }

    // Shaft speed signed by the facing's axis direction, flipped for a reversed propeller.
    public float getDirectionIndependentSpeed() {
        float s = getSpeed() * getBlockDirection().getAxisDirection().getStep();
        return getBlockState().getValue(BasePropellerBlock.REVERSED) ? -s : s;
    }

    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        if (!isActive()) return;
        Vector3d impulse = new Vector3d(prop.getThrustDirection()).mul(getScaledThrust() * timeStep);
        handle.applyImpulseAtPoint(new Vector3d(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5), impulse);
    }
}
