/*
 * Starts a PropellerSoundInstance for each nearby craft whose propellers turn. Each client tick
 * drops instances that report stopped. Every eighth tick scans all client sub-levels within 48
 * blocks of the player, skipping any that already have a sound. Because SOUNDS is keyed by
 * sub-level, a craft gets a new sound only after its previous one stops. The map is cleared when
 * the player or level is absent.
 */
package com.draroto.droneworks.client;

import com.draroto.droneworks.content.DroneworksAndesitePropellerBlockEntity;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3d;

@EventBusSubscriber(modid = "droneworks", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class DroneworksPropellerSound {

    private static final double AUDIBLE_RANGE = 48.0;
    /**
     * scanCounter starts at 0, so the very first tick scans, and each later scan comes 8 ticks
     * after the previous one.
     */
    private static final int SCAN_INTERVAL = 8;

    private static final Map<ClientSubLevel, PropellerSoundInstance> SOUNDS = new HashMap<>();
    private static int scanCounter;

    private DroneworksPropellerSound() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) {
            SOUNDS.clear();
            return;
        }

        // Removing stopped instances before scanning lets the same craft get a new sound on this
        // tick's scan.
        SOUNDS.entrySet().removeIf(entry -> entry.getValue().isStopped());

        if (--scanCounter > 0) {
            return;
        }
        scanCounter = SCAN_INTERVAL;

        ClientSubLevelContainer container = SubLevelContainer.getContainer(minecraft.level);
        if (container == null) {
            return;
        }

        Vec3 listener = player.position();
        double rangeSq = AUDIBLE_RANGE * AUDIBLE_RANGE;

        for (SubLevel sub : container.getAllSubLevels()) {
            if (!(sub instanceof ClientSubLevel drone) || SOUNDS.containsKey(drone)) {
                continue;
            }
            Vector3d center = drone.boundingBox().center();
            double dx = center.x() - listener.x;
            double dy = center.y() - listener.y;
            double dz = center.z() - listener.z;
            // Compares the squared distance from the box center with 48² = 2304, which avoids a
            // square root; out-of-range crafts skip the propeller lookup.
            if (dx * dx + dy * dy + dz * dz > rangeSq || !hasSpinningPropeller(drone)) {
                continue;
            }
            PropellerSoundInstance instance = new PropellerSoundInstance(drone);
            SOUNDS.put(drone, instance);
            minecraft.getSoundManager().play(instance);
        }
    }

    private static boolean hasSpinningPropeller(ClientSubLevel drone) {
        for (DroneworksAndesitePropellerBlockEntity propeller : DroneworksClientCores.findDronePropellers(drone)) {
            // Any propeller with a speed magnitude above 0.001 counts, whichever direction it
            // turns.
            if (Math.abs(propeller.getSpeed()) > 0.001F) {
                return true;
            }
        }
        return false;
    }
}
