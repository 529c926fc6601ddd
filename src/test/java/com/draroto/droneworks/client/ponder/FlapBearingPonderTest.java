package com.draroto.droneworks.client.ponder;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J17: the client setup registers the Flap Bearing intro, and building it records its steps. */
class FlapBearingPonderTest {

    @Test
    void flapBearingIntroIsIndexedAndBuilds() {
        Host.load(Dist.CLIENT);
        List<PonderIndex.StoryBoard> stories = PonderIndex.STORIES.get(ResourceLocation.fromNamespaceAndPath("droneworks", "flap_bearing"));
        assertEquals(1, stories.size());
        assertEquals("droneworks:flap_bearing/intro", stories.get(0).schematic().toString());

        List<String> steps = stories.get(0).build(5, 5);
        steps.forEach(System.out::println);
        assertTrue(steps.contains("title flap_bearing \"Controlling flaps with the Flap Bearing\""));
        assertEquals(5, steps.stream().filter(step -> step.startsWith("text ") && step.contains("keyFrame")).count());
        assertEquals(List.of("rotateSection #1 by (0.0, 0.0, 30.0) in 20 to (0.0, 0.0, 30.0)",
                        "rotateSection #1 by (0.0, 0.0, -30.0) in 20 to (0.0, 0.0, 0.0)"),
                steps.stream().filter(step -> step.startsWith("rotateSection")).toList());
        assertEquals("finished", steps.get(steps.size() - 1));
    }
}
