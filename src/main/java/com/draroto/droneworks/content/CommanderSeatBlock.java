package com.draroto.droneworks.content;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Commander Seat: for now this is just a gray Create seat.
 */
public class CommanderSeatBlock extends SeatBlock {

    /**
     * Behaves as a Create seat with its dye colour fixed to gray.
     */
    public CommanderSeatBlock(BlockBehaviour.Properties properties) {
        super(properties, DyeColor.GRAY);
    }
}
