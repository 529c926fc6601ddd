// Stand-in for Ponder's PonderIndex: the registered storyboards by component id, buildable into steps.
package net.createmod.ponder.foundation;

import java.util.*;
import java.util.function.Function;
import net.createmod.ponder.api.registration.*;
import net.createmod.ponder.api.scene.*;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    public static final Map<ResourceLocation, List<StoryBoard>> STORIES = new LinkedHashMap<>();

    public static void addPlugin(PonderPlugin plugin) {
        plugin.registerScenes(new PonderSceneRegistrationHelper<>(plugin.getModId(), Function.identity()));
    }

    public record StoryBoard(ResourceLocation component, ResourceLocation schematic, PonderStoryBoard board) {
        public List<String> build(int width, int depth) {
            SceneBuilder scene = new SceneBuilder(schematic.getNamespace());
            scene.steps.add("schematic " + schematic);
            board.program(scene, new SceneBuildingUtil(width, depth));
            return scene.steps;
        }
    }
}
