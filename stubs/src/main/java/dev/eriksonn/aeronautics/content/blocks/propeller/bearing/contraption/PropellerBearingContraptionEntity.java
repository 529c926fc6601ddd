// Stand-in for Aeronautics' PropellerBearingContraptionEntity: the sails a propeller bearing spins, with a tilt.
package dev.eriksonn.aeronautics.content.blocks.propeller.bearing.contraption;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.simibubi.create.content.contraptions.IControlContraption;
import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing.PropellerBearingBlockEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.joml.Quaternionf;

public class PropellerBearingContraptionEntity extends ControlledContraptionEntity {
    private static final EntityType<PropellerBearingContraptionEntity> TYPE = new EntityType<>(1, 1);
    public Quaternionf tiltQuat = new Quaternionf();
    public Quaternionf previousTiltQuat = new Quaternionf();

    public PropellerBearingContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static PropellerBearingContraptionEntity create(Level level, IControlContraption controller, Contraption contraption) {
        PropellerBearingContraptionEntity entity = new PropellerBearingContraptionEntity(TYPE, level);
        entity.controllerPos = controller.getBlockPosition();
        entity.setContraption(contraption);
        return entity;
    }

    public PropellerBearingBlockEntity getBearingEntity() {
        return getController() instanceof PropellerBearingBlockEntity bearing ? bearing : null;
    }

    // Tilts about the anchor block centre, then turns the blades by the angle about the bearing axis.
    @Override
    public void applyLocalTransforms(PoseStack matrices, float partialTicks) {
        matrices.translate(.5, .5, .5);
        matrices.mulPose(previousTiltQuat.slerp(tiltQuat, partialTicks, new Quaternionf()));
        matrices.translate(-.5, -.5, -.5);
        super.applyLocalTransforms(matrices, partialTicks);
    }
}
