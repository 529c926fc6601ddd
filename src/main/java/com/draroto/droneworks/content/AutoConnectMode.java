/*
 * Defines the two choices of the Flap Bearing's Auto-Connect option, each pairing a Create icon
 * with the translation key the option box displays. CONNECT has ordinal 0, so a stored value of 0
 * selects it.
 */
package com.draroto.droneworks.content;

import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.gui.AllIcons;

/**
 * The Flap Bearing's "Auto-Connect" behaviour.
 */
public enum AutoConnectMode implements INamedIconOptions {

    CONNECT(AllIcons.I_CONFIRM, "droneworks.auto_connect.connect"),
    IGNORE(AllIcons.I_DISABLE, "droneworks.auto_connect.ignore");

    private final AllIcons icon;
    private final String translationKey;

    AutoConnectMode(AllIcons icon, String translationKey) {
        this.icon = icon;
        this.translationKey = translationKey;
    }

    @Override
    public AllIcons getIcon() {
        return icon;
    }

    @Override
    public String getTranslationKey() {
        return translationKey;
    }
}
