// Stand-in for Minecraft's SoundType: a block's sound group, told apart by identity only.
package net.minecraft.world.level.block;

public class SoundType {
    /**
     * Unlike Minecraft's, these carry no sounds, volume or pitch.
     */
    public static final SoundType STONE = new SoundType(), WOOD = new SoundType(), WOOL = new SoundType(),
            METAL = new SoundType(), SCAFFOLDING = new SoundType();
}
