// Stand-in for Minecraft's LivingEntity: health, body and head yaw, and the items in its hands.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    private float health = 20.0F;
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    /**
     * Stores any value; Minecraft clamps health between zero and the maximum health.
     */
    public void setHealth(float health) { this.health = health; }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
    @Override public void tick() { super.tick(); yBodyRotO = yBodyRot; yHeadRotO = yHeadRot; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }
    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }
}
