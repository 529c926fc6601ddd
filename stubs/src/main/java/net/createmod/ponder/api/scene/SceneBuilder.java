// Stand-in for Ponder's SceneBuilder: records each step of a Ponder scene as a line of text.
package net.createmod.ponder.api.scene;

import java.util.*;
import net.createmod.ponder.api.element.*;
import net.minecraft.core.*;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    public final List<String> steps;
    private final Set<BlockPos> powered = new HashSet<>();
    private int sections;

    public SceneBuilder() { this(new ArrayList<>()); }
    protected SceneBuilder(List<String> steps) { this.steps = steps; }

    public static String fmt(Vec3 v) { return "(" + v.x + ", " + v.y + ", " + v.z + ")"; }
    public static String fmt(BlockPos p) { return "(" + p.getX() + "," + p.getY() + "," + p.getZ() + ")"; }

    public void title(String sceneId, String title) { steps.add("title " + sceneId + " \"" + title + "\""); }
    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) { steps.add("basePlate " + xOffset + " " + zOffset + " size " + basePlateSize); }
    public void idle(int ticks) { steps.add("idle " + ticks); }
    public void markAsFinished() { steps.add("finished"); }
    public WorldInstructions world() { return new WorldInstructions(); }
    public OverlayInstructions overlay() { return new OverlayInstructions(steps); }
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
