/*
 * Declares the commander free-look key binding under the Droneworks category, defaulting to C and
 * limited to in-game context so it doesn't clash with keys used in open screens.
 */
package com.draroto.droneworks.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public final class DroneworksKeyMappings {

    public static final String CATEGORY = "key.categories.droneworks";

    public static final KeyMapping COMMANDER_FREELOOK = new KeyMapping(
            "key.droneworks.commander_freelook",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            CATEGORY
    );

    private DroneworksKeyMappings() {}
}
