// Stand-in for Ponder's WorldSectionElement: a shown, rotatable section of a scene.
package net.createmod.ponder.api.element;

import net.minecraft.world.phys.Vec3;

public class WorldSectionElement {
    public Vec3 centerOfRotation, rotation = Vec3.ZERO;
}
