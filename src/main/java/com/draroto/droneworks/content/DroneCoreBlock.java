package com.draroto.droneworks.content;

import com.draroto.droneworks.registry.DroneworksBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * The Drone Core block: flies the craft it sits on from the redstone signals around it. Its
 * horizontal FACING is the craft's heading; the clockwise side is the altitude hold input.
 */
public class DroneCoreBlock extends Block implements IBE<DroneCoreBlockEntity> {

    /**
     * Only horizontal values are allowed, so the heading never points up or down and always has a
     * clockwise side for the altitude hold input.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final MapCodec<DroneCoreBlock> CODEC = simpleCodec(DroneCoreBlock::new);

    public DroneCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The placer's horizontal look direction becomes the craft's heading.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /**
     * IBE uses these two methods to find and create the core's block entity.
     */
    @Override
    public Class<DroneCoreBlockEntity> getBlockEntityClass() {
        return DroneCoreBlockEntity.class;
    }

    /**
     * This type must accept this block's states. The mod load test checks that it accepts the core
     * and rejects Drone Controls.
     */
    @Override
    public BlockEntityType<? extends DroneCoreBlockEntity> getBlockEntityType() {
        return DroneworksBlockEntities.DRONE_CORE.get();
    }
}
