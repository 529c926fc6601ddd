/*
 * Scripts the Flap Bearing tutorial as one timed sequence. A 5-wide plate appears, then a shaft
 * and the bearing, then a row of blocks shown as a separately movable flap. The drive train is
 * spun up, a lever is toggled on and off, and the flap tilts 30 degrees and back, with a text
 * overlay at each stage. Every instruction is queued in order on one CreateSceneBuilder, and each
 * scene.idle(n) waits n ticks before the next step, so the idle values set the pacing.
 */
package com.draroto.droneworks.client.ponder.scenes;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.OverlayInstructions;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.api.scene.SelectionUtil;
import net.createmod.ponder.api.scene.VectorUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * The Flap Bearing tutorial, rendered by Ponder.
 */
public final class FlapBearingScenes {

    private FlapBearingScenes() {}

    /**
     * Matches the storyboard signature that FlapBearingScenes::intro is registered with; wrapping
     * the plain builder in CreateSceneBuilder gives access to the kinetic and effect instructions
     * used below.
     */
    public static void intro(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        CreateSceneBuilder.WorldInstructions world = scene.world();
        OverlayInstructions overlay = scene.overlay();
        CreateSceneBuilder.EffectInstructions effects = scene.effects();
        SelectionUtil select = util.select();
        VectorUtil vector = util.vector();

        BlockPos bearing = new BlockPos(2, 1, 2);
        BlockPos shaft = new BlockPos(2, 1, 1);
        BlockPos leverPos = new BlockPos(4, 1, 2);

        // Spans the two blocks at x=4 and x=3, so the lever and the block between it and the
        // bearing appear and are toggled together.
        Selection lever = select.fromTo(leverPos, new BlockPos(3, 1, 2));
        // Covers both the shaft and the bearing, so the later speed change turns the whole drive
        // line.
        Selection driveTrain = select.fromTo(shaft, bearing);

        scene.title("flap_bearing", "Controlling flaps with the Flap Bearing");
        // Lays a 5x5 plate starting at the origin, which holds every position used here (x and z
        // from 1 to 4).
        scene.configureBasePlate(0, 0, 5);

        // The base plate.
        world.showSection(select.layer(0), Direction.UP);
        scene.idle(10);

        // A shaft carries rotational force in, then the bearing.
        world.showSection(select.position(shaft), Direction.SOUTH);
        scene.idle(4);
        world.showSection(select.position(bearing), Direction.DOWN);
        scene.idle(6);

        // The flap assembles as an independent (rotatable) contraption.
        ElementLink<WorldSectionElement> flap = world.showIndependentSection(
                select.fromTo(1, 1, 3, 3, 1, 3), Direction.DOWN);
        // The pivot is the centre of the flap row (x 1..3 gives 2.5, y 1..2 gives 1.5) on its
        // z=3.0 face, the face that touches the bearing, so rotating about z swings the row around
        // the bearing's front.
        world.configureCenterOfRotation(flap, new Vec3(2.5, 1.5, 3.0));
        scene.idle(10);

        // Text lasts 80 ticks while the idle after it waits 90, leaving a short gap;
        // attachKeyFrame makes this step a seek point in the timeline.
        overlay.showText(80)
                .text("Sails placed in front of the Flap Bearing become a moving flap")
                .pointAt(vector.topOf(new BlockPos(2, 1, 3)))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // The flap draws Stress, like any other kinetic machine.
        world.modifyKineticSpeed(driveTrain, speed -> 32f);
        // The speed of 32 was set on both drive-train blocks just above; the indicator displays it
        // at the shaft only.
        effects.rotationSpeedIndicator(shaft);
        overlay.showText(80)
                .text("Power it with Rotational Force from the back - the faster it spins, the more Stress it draws")
                .pointAt(vector.blockSurface(shaft, Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // A lever supplies the redstone control.
        world.showSection(lever, Direction.DOWN);
        scene.idle(10);
        world.toggleRedstonePower(lever);
        effects.indicateRedstone(leverPos);
        // Tilts the flap by 30 degrees about the z axis over 20 ticks, around the pivot configured
        // earlier.
        world.rotateSection(flap, 0, 0, 30, 20);

        overlay.showText(90)
                .text("A signal on a side deflects the flap that way, up to the angle set on the top or bottom")
                .pointAt(vector.topOf(new BlockPos(2, 1, 3)))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        // Shown in red to set the analog-strength rule apart from the other captions.
        overlay.showText(90)
                .colored(PonderPalette.RED)
                .text("It is analog: signal strength / 15 x the maximum angle - so weaker signals mean smaller flaps")
                .pointAt(vector.blockSurface(leverPos, Direction.UP))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        world.toggleRedstonePower(lever);
        effects.indicateRedstone(leverPos);
        // Same magnitude and duration as the first tilt, so the flap ends exactly level again
        // after the lever is switched off.
        world.rotateSection(flap, 0, 0, -30, 20);
        overlay.showText(80)
                .text("With no signal the flap returns to level; cut all power and it simply freezes in place")
                .pointAt(vector.topOf(new BlockPos(2, 1, 3)))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // Marks the end of the scene's timeline.
        scene.markAsFinished();
    }
}
