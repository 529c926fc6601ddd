/*
 * Plays a looping sound tied to one client sublevel. The constructor finds the drone's propellers
 * and places the sound at the sublevel's bounding-box center. Each tick re-centers it, rescans
 * propellers every RESCAN_TICKS ticks, and eases volume and pitch toward targets set by the
 * fastest propeller or the core's thrust signal, whichever is larger. The sound stops itself when
 * the level or sublevel goes away, when no propellers remain, or after more than SILENCE_GRACE
 * idle ticks in a row.
 */
package com.draroto.droneworks.client;

import com.draroto.droneworks.content.DroneCoreBlockEntity;
import com.draroto.droneworks.content.DroneworksAndesitePropellerBlockEntity;
import com.draroto.droneworks.registry.DroneworksSounds;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

import org.joml.Vector3d;

/**
 * Per-drone propeller spin loop, positioned at the sublevel center. Volume and
 * pitch track the highest speed among the drone's propellers blended with the
 * core's thrust signal.
 */
public final class PropellerSoundInstance extends AbstractTickableSoundInstance {

    private static final float IDLE_VOLUME = 0.25f;
    private static final float MAX_VOLUME = 1.0f;
    private static final float MIN_PITCH = 0.6f;
    private static final float MAX_PITCH = 1.5f;

    /** Per-tick blend factor toward the target volume and pitch. */
    private static final float SMOOTHING = 0.15f;

    /** Propeller speed at which volume and pitch reach their maximum. */
    private static final double MAX_RPM = 256.0;

    /**
     * The propeller list is refreshed at this interval, so added or removed blocks are picked up
     * without a scan every tick.
     */
    private static final int RESCAN_TICKS = 10;

    /**
     * Idle ticks tolerated before stopping; at SMOOTHING 0.15, volume has fallen to about 0.85^9 ≈
     * 0.23 of its level by then.
     */
    private static final int SILENCE_GRACE = 8;

    private final ClientSubLevel subLevel;

    private List<DroneworksAndesitePropellerBlockEntity> propellers;
    /**
     * Starts at 0, so the first tick rescans immediately.
     */
    private int rescanCounter;
    private int silenceCounter;

    public PropellerSoundInstance(ClientSubLevel subLevel) {
        super(DroneworksSounds.PROPELLER.get(), SoundSource.NEUTRAL,
                SoundInstance.createUnseededRandom());
        this.subLevel = subLevel;
        this.looping = true;
        this.delay = 0;
        // Non-relative, so x, y and z are world coordinates rather than offsets from the listener.
        this.relative = false;
        this.volume = IDLE_VOLUME;
        this.pitch = MIN_PITCH;

        this.propellers = DroneworksClientCores.findDronePropellers(subLevel);
        updatePosition();
    }

    @Override
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Stops once the level, sublevel or container is gone, so a stale instance does not keep
        // looping.
        if (mc.level == null || subLevel.isRemoved()
                || SubLevelContainer.getContainer(mc.level) == null) {
            stop();
            return;
        }

        if (--rescanCounter <= 0) {
            rescanCounter = RESCAN_TICKS;
            propellers = DroneworksClientCores.findDronePropellers(subLevel);
        }

        if (propellers.isEmpty()) {
            stop();
            return;
        }

        updatePosition();

        double maxSpeed = 0.0;
        for (DroneworksAndesitePropellerBlockEntity be : propellers) {
            maxSpeed = Math.max(maxSpeed, Math.abs(be.getSpeed()));
        }

        if (maxSpeed <= 0.001) {
            // Idle: fade to silence, then stop after a short grace period.
            volume += (0.0f - volume) * SMOOTHING;
            pitch += (MIN_PITCH - pitch) * SMOOTHING;
            if (++silenceCounter > SILENCE_GRACE) {
                stop();
            }
            return;
        }

        // Any spin resets the idle count, so brief pauses do not stop the loop.
        silenceCounter = 0;
        // Example: speed 128 gives 0.5 and thrust signal 80 gives 0.8, so ratio 0.8 sets target
        // volume 0.25 + 0.75 × 0.8 = 0.85 and pitch 0.6 + 0.9 × 0.8 = 1.32.
        double spinRatio = Mth.clamp(maxSpeed / MAX_RPM, 0.0, 1.0);

        DroneCoreBlockEntity core = DroneworksClientCores.findOwnerCore(subLevel);
        double thrustRatio = core != null
                ? Mth.clamp(core.getEffectiveThrustSignal() / 100.0, 0.0, 1.0) : 0.0;

        // Taking the larger lets a raised thrust signal lift the sound while the propellers are
        // still slow.
        float ratio = (float) Mth.clamp(Math.max(spinRatio, thrustRatio), 0.0, 1.0);
        float targetVolume = Mth.lerp(ratio, IDLE_VOLUME, MAX_VOLUME);
        float targetPitch = Mth.lerp(ratio, MIN_PITCH, MAX_PITCH);
        // Moves 15% of the remaining gap each tick, so changes fade in over several ticks.
        volume += (targetVolume - volume) * SMOOTHING;
        pitch += (targetPitch - pitch) * SMOOTHING;
    }

    private void updatePosition() {
        // Re-reads the center every tick, so the sound follows the drone as it moves.
        Vector3d center = subLevel.boundingBox().center();
        this.x = center.x();
        this.y = center.y();
        this.z = center.z();
    }
}
