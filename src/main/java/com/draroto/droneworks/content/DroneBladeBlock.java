package com.draroto.droneworks.content;

import com.simibubi.create.content.contraptions.bearing.SailBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Drone Blade: a retextured windmill sail, nothing else, so bearings count it as a sail.
 */
public class DroneBladeBlock extends SailBlock {

    /**
     * Every sail behaviour is inherited unchanged, so all Drone Blades get the same fixed sail
     * flags.
     */
    public DroneBladeBlock(BlockBehaviour.Properties properties) {
        // A sail with canvas (not a frame) and no dye colour.
        super(properties, false, null);
    }
}
