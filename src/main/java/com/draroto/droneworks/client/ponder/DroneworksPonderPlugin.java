/*
 * Plugs the "droneworks" mod into Create's Ponder system; the scene registration hook hands the
 * helper to DroneworksPonderScenes.register, which binds the Flap Bearing storyboard.
 */
package com.draroto.droneworks.client.ponder;

import com.simibubi.create.foundation.ponder.CreatePonderPlugin;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public class DroneworksPonderPlugin extends CreatePonderPlugin {

    @Override
    public String getModId() {
        return "droneworks";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        DroneworksPonderScenes.register(helper);
    }
}
