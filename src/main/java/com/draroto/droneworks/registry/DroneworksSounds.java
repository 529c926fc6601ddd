/*
 * Registers a single propeller sound event in the droneworks namespace through a deferred
 * register.
 */
package com.draroto.droneworks.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the mod's sound events. */
public final class DroneworksSounds {

    /**
     * Like the other registers, this one must be attached to the mod event bus, or the propeller
     * event is never created.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "droneworks");

    /** The propeller sound, registered as a variable-range event. */
    public static final DeferredHolder<SoundEvent, SoundEvent> PROPELLER =
            SOUND_EVENTS.register("propeller", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("droneworks", "propeller")));

    /**
     * Private constructor, because the class only holds static fields.
     */
    private DroneworksSounds() {}
}
