// Stand-in for Create's CreateSceneBuilder: Ponder's scene builder plus Create's kinetic steps.
package com.simibubi.create.foundation.ponder;

import java.util.*;
import java.util.function.UnaryOperator;
import net.createmod.ponder.api.scene.*;
import net.minecraft.core.BlockPos;

public class CreateSceneBuilder extends SceneBuilder {
    private final Map<BlockPos, Float> speeds = new HashMap<>();

    public CreateSceneBuilder(SceneBuilder baseSceneBuilder) { super(baseSceneBuilder); }

    @Override public WorldInstructions world() { return new WorldInstructions(); }
    @Override public EffectInstructions effects() { return new EffectInstructions(); }

    public class WorldInstructions extends SceneBuilder.WorldInstructions {
        /**
         * This only logs text steps and tracks speeds in a map; Create's version changes the speed
         * of the kinetic block entities in the scene.
         */
        public void modifyKineticSpeed(Selection selection, UnaryOperator<Float> speedFunc) {
            StringBuilder sb = new StringBuilder("kineticSpeed " + selection + " =");
            for (BlockPos p : selection.positions()) {
                float s = speedFunc.apply(speeds.getOrDefault(p, 0f));
                speeds.put(p, s);
                sb.append(' ').append(s);
            }
            steps.add(sb.toString());
        }
    }

    public class EffectInstructions extends SceneBuilder.EffectInstructions {
        public void rotationSpeedIndicator(BlockPos pos) { steps.add("rotationSpeedIndicator " + fmt(pos) + " " + speeds.getOrDefault(pos, 0f)); }
    }
}
