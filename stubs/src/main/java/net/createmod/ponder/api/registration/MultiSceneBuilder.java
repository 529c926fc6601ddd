// Stand-in for Ponder's MultiSceneBuilder: adds storyboards to several components at once.
package net.createmod.ponder.api.registration;

import java.util.*;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.resources.ResourceLocation;

public class MultiSceneBuilder {
    private final List<ResourceLocation> components;
    private final PonderSceneRegistrationHelper<?> helper;

    public MultiSceneBuilder(List<ResourceLocation> components, PonderSceneRegistrationHelper<?> helper) {
        this.components = components;
        this.helper = helper;
    }

    public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
        for (ResourceLocation c : components)
            PonderIndex.STORIES.computeIfAbsent(c, k -> new ArrayList<>())
                    .add(new PonderIndex.StoryBoard(c, helper.asLocation(schematicPath), storyBoard));
        return this;
    }
}
