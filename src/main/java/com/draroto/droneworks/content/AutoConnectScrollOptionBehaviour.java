/*
 * Keeps the Auto-Connect choice as a scroll option over AutoConnectMode, labelled by a translation
 * key and shown in the given value-box slot. Its value is the chosen mode's ordinal, saved to and
 * loaded from NBT under one key, and a tag lacking that key yields 0, which is CONNECT.
 */
package com.draroto.droneworks.content;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * The Auto-Connect scroll box shown on the Flap Bearing.
 */
public class AutoConnectScrollOptionBehaviour extends ScrollOptionBehaviour<AutoConnectMode> {

    /**
     * One shared type instance that getType returns, letting the block entity identify this
     * behaviour among its others.
     */
    public static final BehaviourType<AutoConnectScrollOptionBehaviour> TYPE =
            new BehaviourType<>("droneworks_auto_connect");

    private static final String NBT_KEY = "AutoConnect";

    public AutoConnectScrollOptionBehaviour(SmartBlockEntity blockEntity, ValueBoxTransform slot) {
        super(AutoConnectMode.class, Component.translatable("droneworks.auto_connect"), blockEntity, slot);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    @Override
    public int netId() {
        return 1;
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        // Writes the same int for saves and client packets alike, since clientPacket is not
        // consulted.
        nbt.putInt(NBT_KEY, value);
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        // An absent key, such as in older saved data, falls back to 0, i.e. CONNECT.
        value = nbt.contains(NBT_KEY) ? nbt.getInt(NBT_KEY) : 0;
    }
}
