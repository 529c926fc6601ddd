/*
 * Loads the client and looks up ponder stories under droneworks:flap_bearing, expecting exactly
 * one, built from the droneworks:flap_bearing/intro schematic. It then builds the story at 5 × 5
 * and checks the title, the five keyframed texts in order, two section rotations and a final
 * "finished" step.
 */
package com.draroto.droneworks.client.ponder;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J17: the client setup registers the Flap Bearing intro, and building it shows its title and texts from the language. */
class FlapBearingPonderTest {

    @Test
    void flapBearingIntroIsIndexedAndBuilds() {
        Host.load(Dist.CLIENT);
        List<PonderIndex.StoryBoard> stories = PonderIndex.STORIES.get(ResourceLocation.fromNamespaceAndPath("droneworks", "flap_bearing"));
        assertEquals(1, stories.size());
        assertEquals("droneworks:flap_bearing/intro", stories.get(0).schematic().toString());

        List<String> steps = stories.get(0).build(5, 5);
        // Printing every step puts the whole built sequence in the test output, where it can be
        // read if a later assertion fails.
        steps.forEach(System.out::println);
        assertTrue(steps.contains("title flap_bearing \"Controlling flaps with the Flap Bearing\""));
        // Only keyframed text steps are kept, and the text is taken from between the first pair of
        // double quotes.
        assertEquals(List.of("Sails placed in front of the Flap Bearing become a moving flap",
                        "Power it with Rotational Force from the back - the faster it spins, the more Stress it draws",
                        "A signal on a side deflects the flap that way, up to the angle set on the top or bottom",
                        "It is analog: signal strength / 15 x the maximum angle - so weaker signals mean smaller flaps",
                        "With no signal the flap returns to level; cut all power and it simply freezes in place"),
                steps.stream().filter(step -> step.startsWith("text ") && step.contains("keyFrame")).map(step -> step.split("\"")[1]).toList());
        // Section #1 tilts 30° about Z and back. The "to" value is the running total, so the
        // second step ends at 0.0.
        assertEquals(List.of("rotateSection #1 by (0.0, 0.0, 30.0) in 20 to (0.0, 0.0, 30.0)",
                        "rotateSection #1 by (0.0, 0.0, -30.0) in 20 to (0.0, 0.0, 0.0)"),
                steps.stream().filter(step -> step.startsWith("rotateSection")).toList());
        assertEquals("finished", steps.get(steps.size() - 1));
    }
}
