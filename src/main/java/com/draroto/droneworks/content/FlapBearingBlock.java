package com.draroto.droneworks.content;

import com.draroto.droneworks.registry.DroneworksBlockEntities;
import com.simibubi.create.content.contraptions.bearing.BearingBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Flap Bearing block: a Create bearing whose front holds the flap and whose back takes the
 * shaft.
 */
public class FlapBearingBlock extends BearingBlock implements IBE<FlapBearingBlockEntity> {

    public FlapBearingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<FlapBearingBlockEntity> getBlockEntityClass() {
        return FlapBearingBlockEntity.class;
    }

    /**
     * Returns the type whose entity is FlapBearingBlockEntity. The mod load test checks that it
     * accepts this block's default state.
     */
    @Override
    public BlockEntityType<? extends FlapBearingBlockEntity> getBlockEntityType() {
        return DroneworksBlockEntities.FLAP_BEARING.get();
    }
}
