/*
 * Holds the client's remote-camera state, which handleStatus overwrites from each
 * RemoteViewStatusPayload and the static queries read back. computeCameraPose runs once per frame
 * with a partial tick. It finds the observed sublevel from the seat position, falling back to the
 * payload's craft center, and updates the smoothed signal proximity. It then returns either a
 * first-person pose mounted at the seat block or a third-person orbit pose that trails the craft
 * heading at zoomDistance. The scroll and hand-render handlers act only while the view is active
 * and the player rides nothing, and link on/off edges load or shut down the post shader.
 */
package com.draroto.droneworks.client;

import com.draroto.droneworks.content.DroneCameraBlock;
import com.draroto.droneworks.remote.RemoteViewStatusPayload;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

/**
 * Client-side remote-drone camera state: yaw-locked tracking, zoom, roll, FPV,
 * hand hiding, and the FPV shader, driven by the network link.
 */
@EventBusSubscriber(modid = "droneworks", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class DroneworksRemoteView {

    /**
     * Caps how fast cameraHeading turns toward targetHeading; at 60 fps (about 0.0167 s per frame)
     * that is about 3 degrees per frame.
     */
    private static final double MAX_CATCHUP_DEG_PER_SEC = 180.0;

    /**
     * Third-person orbit distance in blocks behind the craft; each scroll notch moves it by
     * ZOOM_STEP, kept within ZOOM_MIN..ZOOM_MAX.
     */
    private static final double ZOOM_DEFAULT = 8.0;
    private static final double ZOOM_MIN = 2.0;
    private static final double ZOOM_MAX = 48.0;
    private static final double ZOOM_STEP = 2.0;

    private static final float BASE_GRAIN = 0.18f;
    private static final float MAX_GRAIN = 0.9f;
    /**
     * Fraction of the link range, compared against signalProximity, which runs 0..1.
     */
    private static final float RAMP_START = 0.5f;

    /**
     * Post-processing chain kept loaded in the game renderer while the link is active.
     */
    private static final ResourceLocation FPV_SHADER =
            ResourceLocation.fromNamespaceAndPath("droneworks", "shaders/post/fpv.json");

    /**
     * These statics are written by handleStatus and read every frame by computeCameraPose, so a
     * client has exactly one remote view.
     */
    private static boolean active;
    private static BlockPos seatPos;
    /**
     * Server-sent craft center, used as the orbit target when the sublevel cannot be found on the
     * client; it is mutated in place rather than reallocated.
     */
    private static final org.joml.Vector3d craftCenter = new org.joml.Vector3d();

    /**
     * NaN means no heading yet. targetHeading is unwrapped and may pass ±180, so it stays
     * continuous as the craft turns.
     */
    private static float targetHeading = Float.NaN;
    private static float cameraHeading = Float.NaN;
    /**
     * Zero means there was no previous frame, so the next frame uses a fixed 0.05 s step.
     */
    private static long lastFrameNanos;
    private static double zoomDistance = ZOOM_DEFAULT;

    private static double range;
    private static float signalProximity;
    /**
     * Set by the server in each payload; it switches computeCameraPose to the seat-mounted view
     * and disables scroll zoom.
     */
    private static boolean firstPerson;

    private DroneworksRemoteView() {}

    /**
     * State is copied even when inactive, but the shader is toggled only on an edge, so repeated
     * active payloads do not reload it.
     */
    public static void handleStatus(RemoteViewStatusPayload payload) {
        boolean wasActive = active;
        active = payload.active();
        seatPos = payload.seatPos();
        craftCenter.set(payload.x(), payload.y(), payload.z());
        range = payload.range();
        firstPerson = payload.firstPerson();
        // Clearing heading and timing here makes the next session snap to the craft heading
        // instead of sweeping from the old one.
        if (!active) {
            targetHeading = Float.NaN;
            cameraHeading = Float.NaN;
            lastFrameNanos = 0L;
            signalProximity = 0f;
        }
        if (active != wasActive) {
            applyFpvShader(active);
        }
    }

    /**
     * Defers the effect change to the client main thread through execute, where the renderer is
     * used.
     */
    private static void applyFpvShader(boolean on) {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            if (on) mc.gameRenderer.loadEffect(FPV_SHADER);
            else mc.gameRenderer.shutdownEffect();
        });
    }

    /** True while remote viewing is on and the client level and player exist. */
    public static boolean isActive() {
        Minecraft mc = Minecraft.getInstance();
        return active && seatPos != null && mc.level != null && mc.player != null;
    }

    /**
     * The seat position lies inside the container's plot space, so its chunk selects the plot.
     * Returns null when the view is inactive, the seat is out of bounds, or the plot holds no
     * client sublevel.
     */
    public static ClientSubLevel getObservedSubLevel() {
        Minecraft mc = Minecraft.getInstance();
        if (!isActive()) return null;
        SubLevelContainer container = SubLevelContainer.getContainer(mc.level);
        if (container == null || !container.inBounds(seatPos)) return null;
        LevelPlot plot = container.getPlot(new ChunkPos(seatPos));
        return plot != null && plot.getSubLevel() instanceof ClientSubLevel c ? c : null;
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // Scroll +1 moves the camera 2 blocks closer, for example from 8 to 6; canceling the event
        // keeps the scroll from reaching the game.
        if (!isActive() || firstPerson || Minecraft.getInstance().player.getVehicle() != null) return;
        zoomDistance = Mth.clamp(
                zoomDistance - event.getScrollDeltaY() * ZOOM_STEP, ZOOM_MIN, ZOOM_MAX);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Hides the held item while the camera is away from the player's body; riding anything
        // restores the normal view.
        if (!isActive() || Minecraft.getInstance().player.getVehicle() != null) return;
        event.setCanceled(true);
    }

    /**
     * Null means the normal camera should be used. Inactivity also zeroes lastFrameNanos, so the
     * first frame after resuming does not see a huge delta.
     */
    public static CameraPose computeCameraPose(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        if (!isActive()) {
            lastFrameNanos = 0L;
            return null;
        }
        if (mc.player.getVehicle() != null) return null;

        ClientSubLevel drone = getObservedSubLevel();
        Vec3 craft;
        float heading = Float.NaN;
        // Prefers the interpolated render pose of the live sublevel; without it the static server
        // center is used and heading stays NaN, so the camera keeps its last heading.
        if (drone != null) {
            var pos = drone.renderPose(partialTick).position();
            craft = new Vec3(pos.x(), pos.y(), pos.z());
            heading = DroneworksCommanderCamera.computeCraftHeading(drone, partialTick);
        } else {
            craft = new Vec3(craftCenter.x, craftCenter.y, craftCenter.z);
        }

        double distToPlayer = craft.distanceTo(mc.player.position());
        // Example: 60 blocks away with range 120 gives a target of 0.5, and each frame moves
        // signalProximity 8% of the way there, so grain eases in. A range of 0 gives no ramp.
        float targetProximity = range > 0.0
                ? (float) Mth.clamp(distToPlayer / range, 0.0, 1.0) : 0f;
        signalProximity += (targetProximity - signalProximity) * 0.08f;

        // Proximity is updated before this branch so grain responds in both modes.
        if (firstPerson) return firstPersonPose(mc, drone, partialTick);

        if (!Float.isNaN(heading)) {
            // Adds the shortest signed difference, so going from 170 to a heading of -170 yields
            // 190 rather than a 340-degree swing back.
            targetHeading = Float.isNaN(targetHeading)
                    ? heading
                    : targetHeading + Mth.degreesDifference(targetHeading, heading);
        }
        // No heading seen yet, so the camera faces yaw 0.
        if (Float.isNaN(targetHeading)) targetHeading = 0f;

        long now = System.nanoTime();
        // Frame time is clamped to 0.25 s so a stall cannot cause a large jump.
        double deltaSeconds = lastFrameNanos == 0L ? 0.05 : Math.min((now - lastFrameNanos) / 1_000_000_000.0, 0.25);
        lastFrameNanos = now;
        if (Float.isNaN(cameraHeading)) {
            cameraHeading = targetHeading;
        } else {
            // At 0.05 s the step is 9 degrees, so a 90-degree turn takes 10 frames.
            float maxStep = (float) (MAX_CATCHUP_DEG_PER_SEC * deltaSeconds);
            cameraHeading += Mth.clamp(Mth.degreesDifference(cameraHeading, targetHeading),
                    -maxStep, maxStep);
        }

        // Pitch follows the player's own mouse look, limited to ±80 so the orbit never sits
        // straight above or below the craft.
        float pitch = Mth.clamp(mc.player.getViewXRot(partialTick), -80f, 80f);
        Vec3 look = Vec3.directionFromRotation(pitch, cameraHeading);
        // Places the camera zoomDistance back along the view direction, so the craft stays
        // centered on screen.
        Vec3 camPos = craft.subtract(look.scale(zoomDistance));
        return new CameraPose(camPos.x, camPos.y, camPos.z, cameraHeading, pitch, 0f);
    }

    /**
     * Unlike third person, there is no fallback without a live sublevel.
     */
    private static CameraPose firstPersonPose(Minecraft mc, ClientSubLevel drone, float partialTick) {
        if (drone == null) return null;
        var pose = drone.renderPose(partialTick);
        Direction facing = cameraFacing(mc);
        // Rotates the camera block's facing and local up through the sublevel pose to get
        // world-space forward and up.
        Vec3 forward = pose.transformNormal(
                new Vec3(facing.getStepX(), facing.getStepY(), facing.getStepZ())).normalize();
        Vec3 up = pose.transformNormal(new Vec3(0, 1, 0)).normalize();
        // The seat's block center in plot space is moved into the world; the eye then sits 0.32
        // blocks ahead of it along forward.
        Vec3 mount = pose.transformPosition(new Vec3(
                seatPos.getX() + 0.5, seatPos.getY() + 0.5, seatPos.getZ() + 0.5));
        Vec3 eye = mount.add(forward.scale(0.32));
        // Forward (0,0,1) gives yaw 0, and (-1,0,0) gives yaw 90; forward.y of 1 gives pitch -90.
        // The clamp keeps asin defined despite rounding.
        float yaw = (float) Math.toDegrees(Math.atan2(-forward.x, forward.z));
        float pitch = (float) Math.toDegrees(-Math.asin(Mth.clamp(forward.y, -1.0, 1.0)));
        return new CameraPose(eye.x, eye.y, eye.z, yaw, pitch, computeRoll(forward, up));
    }

    /**
     * Uses the camera block's FACING; any other block at the seat gives north.
     */
    private static Direction cameraFacing(Minecraft mc) {
        BlockState seatState = mc.level.getBlockState(seatPos);
        return seatState.getBlock() instanceof DroneCameraBlock
                ? seatState.getValue(DroneCameraBlock.FACING) : Direction.NORTH;
    }

    /**
     * Roll is the angle of the drone's up vector around forward, measured against the up of a
     * level camera with the same forward. Looking straight up or down makes right degenerate, so
     * roll is 0 then.
     */
    private static float computeRoll(Vec3 forward, Vec3 up) {
        Vec3 right = forward.cross(new Vec3(0, 1, 0));
        if (right.lengthSqr() < 1.0e-6) return 0f;
        right = right.normalize();
        Vec3 levelUp = right.cross(forward).normalize();
        return (float) Math.toDegrees(Math.atan2(up.dot(right), up.dot(levelUp)));
    }

    public static boolean fpvActive() {
        return isActive();
    }

    /** Grain: constant {@link #BASE_GRAIN}, ramping to {@link #MAX_GRAIN} past
     *  {@link #RAMP_START} of the link range. */
    public static float signalInterference() {
        // Example: proximity 0.75 gives t 0.5, so grain is 0.18 + 0.72 × 0.5 = 0.54.
        float t = smoothstep(RAMP_START, 1f, signalProximity);
        return BASE_GRAIN + (MAX_GRAIN - BASE_GRAIN) * t;
    }

    public static float signalProximity() {
        return signalProximity;
    }

    /**
     * Hermite ease: 0 at or below edge0, 1 at or above edge1, smooth in between.
     */
    private static float smoothstep(float edge0, float edge1, float x) {
        float t = Mth.clamp((x - edge0) / (edge1 - edge0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /**
     * World position plus yaw, pitch and roll in degrees.
     */
    public record CameraPose(double x, double y, double z, float yaw, float pitch, float roll) {}
}
