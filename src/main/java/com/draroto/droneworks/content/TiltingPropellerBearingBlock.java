/*
 * Propeller bearing block that behaves as its parent except that it creates the tilting bearing
 * block entity type, which the drone core finds and drives with tilt and yaw commands.
 */
package com.draroto.droneworks.content;

import com.draroto.droneworks.registry.DroneworksBlockEntities;

import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing.PropellerBearingBlock;
import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing.PropellerBearingBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class TiltingPropellerBearingBlock extends PropellerBearingBlock {
    public TiltingPropellerBearingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends PropellerBearingBlockEntity> getBlockEntityType() {
        return DroneworksBlockEntities.TILTING_PROPELLER_BEARING.get();
    }
}
