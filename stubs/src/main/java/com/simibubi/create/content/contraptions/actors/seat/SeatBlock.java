// Stand-in for Create's SeatBlock: a dyed seat that an entity sits on through a SeatEntity.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class SeatBlock extends Block {
    protected final DyeColor color;

    public SeatBlock(Properties properties, DyeColor color) { super(properties); this.color = color; }

    public static void sitDown(Level world, BlockPos pos, Entity entity) {
        SeatEntity seat = new SeatEntity(world, pos);
        seat.setPos(pos.getX() + .5, pos.getY(), pos.getZ() + .5);
        world.addFreshEntity(seat);
        entity.startRiding(seat);
    }
}
