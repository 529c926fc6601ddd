package com.draroto.droneworks.content;

import com.draroto.droneworks.registry.DroneworksBlockEntities;

import dev.eriksonn.aeronautics.content.blocks.propeller.small.andesite.AndesitePropellerBlock;
import dev.eriksonn.aeronautics.content.blocks.propeller.small.andesite.AndesitePropellerBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Works like the Andesite propeller, but is bound to the Drone Propeller's entity type, which the
 * drone core finds and steers.
 */
public class DroneworksAndesitePropellerBlock extends AndesitePropellerBlock {
    public DroneworksAndesitePropellerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * This is the only difference from the Andesite propeller: the placed entity gets the Drone
     * Propeller type.
     */
    @Override
    public BlockEntityType<? extends AndesitePropellerBlockEntity> getBlockEntityType() {
        return DroneworksBlockEntities.DRONE_PROPELLER.get();
    }
}
