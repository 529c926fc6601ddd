/*
 * Client-only handlers on the mod bus. They register the Andesite propeller's renderer, and for
 * the tilting bearing they reuse Aeronautics' propeller-bearing renderer and Flywheel visual. They
 * also add the Ponder plugin and register the commander freelook key. The generic types of the
 * registered entity types don't match the reused classes, so raw types and unchecked casts bridge
 * them.
 */
package com.draroto.droneworks.client;

import com.draroto.droneworks.client.ponder.DroneworksPonderPlugin;
import com.draroto.droneworks.content.TiltingPropellerBearingBlockEntity;
import com.draroto.droneworks.registry.DroneworksBlockEntities;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;
import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing.PropellerBearingBlockEntity;
import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing.PropellerBearingRenderer;
import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing.PropellerBearingVisual;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Client-only registrations on the MOD bus: the Andesite propeller's block-entity renderer,
 * the shared Aeronautics propeller-bearing renderer and visual for the tilting bearing, the
 * Ponder plugin and the key mappings.
 */
@EventBusSubscriber(modid = "droneworks", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DroneworksClientEvents {

    private DroneworksClientEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw BlockEntityType cast lets the type be paired with this renderer factory.
        event.registerBlockEntityRenderer((BlockEntityType) DroneworksBlockEntities.DRONE_PROPELLER.get(),
                DroneworksAndesitePropellerRenderer::new);
        // The Aeronautics renderer is typed for propeller bearings, so it is created raw and
        // narrowed through castBearingRenderer.
        event.registerBlockEntityRenderer((BlockEntityType) DroneworksBlockEntities.TILTING_PROPELLER_BEARING.get(),
                context -> castBearingRenderer((BlockEntityRenderer) new PropellerBearingRenderer(context)));
    }

    private static BlockEntityRenderer<TiltingPropellerBearingBlockEntity> castBearingRenderer(
            BlockEntityRenderer<?> renderer) {
        // The cast is unchecked; at render time the renderer receives tilting bearing entities and
        // treats them as propeller bearings.
        return (BlockEntityRenderer<TiltingPropellerBearingBlockEntity>) renderer;
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The factory casts each entity to PropellerBearingBlockEntity, so the tilting bearing's
        // entity has to be one for the visual to build.
        SimpleBlockEntityVisualizer.builder(
                        (BlockEntityType) DroneworksBlockEntities.TILTING_PROPELLER_BEARING.get())
                .factory((ctx, be, pt) -> new PropellerBearingVisual(
                        ctx, (PropellerBearingBlockEntity) be, pt))
                .apply();

        // Queued work runs on the main thread after parallel setup, where the Ponder index can be
        // changed.
        event.enqueueWork(() ->
                PonderIndex.addPlugin(new DroneworksPonderPlugin()));
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // The freelook mapping must be registered here for its isDown state to update while the
        // commander camera reads it.
        event.register(DroneworksKeyMappings.COMMANDER_FREELOOK);
    }
}
