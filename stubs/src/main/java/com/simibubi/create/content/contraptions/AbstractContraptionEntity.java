// Stand-in for Create's AbstractContraptionEntity: the entity carrying a contraption.
package com.simibubi.create.content.contraptions;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public abstract class AbstractContraptionEntity extends Entity {
    protected Contraption contraption;

    public AbstractContraptionEntity(EntityType<?> entityTypeIn, Level worldIn) { super(entityTypeIn, worldIn); }

    /**
     * Only stores it; Create's version also links the contraption to this entity.
     */
    protected void setContraption(Contraption contraption) { this.contraption = contraption; }
    public Contraption getContraption() { return contraption; }

    public abstract void applyLocalTransforms(PoseStack matrixStack, float partialTicks);
}
