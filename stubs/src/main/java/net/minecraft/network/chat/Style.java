// Stand-in for Minecraft's Style: here only the text color.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);
    private final TextColor color;

    private Style(TextColor color) { this.color = color; }

    public TextColor getColor() { return color; }
    public Style withColor(TextColor c) { return new Style(c); }
    /**
     * Non-color formats such as BOLD are ignored here; Minecraft applies them.
     */
    public Style applyFormat(ChatFormatting f) {
        return f == ChatFormatting.RESET ? EMPTY : f.isColor() ? withColor(TextColor.fromRgb(f.getColor())) : this;
    }
}
