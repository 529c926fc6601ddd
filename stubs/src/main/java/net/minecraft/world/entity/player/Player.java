// Stand-in for Minecraft's Player: a living entity that is shown messages and uses items.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    // Host-only: every message shown to this player, in order.
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level) { super(EntityType.PLAYER, level); }

    public void displayClientMessage(Component message, boolean overlay) { messages.add(message); }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    /**
     * Fixed here; Minecraft lowers it when crouching.
     */
    @Override public float getEyeHeight() { return 1.62F; }
}
