/*
 * Registers the one client-bound status payload and hands each one received to the client
 * remote-view code on the game thread. The handler does its work only in a client distribution, so
 * a dedicated server never calls the client class.
 */
package com.draroto.droneworks.remote;

import com.draroto.droneworks.client.DroneworksRemoteView;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "droneworks", bus = EventBusSubscriber.Bus.MOD)
public final class DroneworksNetwork {
    private DroneworksNetwork() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar version is "1"; both sides register this payload under the same version
        // string.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(RemoteViewStatusPayload.TYPE, RemoteViewStatusPayload.STREAM_CODEC, DroneworksNetwork::handleStatus);
    }

    private static void handleStatus(RemoteViewStatusPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // enqueueWork moves the update from the network thread to the main game thread before
            // the client view handles it.
            context.enqueueWork(() -> DroneworksRemoteView.handleStatus(payload));
        }
    }
}
