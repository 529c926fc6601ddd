/*
 * Draws a VHS-style overlay while remote FPV is active: noise texture static whose opacity follows
 * signal interference, faint scanlines, an occasional tinted band sweeping down the screen, top
 * and bottom darkening that deepens with interference, and a blinking LOW SIGNAL label near the
 * signal limit. Glitch timing lives in static fields measured in wall-clock milliseconds.
 * scheduleGlitch runs before the band check each frame, and resetting nextGlitchAt to 0 when FPV
 * ends delays the first glitch after each return by 3 s.
 */
package com.draroto.droneworks.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "droneworks", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class DroneworksFpvOverlay {

    private static final ResourceLocation NOISE = ResourceLocation.fromNamespaceAndPath("droneworks", "textures/misc/vhs_noise.png");
    /**
     * The noise texture is addressed as 512×512 and sampled through a 256×256 window whose offset,
     * 0–255 on each axis, is chosen fresh every frame so the static flickers.
     */
    private static final int TEX = 512;
    private static final int WINDOW = 256;

    private static final RandomSource RANDOM = RandomSource.create();
    private static final int[] GLITCH_COLORS = {0x33E0FF, 0xFF33CC, 0x88FF33, 0xFFAA22, 0x5599FF};
    private static final float LOW_SIGNAL_AT = 0.6F;

    /**
     * Zero means no glitch is scheduled yet; the next scheduleGlitch call fills it in.
     */
    private static long nextGlitchAt = 0;
    private static long glitchStart = 0;
    private static long glitchDuration = 0;
    private static int glitchThickness = 3;
    private static int glitchColor = GLITCH_COLORS[0];

    private DroneworksFpvOverlay() {}

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!DroneworksRemoteView.fpvActive()) {
            nextGlitchAt = 0;
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int w = graphics.guiWidth();
        int h = graphics.guiHeight();
        float intensity = DroneworksRemoteView.signalInterference();
        long now = System.currentTimeMillis();

        scheduleGlitch(now);

        RenderSystem.enableBlend();

        drawStatic(graphics, w, h, intensity);
        drawScanlines(graphics, w, h);
        if (now < glitchStart + glitchDuration) {
            drawGlitchBand(graphics, w, h, now);
        }
        drawVignette(graphics, w, h, intensity);

        // Restores full, untinted color before the label so earlier tint and alpha settings don't
        // carry over.
        graphics.setColor(1F, 1F, 1F, 1F);

        drawLowSignal(graphics, w, h, DroneworksRemoteView.signalProximity(), now);
    }

    private static void drawLowSignal(GuiGraphics graphics, int w, int h, float proximity, long now) {
        // Shown from the threshold on, blinking every 400 ms
        if (proximity < LOW_SIGNAL_AT || (now / 400) % 2 != 0) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        String text = "LOW SIGNAL";
        float scale = 1.7F;
        // Places the label below center by an eighth of the screen height, but never less than 28
        // px.
        int y = h / 2 + Math.max(28, h / 8);
        graphics.pose().pushPose();
        graphics.pose().translate(w / 2.0, y, 0);
        graphics.pose().scale(scale, scale, 1F);
        // Offsetting by half the text width centers the label on the translated point; the 1.7
        // scale is applied around that point.
        graphics.drawString(font, text, -font.width(text) / 2, 0, 0xFFFF3030, true);
        graphics.pose().popPose();
    }

    private static void scheduleGlitch(long now) {
        // The first call after a reset only schedules a glitch 3 s ahead. Each glitch then lasts
        // 300–799 ms, is 2–5 px thick and uses one of five tints, and the next one is due
        // 5000–9999 ms later.
        if (nextGlitchAt == 0) {
            nextGlitchAt = now + 3000;
        }
        if (now >= nextGlitchAt) {
            glitchStart = now;
            glitchDuration = 300 + RANDOM.nextInt(500);
            glitchThickness = 2 + RANDOM.nextInt(4);
            glitchColor = GLITCH_COLORS[RANDOM.nextInt(GLITCH_COLORS.length)];
            nextGlitchAt = now + 5000 + RANDOM.nextInt(5000);
        }
    }

    private static void drawStatic(GuiGraphics graphics, int w, int h, float intensity) {
        int ox = RANDOM.nextInt(TEX - WINDOW);
        int oy = RANDOM.nextInt(TEX - WINDOW);
        graphics.setColor(1F, 1F, 1F, intensity);
        graphics.blit(NOISE, 0, 0, w, h, ox, oy, WINDOW, WINDOW, TEX, TEX);
        graphics.setColor(1F, 1F, 1F, 1F);
    }

    private static void drawScanlines(GuiGraphics graphics, int w, int h) {
        int color = 0x14000000;
        // Every third row gets a 1 px black line at alpha 0x14 (about 8% opacity).
        for (int y = 0; y < h; y += 3) {
            graphics.fill(0, y, w, y + 1, color);
        }
    }

    private static void drawGlitchBand(GuiGraphics graphics, int w, int h, long now) {
        // Progress runs from 0 to 1 over the glitch, moving y from −thickness down to h, so the
        // band enters above the top and leaves at the bottom. With h 240, thickness 3 and progress
        // 0.5, y = 121 − 3 = 118.
        float progress = (float) (now - glitchStart) / glitchDuration;
        int span = h + glitchThickness;
        int y = (int) (progress * span) - glitchThickness;
        float r = ((glitchColor >> 16) & 0xFF) / 255F;
        float g = ((glitchColor >> 8) & 0xFF) / 255F;
        float b = (glitchColor & 0xFF) / 255F;
        int ox = RANDOM.nextInt(TEX - WINDOW);
        // Limiting oy to TEX − thickness keeps the sampled rows inside the texture.
        int oy = RANDOM.nextInt(TEX - glitchThickness);
        graphics.setColor(r, g, b, 0.05F);
        graphics.blit(NOISE, 0, y, w, glitchThickness, ox, oy, WINDOW, glitchThickness, TEX, TEX);
        graphics.setColor(1F, 1F, 1F, 1F);
        // A faint tinted line at alpha 0x0D marks the band's leading edge.
        graphics.fill(0, y, w, y + 1, 0x0D000000 | (glitchColor & 0x00FFFFFF));
    }

    private static void drawVignette(GuiGraphics graphics, int w, int h, float intensity) {
        // The gradient depth is a fifth of the smaller screen side, at least 24 px. Alpha rises
        // from 0x10 at zero interference to 0x65 at intensity 1.
        int edge = Math.max(24, Math.min(w, h) / 5);
        int dark = (int) (0x10 + 0x55 * intensity) << 24;
        int clear = 0x00000000;
        graphics.fillGradient(0, 0, w, edge, dark, clear);
        graphics.fillGradient(0, h - edge, w, h, clear, dark);
    }
}
