/*
 * Checks item tooltips in two states. With Shift up, every creative-tab item except Flap Bearing
 * and Drone Hub ends with the Shift hint. With left Shift held, the remote control shows 7 lines
 * whose key tokens are white and whose other text is gray.
 */
package com.draroto.droneworks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.draroto.droneworks.registry.*;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** J15: item tooltips. */
class TooltipsTest {

    @Test
    void shiftShowsInfoLinesWithWhiteTokensOtherwiseAHint() {
        Host.load(Dist.CLIENT);
        Host.startServer();
        // Each tooltip is compared as the string form of its line list, so only the last line
        // decides whether the hint is present.
        assertEquals(List.of("[Flap Bearing]", "[Drone Hub]"), DroneworksCreativeTabs.DRONEWORKS.get().getDisplayItems().stream()
                .map(stack -> Host.tooltip(stack).toString()).filter(tip -> !tip.endsWith(", Hold [Shift] for info]")).toList());
        InputConstants.press(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        var remote = Host.tooltip(new ItemStack(DroneworksBlocks.DRONE_REMOTE_CONTROL.get()));
        // Shift is released straight after building the tooltip so the key state does not leak
        // into later code.
        InputConstants.press(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        // Skips the name line and flattens each remaining line's sibling components; pieces 0 and
        // 3 are the key tokens.
        var pieces = remote.stream().skip(1).flatMap(line -> line.getSiblings().stream()).toList();
        assertEquals(List.of(7, "[Shift + R-click]", "[R-click]"), List.of(remote.size(), pieces.get(0).getString(), pieces.get(3).getString()));
        // There are eight pieces, and only the two key tokens use white 0xFFFFFF; every other
        // piece is gray 0xAAAAAA.
        assertEquals(List.of(0xFFFFFF, 0xAAAAAA, 0xAAAAAA, 0xFFFFFF, 0xAAAAAA, 0xAAAAAA, 0xAAAAAA, 0xAAAAAA),
                pieces.stream().map(piece -> piece.getStyle().getColor().getValue()).toList());
    }
}
