/*
 * Declares the propeller partial model and its reversed variant under the droneworks block/ model
 * path; init() is empty, so calling it only loads the class, which creates both models.
 */
package com.draroto.droneworks.client;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

public final class DroneworksPartialModels {
    public static final PartialModel PROPELLER = block("drone_propeller/propeller");
    public static final PartialModel PROPELLER_REVERSED = block("drone_propeller/propeller_reversed");

    private DroneworksPartialModels() {}

    public static void init() {}

    private static PartialModel block(String path) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("droneworks", "block/" + path));
    }
}
