// Stand-in for Flywheel's PartialModel: a named extra model not tied to a block state.
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.resources.ResourceLocation;

public record PartialModel(ResourceLocation modelLocation) {
    public static PartialModel of(ResourceLocation modelLocation) { return new PartialModel(modelLocation); }
}
