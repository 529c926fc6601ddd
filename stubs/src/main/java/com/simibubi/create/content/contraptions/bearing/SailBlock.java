// Stand-in for Create's SailBlock: a windmill sail that bearings carry along.
package com.simibubi.create.content.contraptions.bearing;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;

public class SailBlock extends Block {
    protected final boolean frame;
    protected final DyeColor color;

    protected SailBlock(Properties properties, boolean frame, DyeColor color) {
        super(properties);
        this.frame = frame;
        this.color = color;
    }
}
