// Stand-in for Minecraft's RegistryAccess: the registries handed to codecs and block entity saving.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
