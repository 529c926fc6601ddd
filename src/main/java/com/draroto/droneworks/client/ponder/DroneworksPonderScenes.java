package com.draroto.droneworks.client.ponder;

import com.draroto.droneworks.client.ponder.scenes.FlapBearingScenes;
import com.draroto.droneworks.registry.DroneworksBlocks;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Registers every Ponder in-world tutorial Droneworks ships. Scene functions
 * are written against Create's {@link net.createmod.ponder.api.scene.SceneBuilder}
 * (the Ponder library Create bundles).
 */
public final class DroneworksPonderScenes {

    private DroneworksPonderScenes() {}

    public static void register(PonderSceneRegistrationHelper<ResourceLocation> registry) {
        // Rekeys the helper from ResourceLocation to Block, so components can be passed as blocks
        // and resolved to their registry ids.
        PonderSceneRegistrationHelper<Block> helper =
                registry.withKeyFunction(block -> BuiltInRegistries.BLOCK.getKey(block));

        // The storyboard path "flap_bearing/intro" names the scene's structure resource under this
        // mod's namespace, so renaming it means moving that file too.
        helper.forComponents(DroneworksBlocks.FLAP_BEARING.get())
                .addStoryBoard("flap_bearing/intro", FlapBearingScenes::intro);
    }
}
