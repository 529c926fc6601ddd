/*
 * Registers one creative mode tab that uses the remote control as its icon and lists the ten
 * Droneworks items. The icon and the contents are supplied lazily, so the item holders are read
 * only after the items have been registered. Calling them earlier would fail.
 */
package com.draroto.droneworks.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** A Droneworks creative tab grouping all of the mod's items. */
public final class DroneworksCreativeTabs {

    /**
     * Tab register in the droneworks namespace; the tab is created only once this register is
     * attached to the mod event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "droneworks");

    /**
     * The title is the translation key itemGroup.droneworks, so the name shown comes from language
     * files.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> DRONEWORKS =
            CREATIVE_TABS.register("droneworks", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.droneworks"))
                    .icon(() -> new ItemStack(DroneworksBlocks.DRONE_REMOTE_CONTROL.get()))
                    .displayItems((parameters, output) -> {
                        // The items appear in the tab in the order of these accept calls: core and
                        // controls, then propulsion parts, the seat, the drone parts, and the
                        // remote last.
                        output.accept(DroneworksBlocks.DRONE_CORE_ITEM.get());
                        output.accept(DroneworksBlocks.DRONE_CONTROLS_ITEM.get());
                        output.accept(DroneworksBlocks.DRONE_PROPELLER_ITEM.get());
                        output.accept(DroneworksBlocks.TILTING_PROPELLER_BEARING_ITEM.get());
                        output.accept(DroneworksBlocks.FLAP_BEARING_ITEM.get());
                        output.accept(DroneworksBlocks.COMMANDER_SEAT_ITEM.get());
                        output.accept(DroneworksBlocks.DRONE_CAMERA_ITEM.get());
                        output.accept(DroneworksBlocks.DRONE_BLADE_ITEM.get());
                        output.accept(DroneworksBlocks.DRONE_HUB_ITEM.get());
                        output.accept(DroneworksBlocks.DRONE_REMOTE_CONTROL.get());
                    })
                    .build());

    /**
     * Private constructor, because the class only holds static fields.
     */
    private DroneworksCreativeTabs() {}
}
