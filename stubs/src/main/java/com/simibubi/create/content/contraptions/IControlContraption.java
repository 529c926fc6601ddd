// Stand-in for Create's IControlContraption: a block entity that drives a contraption entity.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;

public interface IControlContraption {
    boolean isAttachedTo(AbstractContraptionEntity contraption);
    void attach(ControlledContraptionEntity contraption);
    void onStall();
    boolean isValid();
    BlockPos getBlockPosition();
}
