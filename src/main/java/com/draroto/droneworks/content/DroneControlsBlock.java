/*
 * Declares the Drone Controls block with a single horizontal FACING state, defaulting to NORTH and
 * set at placement from the placer's horizontal direction, and links it to
 * DroneControlsBlockEntity through Create's IBE. The entity reads that FACING to decide which
 * neighbouring side drives roll, pitch and yaw, so turning the block turns its whole control
 * layout.
 */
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
 * The Drone Controls block: turns the redstone signals around it into
 * flight axes, relative to its horizontal FACING.
 */
public class DroneControlsBlock extends Block implements IBE<DroneControlsBlockEntity> {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Built by simpleCodec, so the block is reconstructed from its properties alone; FACING lives
     * in the block state, not the codec.
     */
    public static final MapCodec<DroneControlsBlock> CODEC = simpleCodec(DroneControlsBlock::new);

    public DroneControlsBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Relies on createBlockStateDefinition having added FACING during the superclass
        // constructor; setting an unregistered property would throw.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getHorizontalDirection is the way the placing player looks, so FACING points away from
        // them and their forward side becomes the roll-positive front.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public Class<DroneControlsBlockEntity> getBlockEntityClass() {
        return DroneControlsBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends DroneControlsBlockEntity> getBlockEntityType() {
        // Fetched from the registry at call time, so the block entity type must already be
        // registered when this runs.
        return DroneworksBlockEntities.DRONE_CONTROLS.get();
    }
}
