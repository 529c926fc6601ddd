// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension (client side).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    // Host-only: the client level of the given dimension.
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }
}
