// Stand-in for Create's ScrollValueBehaviour: a value box holding a clamped, scrollable number.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.*;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class ScrollValueBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<ScrollValueBehaviour> TYPE = new BehaviourType<>("scroll_value");
    public int value;
    public Component label;
    public ValueBoxTransform slotPositioning;
    protected int min, max = 1;
    protected Function<Integer, String> formatter = String::valueOf;

    public ScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(be);
        this.label = label;
        slotPositioning = slot;
    }

    public ScrollValueBehaviour between(int min, int max) { this.min = min; this.max = max; return this; }
    public ScrollValueBehaviour withFormatter(Function<Integer, String> formatter) { this.formatter = formatter; return this; }

    /**
     * Create's setValue also runs the change callback set with withCallback; this stub has no
     * callback.
     */
    public void setValue(int value) {
        value = Mth.clamp(value, min, max);
        if (value == this.value) return;
        this.value = value;
        blockEntity.setChanged();
        blockEntity.sendData();
    }

    public int getValue() { return value; }
    public String formatValue() { return formatter.apply(value); }
    public int netId() { return 0; }
    @Override public BehaviourType<?> getType() { return TYPE; }
    @Override public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) { nbt.putInt("ScrollValue", value); }
    @Override public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) { value = nbt.getInt("ScrollValue"); }
}
