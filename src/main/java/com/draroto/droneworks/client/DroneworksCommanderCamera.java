package com.draroto.droneworks.client;

import com.draroto.droneworks.content.CommanderSeatBlock;
import com.draroto.droneworks.content.DroneCoreBlock;
import com.draroto.droneworks.content.DroneCoreBlockEntity;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.mixinhelpers.camera.new_camera_types.SableCameraTypes;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;

/**
 * Commander camera: while the local player sits in a Commander Seat, Sable's unlocked sub-level
 * view is forced on and the player's and camera's yaw follow the craft's heading, slewed at a
 * limited rate. Holding {@link DroneworksKeyMappings#COMMANDER_FREELOOK} leaves both untouched.
 * Leaving the seat restores the previous camera type.
 */
@EventBusSubscriber(modid = "droneworks", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class DroneworksCommanderCamera {

    /** Fastest the camera may slew toward the target heading, in degrees per second. */
    private static final double MAX_CATCHUP_DEG_PER_SEC = 180.0;
    /**
     * Minimum squared length of the quaternion's (y, w) pair for a usable heading; below it the
     * craft is close to upside down.
     */
    private static final double INVERSION_HOLD_SQR = 0.03;
    private static CameraType previousCameraType;
    private static boolean active;
    /**
     * The heading the camera slews toward: the craft heading, unwrapped each frame so it stays
     * continuous across the ±180° boundary.
     */
    private static float targetHeading = Float.NaN;
    /**
     * The heading the camera is actually showing; slews toward {@link #targetHeading} at a
     * limited rate and is pinned onto the player while freelook isn't held.
     */
    private static float cameraHeading = Float.NaN;

    private DroneworksCommanderCamera() {
    }

    /**
     * Whether the local player is currently handled as sitting in a commander seat.
     */
    public static boolean isActive() {
        return active;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        Options options = minecraft.options;
        if (player == null || options == null) {
            return;
        }

        // On entering the seat, the camera type in use is saved once so it can be restored on
        // exit, and stale headings are cleared.
        if (isInCommanderSeat(player)) {
            if (!active) {
                previousCameraType = options.getCameraType();
                targetHeading = Float.NaN;
                cameraHeading = Float.NaN;
                active = true;
            }
            // Keep Sable's unlocked sub-level view while seated.
            if (options.getCameraType() != SableCameraTypes.SUB_LEVEL_VIEW_UNLOCKED) {
                options.setCameraType(SableCameraTypes.SUB_LEVEL_VIEW_UNLOCKED);
            }
        } else if (active) {
            // Falls back to first person if no earlier camera type was recorded.
            options.setCameraType(previousCameraType != null ? previousCameraType : CameraType.FIRST_PERSON);
            active = false;
            targetHeading = Float.NaN;
            cameraHeading = Float.NaN;
        }
    }

    /**
     * Runs once per rendered frame: unwraps the craft heading into {@link #targetHeading}, slews
     * {@link #cameraHeading} toward it and pins the player's yaw to it. Does nothing further
     * while {@link DroneworksKeyMappings#COMMANDER_FREELOOK} is held.
     */
    @SubscribeEvent
    public static void onRenderFramePre(RenderFrameEvent.Pre event) {
        if (!active) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);

        if (!isInCommanderSeat(player)) {
            return;
        }
        Entity vehicle = player.getVehicle();
        if (vehicle == null) {
            return;
        }

        // The heading is computed before the freelook check. While freelook is held, targetHeading
        // is not updated, so on release the camera slews back from the last heading it showed.
        float raw = computeRawHeading(player, vehicle, partialTick);
        if (DroneworksKeyMappings.COMMANDER_FREELOOK.isDown()) {
            return;
        }

        if (!Float.isNaN(raw)) {
            // Adds the shortest signed difference instead of taking raw directly, which keeps the
            // target continuous. For example, a target of 179 followed by a raw -179 gives a
            // target of 181, not -179.
            targetHeading = Float.isNaN(targetHeading)
                    ? raw
                    : targetHeading + Mth.degreesDifference(targetHeading, raw);
        }
        if (Float.isNaN(targetHeading)) {
            return; // no heading yet (craft close to upside down or not on a sub-level)
        }

        if (Float.isNaN(cameraHeading)) {
            cameraHeading = targetHeading;
        } else {
            // Degrees per second converted to degrees per tick, scaled by this frame's real length.
            float maxStep = (float) ((MAX_CATCHUP_DEG_PER_SEC / 20.0)
                    * event.getPartialTick().getRealtimeDeltaTicks());
            float delta = Mth.degreesDifference(cameraHeading, targetHeading);
            cameraHeading += Mth.clamp(delta, -maxStep, maxStep);
        }

        pinYaw(player, cameraHeading);
    }

    /** Sets the entity's yaw and, for living entities, body and head yaw. */
    private static void pinYaw(Entity target, float yaw) {
        target.setYRot(yaw);
        target.yRotO = yaw; // previous value too, so interpolation doesn't blend in an old yaw
        if (target instanceof LivingEntity living) {
            living.setYBodyRot(yaw);
            living.yBodyRotO = yaw;
            living.setYHeadRot(yaw);
            living.yHeadRotO = yaw;
        }
    }

    /**
     * Forces the camera's yaw to the smoothed {@link #cameraHeading} and its roll to zero,
     * unless freelook is held.
     */
    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // Until a first heading is known, cameraHeading is NaN and the vanilla yaw is left alone.
        if (!active || DroneworksKeyMappings.COMMANDER_FREELOOK.isDown() || Float.isNaN(cameraHeading)) {
            return;
        }
        event.setYaw(cameraHeading);
        event.setRoll(0f);
    }

    /**
     * The heading of the craft containing the player's vehicle, or NaN if the vehicle isn't on a
     * client sub-level.
     */
    private static float computeRawHeading(LocalPlayer player, Entity vehicle, float partialTick) {
        SubLevel subLevel = Sable.HELPER.getContaining(player.level(), vehicle.position());
        if (subLevel instanceof ClientSubLevel clientSubLevel) {
            return computeCraftHeading(clientSubLevel, partialTick);
        }
        return Float.NaN;
    }

    /**
     * The craft's heading in degrees, from its current client render pose and the facing of its
     * Drone Core. Returns NaN when the craft is close to upside down.
     */
    public static float computeCraftHeading(ClientSubLevel clientSubLevel, float partialTick) {
        Direction coreFacing = findCoreFacing(clientSubLevel);
        // Only the horizontal part of the core's facing is used. An UP or DOWN core gives a zero
        // vector, and atan2(0, 0) then returns 0°.
        Vector3d localForward = coreFacing != null
                ? new Vector3d(coreFacing.getStepX(), 0, coreFacing.getStepZ())
                : new Vector3d(0, 0, 1); // no core found: use local +Z

        Quaterniondc q = clientSubLevel.renderPose(partialTick).orientation();
        // Keep only the rotation about Y: a pure Y rotation is (0, sin(θ/2), 0, cos(θ/2)), so
        // normalising the quaternion's (y, w) pair drops the pitch and roll.
        double lenSqr = q.y() * q.y() + q.w() * q.w();
        // Below 0.03 the (y, w) pair is too small to normalise without large jitter, so the caller
        // keeps its last target instead.
        if (lenSqr < INVERSION_HOLD_SQR) {
            // Close to upside down there is too little yaw left to derive a heading from.
            return Float.NaN;
        }
        double len = Math.sqrt(lenSqr);
        Quaterniond noRoll = new Quaterniond(0, q.y() / len, 0, q.w() / len);

        Vector3d world = noRoll.transform(localForward);
        // Heading of the rotated forward vector on the ground plane.
        return (float) Math.toDegrees(Math.atan2(-world.x, world.z));
    }

    /**
     * The facing of the craft's owning Drone Core, or null if no core is found.
     */
    private static Direction findCoreFacing(ClientSubLevel subLevel) {
        DroneCoreBlockEntity core = DroneworksClientCores.findOwnerCore(subLevel);
        return core != null ? core.getBlockState().getValue(DroneCoreBlock.FACING) : null;
    }

    private static boolean isInCommanderSeat(LocalPlayer player) {
        Entity vehicle = player.getVehicle();
        if (!(vehicle instanceof SeatEntity)) {
            return false;
        }
        // Commander seat block at the seat entity's position or directly below it.
        BlockPos seatPos = vehicle.blockPosition();
        // The seat entity can be placed slightly above the seat block, so the block directly
        // beneath is checked as well.
        return player.level().getBlockState(seatPos).getBlock() instanceof CommanderSeatBlock
                || player.level().getBlockState(seatPos.below()).getBlock() instanceof CommanderSeatBlock;
    }
}
