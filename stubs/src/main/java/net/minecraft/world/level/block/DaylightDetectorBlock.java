// Stand-in for Minecraft's DaylightDetectorBlock: an analog source whose POWER (0..15) is set directly, to every side.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Unlike Minecraft's detector, there is no INVERTED property or sky-light update, so POWER holds
 * whatever callers set.
 */
public class DaylightDetectorBlock extends Block {
    public static final IntegerProperty POWER = BlockStateProperties.POWER;

    public DaylightDetectorBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(POWER); }
    @Override protected boolean isSignalSource(BlockState state) { return true; }
    @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return state.getValue(POWER); }
}
