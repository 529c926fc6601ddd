// Stand-in for Ponder's Selection: a set of block positions in a Ponder scene.
package net.createmod.ponder.api.scene;

import java.util.Set;
import net.minecraft.core.BlockPos;

public record Selection(Set<BlockPos> positions, String text) {
    @Override public String toString() { return text; }
}
