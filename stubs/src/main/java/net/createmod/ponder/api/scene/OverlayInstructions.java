// Stand-in for Ponder's OverlayInstructions: text overlays, each recorded as one scene step.
package net.createmod.ponder.api.scene;

import net.createmod.ponder.api.element.TextElementBuilder;

public class OverlayInstructions {
    private final SceneBuilder scene;

    public OverlayInstructions(SceneBuilder scene) { this.scene = scene; }

    public TextElementBuilder showText(int duration) { return new TextElementBuilder(scene, duration); }
}
