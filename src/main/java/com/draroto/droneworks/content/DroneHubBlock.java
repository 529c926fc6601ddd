package com.draroto.droneworks.content;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Drone Hub: a plain decorative block for the centre of a drone.
 */
public class DroneHubBlock extends Block {

    /**
     * The block has no state properties and no block entity, so the codec needs only the block
     * properties.
     */
    public static final MapCodec<DroneHubBlock> CODEC = simpleCodec(DroneHubBlock::new);

    public DroneHubBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }
}
