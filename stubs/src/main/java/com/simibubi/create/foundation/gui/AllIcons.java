// Stand-in for Create's AllIcons: the named icons of Create's icon sheet.
package com.simibubi.create.foundation.gui;

public record AllIcons(String name) {
    public static final AllIcons I_CONFIRM = new AllIcons("confirm"), I_DISABLE = new AllIcons("disable"),
            I_ROTATE_CCW = new AllIcons("rotate_ccw"), I_REFRESH = new AllIcons("refresh");
}
