// Stand-in for Create's INamedIconOptions: an option shown with an icon and a translated name.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.gui.AllIcons;

public interface INamedIconOptions {
    AllIcons getIcon();
    String getTranslationKey();
}
