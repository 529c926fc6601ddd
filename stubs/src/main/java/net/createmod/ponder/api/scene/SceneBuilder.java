// Stand-in for Ponder's SceneBuilder: records each step of a Ponder scene as a line of text, its words as shown.
package net.createmod.ponder.api.scene;

import java.util.*;
import net.createmod.ponder.api.element.*;
import net.minecraft.core.*;
import net.minecraft.locale.Language;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    public final List<String> steps;
    private final Set<BlockPos> powered = new HashSet<>();
    private int sections;
    // The scene's own words: its namespace, id and text count, held by the base builder.
    private final SceneBuilder scene;
    private final String namespace;
    private String sceneId;
    private int texts;

    public SceneBuilder(String namespace) { steps = new ArrayList<>(); scene = this; this.namespace = namespace; }
    protected SceneBuilder(SceneBuilder base) { steps = base.steps; scene = base.scene; namespace = base.namespace; }

    // Ponder shows a scene's words from the language, under <namespace>.ponder.<scene id>.<key>.
    public String shown(String key) { return Language.getInstance().getOrDefault(scene.namespace + ".ponder." + scene.sceneId + "." + key); }
    public String nextTextKey() { return "text_" + ++scene.texts; }

    public static String fmt(Vec3 v) { return "(" + v.x + ", " + v.y + ", " + v.z + ")"; }
    public static String fmt(BlockPos p) { return "(" + p.getX() + "," + p.getY() + "," + p.getZ() + ")"; }

    public void title(String sceneId, String title) {
        scene.sceneId = sceneId;
        // The title argument is ignored and the header comes from the language; Ponder registers
        // the title as the header's default text.
        steps.add("title " + sceneId + " \"" + shown("header") + "\"");
    }
    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) { steps.add("basePlate " + xOffset + " " + zOffset + " size " + basePlateSize); }
    public void idle(int ticks) { steps.add("idle " + ticks); }
    public void markAsFinished() { steps.add("finished"); }
    public WorldInstructions world() { return new WorldInstructions(); }
    public OverlayInstructions overlay() { return new OverlayInstructions(this); }
    public EffectInstructions effects() { return new EffectInstructions(); }

    public class WorldInstructions {
        public void showSection(Selection selection, Direction fadeInDirection) { steps.add("showSection " + selection + " from " + fadeInDirection); }

        public ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInDirection) {
            ElementLink<WorldSectionElement> link = new ElementLink<>(++sections, new WorldSectionElement());
            steps.add("showIndependentSection " + link + " " + selection + " from " + fadeInDirection);
            return link;
        }

        public void configureCenterOfRotation(ElementLink<WorldSectionElement> link, Vec3 anchor) {
            link.element().centerOfRotation = anchor;
            steps.add("centerOfRotation " + link + " " + fmt(anchor));
        }

        public void rotateSection(ElementLink<WorldSectionElement> link, double xRotation, double yRotation, double zRotation, int duration) {
            WorldSectionElement e = link.element();
            e.rotation = e.rotation.add(xRotation, yRotation, zRotation);
            steps.add("rotateSection " + link + " by " + fmt(new Vec3(xRotation, yRotation, zRotation)) + " in " + duration + " to " + fmt(e.rotation));
        }

        public void toggleRedstonePower(Selection selection) {
            boolean on = false;
            for (BlockPos p : selection.positions()) on = powered.add(p) || !powered.remove(p);
            steps.add("redstone " + selection + (on ? " on" : " off"));
        }
    }

    public class EffectInstructions {
        public void indicateRedstone(BlockPos pos) { steps.add("indicateRedstone " + fmt(pos)); }
    }
}
