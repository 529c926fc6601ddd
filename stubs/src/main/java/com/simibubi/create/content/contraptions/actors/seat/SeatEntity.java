// Stand-in for Create's SeatEntity: the invisible entity a seated entity rides.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {
    private static final EntityType<SeatEntity> TYPE = new EntityType<>(.25F, .35F);

    public SeatEntity(EntityType<?> type, Level world) { super(type, world); }
    public SeatEntity(Level world, BlockPos pos) { this(TYPE, world); }
}
