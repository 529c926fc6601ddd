// Stand-in for blaze3d's Window: a framebuffer size and GUI scale, giving the scaled GUI size.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width, height;
    private double guiScale = 2;

    // Host-only: a window of the given framebuffer size.
    public Window(int width, int height) { setSize(width, height); }

    // Host-only: resizes the framebuffer.
    public void setSize(int width, int height) { this.width = width; this.height = height; }

    public void setGuiScale(double scale) { guiScale = scale; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }
}
