// Stand-in for Create's ScrollOptionBehaviour: a value box that picks one constant of an enum.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import net.minecraft.network.chat.Component;

public class ScrollOptionBehaviour<E extends Enum<E> & INamedIconOptions> extends ScrollValueBehaviour {
    private final E[] options;

    public ScrollOptionBehaviour(Class<E> enum_, Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(label, be, slot);
        options = enum_.getEnumConstants();
        between(0, options.length - 1).withFormatter(i -> options[i].getTranslationKey());
    }

    public E get() { return options[value]; }
}
