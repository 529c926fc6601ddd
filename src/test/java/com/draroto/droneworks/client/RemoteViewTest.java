/*
 * Tests that a remote view status payload sent to the operator drives the client camera, and that
 * the FPV overlay reacts to time and distance. The camera can orbit a craft in third person or
 * look out from a linked block in first person, with a post effect while active. Setup builds a
 * craft sub level with a commander seat at its plot center, a core below and a camera above, both
 * facing east. It then ticks the client so the local player exists and sends an inactive status,
 * so each test starts from the vanilla view. The fields are rebuilt before every test and shared
 * by both tests and the helpers.
 */
package com.draroto.droneworks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.draroto.droneworks.content.*;
import com.draroto.droneworks.registry.DroneworksBlocks;
import com.draroto.droneworks.remote.RemoteViewStatusPayload;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import io.netty.buffer.Unpooled;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.PacketDistributor;
import org.joml.Vector3d;
import org.junit.jupiter.api.*;
import standin.Host;

/** J11 remote camera, J12 FPV overlay. */
class RemoteViewTest {
    /**
     * The server player that every status payload is sent to; the client-side player is kept
     * separately in player.
     */
    ServerPlayer operator;
    ServerSubLevel craft;
    BlockPos seat, camera;
    LocalPlayer player;

    @BeforeEach
    void craftAndOperator() {
        Host.load(Dist.CLIENT);
        var level = Host.startServer().overworld();
        operator = Host.join(level, 0, 64, 0);
        // The craft is placed at (20, 80, 0), the same coordinates that status puts in every
        // payload, so camera distances below are measured from that point.
        craft = SubLevelContainer.getContainer(level).createSubLevel(new Vector3d(20, 80, 0), 500);
        seat = craft.getPlot().getCenterBlock();
        camera = seat.offset(0, 1, 0);
        level.setBlock(seat, DroneworksBlocks.COMMANDER_SEAT.get().defaultBlockState(), 3);
        level.setBlock(seat.below(), DroneworksBlocks.DRONE_CORE.get().defaultBlockState().setValue(DroneCoreBlock.FACING, Direction.EAST), 3);
        level.setBlock(camera, DroneworksBlocks.DRONE_CAMERA.get().defaultBlockState().setValue(DroneCameraBlock.FACING, Direction.EAST), 3);
        // One client tick must come before reading Minecraft.getInstance().player, which the next
        // line relies on.
        Host.clientTick();
        player = Minecraft.getInstance().player;
        // Sending an inactive status here means each test begins on the vanilla camera with no
        // post effect.
        status(false, seat, false);
    }

    /**
     * Only the active flag, the linked block and the first-person flag vary; the coordinates and
     * the 100 stay fixed for every call.
     */
    void status(boolean active, BlockPos pos, boolean firstPerson) {
        PacketDistributor.sendToPlayer(operator, new RemoteViewStatusPayload(active, pos, 20, 80, 0, 100, firstPerson));
    }

    @Test
    void statusPayloadDrivesTheRemoteCamera() throws Exception {
        var minecraft = Minecraft.getInstance();
        var view = minecraft.gameRenderer.getMainCamera();
        // Renders one frame and expects the vanilla camera: not detached, hand drawn, and placed
        // at the player's eye position.
        Runnable vanillaView = () -> {
            Host.frame(1);
            assertEquals(List.of(false, true, player.getEyePosition()), List.of(view.isDetached(), Host.handRendered, view.getPosition()));
        };
        var on = new RemoteViewStatusPayload(true, seat, 20, 80, 0, 100, false);
        var buffer = Unpooled.buffer();
        // Encoding and then decoding must give back an equal payload, so the codec reads every
        // field in the order it was written.
        RemoteViewStatusPayload.STREAM_CODEC.encode(buffer, on);
        assertEquals(on, RemoteViewStatusPayload.STREAM_CODEC.decode(buffer));
        status(true, seat, false);
        var effect = minecraft.gameRenderer.currentEffect();
        // Activating loads a post effect whose passes run fpv first, then copy.
        assertEquals("[droneworks:fpv, droneworks:copy]", effect.passes.toString());

        // Setting xRotO as well as xRot makes the pitch the same at any partial tick. The expected
        // camera position (18.6108, 87.8785, 0) lies 8.000 blocks from (20, 80, 0), since 1.3892²
        // + 7.8785² ≈ 64.
        player.setXRot(player.xRotO = 89);
        Host.frame(1);
        assertEquals(0, view.getPosition().distanceTo(new Vec3(18.6108, 87.8785, 0)), 1e-3);
        assertEquals(List.of(true, false), List.of(view.isDetached(), Host.handRendered));

        // Turns the craft 90° about Y, and the two client ticks carry the new pose to the client.
        // Over a 100 ms sleep the yaw must fall by at least 18° but by no more than 180° per
        // second of measured time (180e-9 × elapsed nanoseconds). The camera therefore eases
        // toward the new heading at that rate instead of snapping.
        craft.logicalPose().orientation().rotationAxis(Math.PI / 2, 0, 1, 0);
        Host.clientTick();
        Host.clientTick();
        long start = System.nanoTime();
        Host.frame(1);
        double turned = view.getYRot();
        Thread.sleep(100);
        Host.frame(1);
        turned -= view.getYRot();
        assertTrue(turned >= 18 && turned <= 180e-9 * (System.nanoTime() - start));

        // The scroll must be consumed. Zooming out by 30 notches lands the camera 48 blocks from
        // the anchor, and the next 30 notches in bring it to 2, so each bound is reached from the
        // other within 30 notches.
        for (int notches : new int[] {-30, 30}) {
            assertTrue(Host.scroll(notches));
            Host.frame(1);
            assertEquals(notches < 0 ? 48 : 2, view.getPosition().distanceTo(new Vec3(20, 80, 0)), 1e-3);
        }

        // While the player rides a seat entity the vanilla view returns, even though the remote
        // status is still active.
        player.startRiding(new SeatEntity(minecraft.level, BlockPos.ZERO));
        vanillaView.run();
        player.stopRiding();

        // Tilts the craft 30° about X and switches to first person from the camera block. The
        // effect instance must stay the same, and the camera must face yaw -90 with a roll of 30
        // that follows the tilt.
        craft.logicalPose().orientation().rotationAxis(Math.toRadians(30), 1, 0, 0);
        Host.clientTick();
        Host.clientTick();
        status(true, camera, true);
        assertSame(effect, minecraft.gameRenderer.currentEffect());
        Host.frame(1);
        assertEquals(0, view.getPosition().distanceTo(new Vec3(20.32, 80.866, 0.5)), 1e-3);
        assertArrayEquals(new float[] {-90, 0, 30}, new float[] {view.getYRot(), view.getXRot(), view.getRoll()}, 1e-3f);

        // Deactivating removes the post effect and restores the vanilla camera.
        status(false, camera, true);
        assertNull(minecraft.gameRenderer.currentEffect());
        vanillaView.run();
    }

    @Test
    void overlayFollowsInterferenceTimeAndRange() throws Exception {
        // These schedule fields are static, so they are zeroed by reflection before drawing;
        // otherwise values left from earlier frames would carry over into this test.
        for (var schedule : List.of("nextGlitchAt", "glitchDuration")) {
            var field = DroneworksFpvOverlay.class.getDeclaredField(schedule);
            field.setAccessible(true);
            field.setLong(null, 0);
        }
        status(true, seat, false);
        // The player stands 59.5 blocks from the craft's x of 20.
        player.setPos(79.5, 80, 0);
        var first = Host.frame(1);
        long firstDrawn = System.currentTimeMillis();
        int h = first.guiHeight();
        var noise = first.drawn.stream().filter(d -> d.kind().equals("blit")).findFirst().get();
        // The first frame's noise texture is blitted across the whole GUI in white with alpha 45.
        assertEquals(List.of("droneworks:textures/misc/vhs_noise.png", first.guiWidth() + 0f, h + 0f, 45 << 24 | 0xFFFFFF),
                List.of(noise.text().split(" ")[0], noise.x2(), noise.y2(), noise.color()));
        // Draws h / 3 fills of 0x14000000, one for every third of the GUI height, for example 80
        // for a height of 240.
        assertEquals(h / 3, first.drawn.stream().filter(d -> d.color() == 0x14000000).count());
        // Two fills whose colors combine to 0x1F000000 start at the top and at h - 48.
        assertEquals(List.of(0f, h - 48f), first.drawn.stream().filter(d -> (d.color() | d.color2()) == 0x1F000000).map(d -> d.y1()).toList());

        int alpha = 45;
        // The first 30 frames are about 50 ms apart. At frame 30 the test waits until 3 s after
        // the first draw, checks the alpha bytes 12 and 13 in that order and that LOW SIGNAL is
        // not shown, then moves the player to x 170, 150 blocks out.
        for (int frames = 0; frames < 60; frames++) {
            if (frames == 30) {
                Thread.sleep(Math.max(0, firstDrawn + 3000 - System.currentTimeMillis()));
                assertEquals(List.of(12, 13), Host.frame(1).drawn.stream().map(d -> d.color() >>> 24)
                        .filter(alphaByte -> alphaByte == 12 || alphaByte == 13).toList());
                assertFalse(lowSignalAt(0));
                player.setPos(170, 80, 0);
            }
            var blits = Host.frame(1).drawn.stream().filter(d -> d.kind().equals("blit")).toList();
            // Before the 3 s mark each frame has exactly one blit, and across all frames the noise
            // alpha never falls.
            assertTrue((blits.size() == 1 || System.currentTimeMillis() > firstDrawn + 3000) && blits.get(0).color() >>> 24 >= alpha);
            alpha = blits.get(0).color() >>> 24;
            Thread.sleep(frames < 30 ? 50 : 0);
        }
        // After moving away the noise passes alpha 200, and LOW SIGNAL blinks: it shows in the
        // first half of each 800 ms cycle and not in the second half.
        assertTrue(alpha > 200 && lowSignalAt(0) && !lowSignalAt(400));
    }

    /**
     * Sleeps until 50 ms into the requested half of the 800 ms blink cycle. For phase 0 at 700 ms
     * the wait is (0 + 850 − 700) % 800 = 150 ms; for phase 400 at 100 ms it is (1250 − 100) % 800
     * = 350 ms, landing at 450.
     */
    boolean lowSignalAt(int blinkPhase) throws Exception {
        Thread.sleep((blinkPhase + 850 - System.currentTimeMillis() % 800) % 800);
        long before = System.currentTimeMillis();
        boolean shown = Host.frame(1).drawn.stream().anyMatch(d -> "LOW SIGNAL".equals(d.text()));
        // The frame counts only if it started in the intended 400 ms half and finished within the
        // same 400 ms window; otherwise the method retries recursively.
        return before % 800 / 400 == blinkPhase / 400 && System.currentTimeMillis() / 400 == before / 400 ? shown : lowSignalAt(blinkPhase);
    }
}
