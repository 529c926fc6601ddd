// Stand-in for Create's ControlledContraptionEntity: a contraption its controller turns about an axis.
package com.simibubi.create.content.contraptions;

import com.mojang.blaze3d.vertex.PoseStack;
import net.createmod.catnip.math.AngleHelper;
import net.minecraft.core.*;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.joml.Quaternionf;

public class ControlledContraptionEntity extends AbstractContraptionEntity {
    /**
     * A fixed 1 by 1 type; Create uses its registered entity type.
     */
    private static final EntityType<ControlledContraptionEntity> TYPE = new EntityType<>(1, 1);
    protected BlockPos controllerPos;
    protected Direction.Axis rotationAxis;
    protected float prevAngle, angle;

    public ControlledContraptionEntity(EntityType<?> type, Level world) { super(type, world); }

    public static ControlledContraptionEntity create(Level world, IControlContraption controller, Contraption contraption) {
        ControlledContraptionEntity entity = new ControlledContraptionEntity(TYPE, world);
        entity.controllerPos = controller.getBlockPosition();
        entity.setContraption(contraption);
        return entity;
    }

    public void setAngle(float angle) { this.angle = angle; }
    public void setRotationAxis(Direction.Axis rotationAxis) { this.rotationAxis = rotationAxis; }
    public Direction.Axis getRotationAxis() { return rotationAxis; }
    public float getAngle(float partialTicks) { return prevAngle + (((angle - prevAngle) % 360 + 540) % 360 - 180) * partialTicks; }
    public IControlContraption getController() { return level().getBlockEntity(controllerPos) instanceof IControlContraption c ? c : null; }

    @Override
    public void tick() {
        super.tick();
        prevAngle = angle;
    }

    /**
     * Only rotates about the block centre; Create's version also nudges the stack by a tiny offset
     * taken from the entity id.
     */
    @Override
    public void applyLocalTransforms(PoseStack matrixStack, float partialTicks) {
        Direction axis = Direction.get(Direction.AxisDirection.POSITIVE, rotationAxis);
        matrixStack.translate(.5, .5, .5);
        matrixStack.mulPose(new Quaternionf().rotationAxis(AngleHelper.rad(getAngle(partialTicks)), axis.getStepX(), axis.getStepY(), axis.getStepZ()));
        matrixStack.translate(-.5, -.5, -.5);
    }
}
