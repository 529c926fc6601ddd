package com.draroto.droneworks.content;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * The Drone Camera block: a Drone Remote Control linked to it gives a first-person view looking
 * along its FACING. It has no block entity.
 */
public class DroneCameraBlock extends Block {

    /**
     * This is the full six-way FACING, so the camera can point straight up or down, unlike the
     * Drone Core's horizontal heading.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    /**
     * The block keeps no construction data beyond its properties, so the simple codec is enough.
     */
    public static final MapCodec<DroneCameraBlock> CODEC = simpleCodec(DroneCameraBlock::new);

    public DroneCameraBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North is only the default. Placement replaces it with the placer's look direction.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The camera looks the way the placing player looks.
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
