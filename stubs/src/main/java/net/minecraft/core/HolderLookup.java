// Stand-in for Minecraft's HolderLookup: only its Provider, the registry access passed to saving and loading.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {}
}
