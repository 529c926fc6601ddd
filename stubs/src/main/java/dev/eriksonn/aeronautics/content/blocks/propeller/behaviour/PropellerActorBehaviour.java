// Stand-in for Aeronautics' PropellerActorBehaviour: a propeller's thrust axis, blade layers, air and particles.
package dev.eriksonn.aeronautics.content.blocks.propeller.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3d;

public class PropellerActorBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<PropellerActorBehaviour> TYPE = new BehaviourType<>("propeller_actor");
    private final BooleanSupplier active;
    private final Vector3d thrustDirection = new Vector3d(0, 1, 0);
    private final List<PropellerLayer> layers = new ArrayList<>();
    private BiConsumer<Vector3d, RandomSource> particlePositionUpdater;

    public PropellerActorBehaviour(SmartBlockEntity be, BooleanSupplier active) {
        super(be);
        this.active = active;
    }

    @Override public BehaviourType<?> getType() { return TYPE; }
    public boolean isActive() { return active.getAsBoolean(); }
    public void setThrustDirection(Vector3d direction) { thrustDirection.set(direction); }
    public Vector3d getThrustDirection() { return thrustDirection; }
    public List<PropellerLayer> getLayers() { return layers; }
    public void setParticlePositionUpdater(BiConsumer<Vector3d, RandomSource> updater) { particlePositionUpdater = updater; }

    // Air pressure 1 at sea level (y 63), falling off with world height.
    public double getAirPressure() {
        SubLevel s = subLevel();
        Vec3 c = Vec3.atCenterOf(blockEntity.getBlockPos());
        double y = s == null ? c.y : s.logicalPose().transformPosition(c).y;
        return Math.exp((63 - y) / 1024.0);
    }

    // Thrust fades as the craft's speed along the thrust axis nears the airflow speed.
    public double getAirflowScaling(double airflow) {
        if (Math.abs(airflow) < 1e-6 || !(subLevel() instanceof ServerSubLevel s)) return 1;
        Vector3d axis = s.logicalPose().transformNormal(thrustDirection, new Vector3d());
        return Mth.clamp(1 - Math.abs(axis.dot(s.getRigidBody().getLinearVelocity())) / Math.abs(airflow), 0, 1);
    }

    private SubLevel subLevel() {
        return Sable.HELPER.getContaining(blockEntity.getLevel(), Vec3.atCenterOf(blockEntity.getBlockPos()));
    }

    public record PropellerLayer(double innerRadiusSquared, double outerRadiusSquared, double offset) {
    }
}
