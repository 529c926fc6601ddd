// Stand-in for Minecraft's LevelAccessor: a readable level that knows its side.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}
