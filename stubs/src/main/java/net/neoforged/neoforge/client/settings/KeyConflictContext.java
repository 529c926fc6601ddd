// Stand-in for NeoForge's KeyConflictContext: key mappings active always, or only in game (no screen open).
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, IN_GAME;

    @Override public boolean isActive() {
        Minecraft mc = Minecraft.getInstance();
        return this == UNIVERSAL || mc == null || mc.screen == null;
    }
}
