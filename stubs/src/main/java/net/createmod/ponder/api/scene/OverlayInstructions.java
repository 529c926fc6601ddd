// Stand-in for Ponder's OverlayInstructions: text overlays, each recorded as one scene step.
package net.createmod.ponder.api.scene;

import java.util.List;
import net.createmod.ponder.api.element.TextElementBuilder;

public class OverlayInstructions {
    private final List<String> steps;

    public OverlayInstructions(List<String> steps) { this.steps = steps; }

    public TextElementBuilder showText(int duration) { return new TextElementBuilder(steps, duration); }
}
