// Stand-in for Create's CenteredSideValueBoxTransform: a value box centred on each allowed side.
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.function.BiPredicate;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class CenteredSideValueBoxTransform extends ValueBoxTransform.Sided {
    private final BiPredicate<BlockState, Direction> allowedDirections;

    public CenteredSideValueBoxTransform() { this((s, d) -> true); }
    public CenteredSideValueBoxTransform(BiPredicate<BlockState, Direction> allowedDirections) { this.allowedDirections = allowedDirections; }
    @Override protected Vec3 getSouthLocation() { return new Vec3(.5, .5, 15.5 / 16); }
    @Override protected boolean isSideActive(BlockState state, Direction direction) { return allowedDirections.test(state, direction); }
}
