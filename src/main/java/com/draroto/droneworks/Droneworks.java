/*
 * Mod entry point. When the loader builds the mod, the constructor attaches the block, item,
 * block-entity, creative-tab and sound registers to the mod event bus and registers the common
 * config spec. It also loads partial models on the physical client and subscribes a common-setup
 * listener. Everything is wired in the constructor because the mod bus fires its registration and
 * setup events after construction.
 */
package com.draroto.droneworks;

import com.draroto.droneworks.client.DroneworksPartialModels;
import com.draroto.droneworks.registry.DroneworksBlockEntities;
import com.draroto.droneworks.registry.DroneworksBlocks;
import com.draroto.droneworks.registry.DroneworksCreativeTabs;
import com.draroto.droneworks.registry.DroneworksSounds;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Entry point of the Droneworks addon.
 */
@Mod(Droneworks.MOD_ID)
public final class Droneworks {
    public static final String MOD_ID = "droneworks";
    private static final Logger LOGGER = LogUtils.getLogger();

    public Droneworks(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("Loading Droneworks, an Aeronautics addon.");

        // Each deferred register must be attached here, before the bus fires registration, or its
        // entries are never created.
        DroneworksBlocks.BLOCKS.register(modEventBus);
        DroneworksBlocks.ITEMS.register(modEventBus);
        DroneworksBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        DroneworksCreativeTabs.CREATIVE_TABS.register(modEventBus);
        DroneworksSounds.SOUND_EVENTS.register(modEventBus);

        modContainer.registerConfig(ModConfig.Type.COMMON, DroneworksConfig.SPEC);

        // Partial models are client render data, so a dedicated server skips them.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            DroneworksPartialModels.init();
        }

        modEventBus.addListener(this::onCommonSetup);
    }

    /**
     * Only logs; no setup work runs here.
     */
    private void onCommonSetup(FMLCommonSetupEvent event) {
        LOGGER.debug("Droneworks common setup complete.");
    }
}
