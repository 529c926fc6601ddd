// Stand-in for Minecraft's CreativeModeTab: a titled tab with an icon and its items in display order.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    CreativeModeTab(Builder b) { displayName = b.displayName; icon = b.icon; generator = b.generator; }

    public static Builder builder() { return new Builder(); }
    public Component getDisplayName() { return displayName; }
    public ItemStack getIconItem() { return icon.get(); }

    public Collection<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        // Runs the generator on every call, without permissions, and keeps duplicates; Minecraft
        // builds the list when tabs refresh and throws on a repeated stack.
        generator.accept(new ItemDisplayParameters(false), items::add);
        return items;
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator = (parameters, output) -> {};

        public Builder title(Component title) { displayName = title; return this; }
        public Builder icon(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }

    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters parameters, Output output); }

    public record ItemDisplayParameters(boolean hasPermissions) {}

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }
}
