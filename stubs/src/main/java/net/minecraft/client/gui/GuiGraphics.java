// Stand-in for Minecraft's GuiGraphics: records every text, fill, gradient and blit, with corners through the pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

public class GuiGraphics {
    // Host-only: one drawn element; (x1, y1) and (x2, y2) are its first and opposite corner on screen.
    public record Draw(String kind, String text, float x1, float y1, float x2, float y2, int color, int color2) {}

    public final List<Draw> drawn = new ArrayList<>();
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    // Host-only: a GUI pass over the client's window.
    public GuiGraphics(Minecraft minecraft) { this.minecraft = minecraft; }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public PoseStack pose() { return pose; }
    public void setColor(float r, float g, float b, float a) { RenderSystem.setShaderColor(r, g, b, a); }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        int w = font.width(text);
        add(dropShadow ? "text_shadow" : "text", text, x, y, x + w, y + font.lineHeight, color, color);
        return x + w;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        add("fill", null, Math.min(minX, maxX), Math.min(minY, maxY), Math.max(minX, maxX), Math.max(minY, maxY), color, color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        add("gradient", null, x1, y1, x2, y2, colorFrom, colorTo);
    }

    public void blit(ResourceLocation atlas, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        float[] c = RenderSystem.getShaderColor();
        // Nothing is drawn here; the tint recorded for a blit is the current shader color packed
        // as ARGB, each channel times 255 and truncated, so opaque white gives 0xFFFFFFFF.
        int argb = (int) (c[3] * 255) << 24 | (int) (c[0] * 255) << 16 | (int) (c[1] * 255) << 8 | (int) (c[2] * 255);
        String uv = atlas + " uv " + uOffset + "," + vOffset + " " + uWidth + "x" + vHeight + " of " + textureWidth + "x" + textureHeight;
        add("blit", uv, x, y, x + width, y + height, argb, argb);
    }

    private void add(String kind, String text, float x1, float y1, float x2, float y2, int color, int color2) {
        Vector3f a = pose.last().pose().transformPosition(new Vector3f(x1, y1, 0));
        Vector3f b = pose.last().pose().transformPosition(new Vector3f(x2, y2, 0));
        drawn.add(new Draw(kind, text, a.x, a.y, b.x, b.y, color, color2));
    }
}
