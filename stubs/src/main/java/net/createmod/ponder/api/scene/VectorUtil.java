// Stand-in for Ponder's VectorUtil: points on blocks in a Ponder scene.
package net.createmod.ponder.api.scene;

import net.minecraft.core.*;
import net.minecraft.world.phys.Vec3;

public class VectorUtil {
    public Vec3 topOf(BlockPos pos) { return new Vec3(pos.getX() + .5, pos.getY() + 1, pos.getZ() + .5); }

    public Vec3 blockSurface(BlockPos pos, Direction face) {
        return new Vec3(pos.getX() + .5 + face.getStepX() * .5, pos.getY() + .5 + face.getStepY() * .5, pos.getZ() + .5 + face.getStepZ() * .5);
    }
}
