// Stand-in for Ponder's TextElementBuilder: a text overlay, kept as one recorded scene step.
package net.createmod.ponder.api.element;

import java.util.List;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.minecraft.world.phys.Vec3;

public class TextElementBuilder {
    private final SceneBuilder scene;
    private final List<String> steps;
    private final int index;
    private String text = "", target = "", flags;
    private PonderPalette color = PonderPalette.WHITE;

    public TextElementBuilder(SceneBuilder scene, int duration) {
        this.scene = scene;
        steps = scene.steps;
        index = steps.size();
        flags = "text " + duration;
        steps.add(flags);
    }

    private TextElementBuilder update() {
        steps.set(index, flags + " \"" + text + "\"" + target + " " + color);
        return this;
    }

    // The text is shown from the language under the scene's next text key.
    public TextElementBuilder text(String defaultText) { text = scene.shown(scene.nextTextKey()); return update(); }
    public TextElementBuilder pointAt(Vec3 vec) { target = " at " + SceneBuilder.fmt(vec); return update(); }
    public TextElementBuilder placeNearTarget() { flags += " nearTarget"; return update(); }
    public TextElementBuilder attachKeyFrame() { flags += " keyFrame"; return update(); }
    public TextElementBuilder colored(PonderPalette color) { this.color = color; return update(); }
}
