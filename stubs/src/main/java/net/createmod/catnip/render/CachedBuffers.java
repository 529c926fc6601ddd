// Stand-in for catnip's CachedBuffers: buffers for partial models (file must exist) and block models.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.createmod.catnip.math.AngleHelper;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.joml.*;

public class CachedBuffers {
    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState state) {
        return partialFacing(partial, state, state.getValue(BlockStateProperties.FACING));
    }

    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState state, Direction facing) {
        ResourceLocation id = partial.modelLocation();
        String file = "assets/" + id.getNamespace() + "/models/" + id.getPath() + ".json";
        if (CachedBuffers.class.getClassLoader().getResource(file) == null) throw new IllegalStateException("Missing model " + file);
        Quaternionf q = new Quaternionf().rotationYXZ(AngleHelper.rad(AngleHelper.horizontalAngle(facing)), AngleHelper.rad(AngleHelper.verticalAngle(facing)), 0);
        return new SuperByteBuffer(id, new Matrix4f().rotateAround(q, .5f, .5f, .5f));
    }

    /**
     * Only the block's registry id picks the model here, mapped to block/<path> with an identity
     * matrix. Catnip instead uses the baked model of the given state, so the state's properties
     * matter there.
     */
    public static SuperByteBuffer block(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return new SuperByteBuffer(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath()), new Matrix4f());
    }
}
