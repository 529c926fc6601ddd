// Stand-in for Create's SeatBlock: a dyed seat that an entity sits on through a SeatEntity.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class SeatBlock extends Block {
    protected final DyeColor color;

    public SeatBlock(Properties properties, DyeColor color) { super(properties); this.color = color; }

    // A player who uses the seat, not sneaking and not already riding, sits down on it.
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (player.isShiftKeyDown() || player.isPassenger()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        sitDown(level, pos, player);
        return ItemInteractionResult.SUCCESS;
    }

    public static void sitDown(Level world, BlockPos pos, Entity entity) {
        // There is no client-side check here; Create's seat spawns the SeatEntity only on the
        // server.
        SeatEntity seat = new SeatEntity(world, pos);
        seat.setPos(pos.getX() + .5, pos.getY(), pos.getZ() + .5);
        world.addFreshEntity(seat);
        entity.startRiding(seat);
    }
}
