/*
 * Computes flight telemetry once per client tick for the craft the player rides in commander view,
 * or else the one observed through remote view, and draws it as a green HUD after the GUI renders.
 * onClientTick derives smoothed velocity from how the craft's bounding-box center moves, heading
 * and roll from the render pose combined with the core block's facing, height above ground from a
 * downward ray cast, and thrust from the core's top redstone signal. It stores all of these in
 * static fields. onRenderGui only reads those fields, and only while hudValid is set.
 */
package com.draroto.droneworks.client;

import com.draroto.droneworks.content.DroneCoreBlock;
import com.draroto.droneworks.content.DroneCoreBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.joml.Vector3d;

@EventBusSubscriber(modid = "droneworks", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class DroneworksFlightHud {

    private static final int HUD_COLOR = 0xFF34FF34;
    private static final int HUD_DIM = 0xFF1FA81F;
    /**
     * Fraction of the gap to the newest raw velocity closed each tick; after a sudden change,
     * about 68% of it shows four ticks later (1 - 0.75^4).
     */
    private static final double VELOCITY_SMOOTHING = 0.25;
    private static final double ARROW_LENGTH = 42.0;
    /**
     * Horizontal speed in blocks per second below which the direction arrow is hidden, so drift
     * and jitter near zero draw nothing.
     */
    private static final double MIN_ARROW_SPEED = 0.5;
    private static final float ARROWHEAD_SIZE = 6F;
    /**
     * Distance from the arrow tip back to the base of its 30° barbs, 6·cos 30° ≈ 5.2 px; the shaft
     * stops there instead of running into the tip.
     */
    private static final float ARROWHEAD_DEPTH = (float)(ARROWHEAD_SIZE * Math.cos(Math.toRadians(30.0)));
    /**
     * The vertical speed scale spans ±20 m/s at 3 px each, so it reaches 60 px above and below the
     * screen center.
     */
    private static final int VSPEED_RANGE = 20;
    private static final int VSPEED_PIXELS_PER_MPS = 3;

    private static boolean hudValid;
    /**
     * NaN whenever the downward ray finds no block within 1024 blocks; the renderer shows that as
     * "-- m".
     */
    private static double altitudeAgl = Double.NaN;
    private static double verticalSpeedMps;
    private static double speedKmh;
    private static int thrustSignal;
    private static Vector3d smoothedVelocity;
    /**
     * Horizontal unit vectors of the craft's heading in world space, recomputed each tick; the
     * renderer projects velocity onto them to get motion relative to the nose.
     */
    private static Vector3d craftRight = new Vector3d(1.0, 0.0, 0.0);
    private static Vector3d craftForward = new Vector3d(0.0, 0.0, 1.0);
    private static double rollRadians;
    /**
     * Bounding-box center from the previous tick; null means there is no previous sample yet, so
     * no velocity is measured on that tick.
     */
    private static Vector3d lastCenter;

    private DroneworksFlightHud() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Clearing the sample state here and below means the next craft's velocity starts fresh,
        // rather than blending with the last craft's motion.
        if (player == null) {
            hudValid = false;
            lastCenter = null;
            smoothedVelocity = null;
            return;
        }

        ClientSubLevel clientSubLevel = null;
        Entity vehicle = player.getVehicle();
        // A seated commander view takes priority; the remote-view sub-level is only used when that
        // lookup finds nothing.
        if (DroneworksCommanderCamera.isActive()
                && vehicle != null
                && Sable.HELPER.getContaining(player.level(), vehicle.position()) instanceof ClientSubLevel seated) {
            clientSubLevel = seated;
        }

        if (clientSubLevel == null && DroneworksRemoteView.isActive()) {
            clientSubLevel = DroneworksRemoteView.getObservedSubLevel();
        }

        if (clientSubLevel == null) {
            hudValid = false;
            lastCenter = null;
            smoothedVelocity = null;
            return;
        }

        Level level = player.level();
        BoundingBox3dc bounds = clientSubLevel.boundingBox();
        Vector3d center = bounds.center();

        // Per-tick movement of the craft's center, scaled to blocks per second
        if (lastCenter != null) {
            Vector3d raw = new Vector3d(center).sub(lastCenter).mul(20.0);
            // The first measured step seeds the smoothed value directly instead of easing in from
            // zero.
            if (smoothedVelocity == null) {
                smoothedVelocity = new Vector3d(raw);
            } else {
                // Example: smoothed 8 and raw 12 gives 8 + 0.25·(12 − 8) = 9.
                smoothedVelocity.lerp(raw, VELOCITY_SMOOTHING);
            }
        }
        // Keeps its own vector, separate from the one bounds.center() returned, and reuses it on
        // later ticks.
        if (lastCenter == null) {
            lastCenter = new Vector3d(center);
        } else {
            lastCenter.set(center);
        }

        Vector3d velocity = smoothedVelocity != null ? smoothedVelocity : new Vector3d();
        verticalSpeedMps = velocity.y;
        // Horizontal speed only, converted from blocks per second with ×3.6; 10 blocks/s reads as
        // 36 km/h.
        speedKmh = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z) * 3.6;

        DroneCoreBlockEntity core = DroneworksClientCores.findOwnerCore(clientSubLevel);
        Direction coreFacing = core != null
                ? core.getBlockState().getValue(DroneCoreBlock.FACING)
                : null;
        // The core's facing gives the nose direction in the craft's local frame; without a core,
        // local +Z counts as forward.
        Vector3d localForward = coreFacing != null
                ? new Vector3d(coreFacing.getStepX(), 0.0, coreFacing.getStepZ())
                : new Vector3d(0.0, 0.0, 1.0);
        Vector3d forward = new Vector3d(clientSubLevel.renderPose().orientation().transform(localForward));
        // Flattening to the horizontal plane keeps pitch out of the heading; if the nose points
        // straight up or down, the heading falls back to world +Z.
        forward.y = 0.0;
        if (forward.lengthSquared() > 1.0E-6) {
            forward.normalize();
        } else {
            forward.set(0.0, 0.0, 1.0);
        }
        // Rotates forward 90° about Y; forward (0,0,1) gives right (−1,0,0), matching the local
        // default used for localRight below.
        craftRight = new Vector3d(-forward.z, 0.0, forward.x);
        craftForward = new Vector3d(forward);

        Vector3d localRight = coreFacing != null
                ? new Vector3d(-coreFacing.getStepZ(), 0.0, coreFacing.getStepX())
                : new Vector3d(-1.0, 0.0, 0.0);
        Vector3d rightWorld = new Vector3d(clientSubLevel.renderPose().orientation().transform(localRight));
        // Roll is the angle between the craft's rotated right axis and the level heading's right
        // axis: 0 when level, positive when that axis tilts upward.
        rollRadians = Math.atan2(rightWorld.y, rightWorld.dot(craftRight));

        // Ray cast straight down from the underside of the craft
        Vec3 from = new Vec3(center.x, bounds.minY() + 0.05, center.z);
        Vec3 to = new Vec3(center.x, bounds.minY() - 1024.0, center.z);
        BlockHitResult hit = level.clip(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        // Height is measured from the box bottom to the hit point; minY 80 and a hit at y 64 give
        // 16 m.
        altitudeAgl = hit.getType() == HitResult.Type.MISS ? Double.NaN : bounds.minY() - hit.getLocation().y;

        // Maps redstone strength 0–15 to a percentage; a signal of 8 shows 53%.
        thrustSignal = core != null
                ? Math.round((core.getTopRedstoneSignal() / 15.0F) * 100.0F)
                : 0;
        // Set only after every field above is updated, so the renderer never draws from a
        // half-filled tick.
        hudValid = true;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!hudValid) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        GuiGraphics graphics = event.getGuiGraphics();
        int cx = graphics.guiWidth() / 2;
        int cy = graphics.guiHeight() / 2;

        // The W symbol rotates with roll, while the two dim bars beside it stay fixed as a level
        // reference.
        drawW(graphics, cx, cy, rollRadians, HUD_COLOR);
        drawLine(graphics, cx - 26, cy, cx - 15, cy, HUD_DIM);
        drawLine(graphics, cx + 15, cy, cx + 26, cy, HUD_DIM);

        Vector3d velocity = smoothedVelocity != null ? smoothedVelocity : new Vector3d();
        double forwardSpeed = velocity.dot(craftForward);
        double lateralSpeed = velocity.dot(craftRight);
        if (Math.sqrt(forwardSpeed * forwardSpeed + lateralSpeed * lateralSpeed) > MIN_ARROW_SPEED) {
            // The angle is taken relative to the nose, so straight ahead gives yaw 0 and a
            // direction of (0, −1): the tip sits 42 px above center. Lateral motion tilts the
            // arrow to the right on screen.
            double yaw = Math.atan2(lateralSpeed, forwardSpeed);
            float dirX = (float) Math.sin(yaw);
            float dirY = (float) -Math.cos(yaw);
            float tipX = cx + dirX * (float) ARROW_LENGTH;
            float tipY = cy + dirY * (float) ARROW_LENGTH;
            drawLine(graphics, cx, cy, tipX - dirX * ARROWHEAD_DEPTH, tipY - dirY * ARROWHEAD_DEPTH, HUD_COLOR);
            drawArrowhead(graphics, cx, cy, tipX, tipY, HUD_COLOR);
        }

        int lx = cx - 165;
        int ly = cy - 10;
        graphics.drawString(font, String.format("THR %d%%", thrustSignal), lx, ly, HUD_COLOR);
        graphics.drawString(font, String.format("SPD %.0f km/h", speedKmh), lx, ly + 12, HUD_COLOR);

        int vx = cx + 120;
        // One tick per 1 m/s, with the 8 px ticks at every multiple of 5; the zero tick is drawn
        // in the bright color.
        for (int i = -VSPEED_RANGE; i <= VSPEED_RANGE; i++) {
            int by = cy - i * VSPEED_PIXELS_PER_MPS;
            int len = (i == 0 || i % 5 == 0) ? 8 : 4;
            drawLine(graphics, vx, by, vx + len, by, i == 0 ? HUD_COLOR : HUD_DIM);
        }
        String altText = Double.isNaN(altitudeAgl) ? "-- m" : String.format("%.0f m", altitudeAgl);
        // The altitude text is right-aligned so it ends 8 px left of the scale.
        graphics.drawString(font, altText, vx - 8 - font.width(altText), cy - 4, HUD_COLOR);
        // Only the marker is clamped to the scale: at 25 m/s it sits 60 px above center while the
        // label still reads +25.0.
        double vsClamped = Math.max(-VSPEED_RANGE, Math.min(VSPEED_RANGE, verticalSpeedMps));
        int vsy = cy - (int) Math.round(vsClamped * VSPEED_PIXELS_PER_MPS);
        int triTip = vx + 12;
        drawLeftTriangle(graphics, triTip, vsy, 4, HUD_COLOR);
        graphics.drawString(font, String.format("%+.1f m/s", verticalSpeedMps), triTip + 9, vsy - 4, HUD_COLOR);
    }

    /**
     * Draws rows dy = −size..size, each running from tipX+|dy| to tipX+size+1, so the triangle
     * points left at tipX; size 4 gives 9 rows, the middle one 5 px wide.
     */
    private static void drawLeftTriangle(GuiGraphics graphics, int tipX, int tipY, int size, int color) {
        for (int dy = -size; dy <= size; dy++) {
            graphics.fill(tipX + Math.abs(dy), tipY + dy, tipX + size + 1, tipY + dy + 1, color);
        }
    }

    /**
     * Rotates the five W points by roll around the center, with screen y negated so positive local
     * y is up; positive roll turns the right tip (9,2) upward.
     */
    private static void drawW(GuiGraphics graphics, float cx, float cy, double roll, int color) {
        float[][] pts = {{-9, 2}, {-4, -3}, {0, 1}, {4, -3}, {9, 2}};
        float cos = (float) Math.cos(roll);
        float sin = (float) Math.sin(roll);
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < pts.length; i++) {
            float lx = pts[i][0];
            float ly = pts[i][1];
            float sx = cx + lx * cos - ly * sin;
            float sy = cy - (lx * sin + ly * cos);
            if (i > 0) {
                drawLine(graphics, prevX, prevY, sx, sy, color);
            }
            prevX = sx;
            prevY = sy;
        }
    }

    /**
     * Makes the two barbs by rotating the reversed shaft direction by ±30° and scaling to
     * ARROWHEAD_SIZE; draws nothing for a shaft under 1 px.
     */
    private static void drawArrowhead(GuiGraphics graphics, float fromX, float fromY, float tipX, float tipY, int color) {
        double dx = tipX - fromX;
        double dy = tipY - fromY;
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length < 1.0) {
            return;
        }
        dx /= length;
        dy /= length;
        double size = ARROWHEAD_SIZE;
        double angle = Math.toRadians(30.0);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double bx = -dx;
        double by = -dy;
        drawLine(graphics, tipX, tipY, (float) (tipX + (bx * cos - by * sin) * size), (float) (tipY + (bx * sin + by * cos) * size), color);
        drawLine(graphics, tipX, tipY, (float) (tipX + (bx * cos + by * sin) * size), (float) (tipY + (-bx * sin + by * cos) * size), color);
    }

    /**
     * Draws a 1 px line as a filled rectangle in a rotated pose: translate to the start, rotate to
     * the line's angle, then shift half a pixel so the rectangle straddles the path. Lines under
     * 0.5 px are skipped. Length is rounded to whole pixels, and push/pop restores the pose
     * afterwards.
     */
    private static void drawLine(GuiGraphics graphics, float x1, float y1, float x2, float y2, int color) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length < 0.5f) {
            return;
        }
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(x1, y1, 0);
        pose.mulPose(Axis.ZP.rotation((float) Math.atan2(dy, dx)));
        pose.translate(0, -0.5f, 0);
        graphics.fill(0, 0, Math.round(length), 1, color);
        pose.popPose();
    }
}
