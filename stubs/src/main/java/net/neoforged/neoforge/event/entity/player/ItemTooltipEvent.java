// Stand-in for NeoForge's ItemTooltipEvent: lets listeners add lines to an item's tooltip.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class ItemTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final Player entity;
    private final List<Component> toolTip;

    /**
     * There is no TooltipFlag or tooltip context argument here, unlike NeoForge's event, so their
     * getters are absent too.
     */
    public ItemTooltipEvent(ItemStack itemStack, Player entity, List<Component> toolTip) {
        this.itemStack = itemStack;
        this.entity = entity;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return itemStack; }

    public Player getEntity() { return entity; }

    public List<Component> getToolTip() { return toolTip; }
}
