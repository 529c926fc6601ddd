// Stand-in for Minecraft's EntityType: a kind of entity with its box size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(0.6F, 1.8F);
    private final float width, height;

    // Host-only constructor.
    public EntityType(float width, float height) { this.width = width; this.height = height; }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
