// Stand-in for Create's ValueBoxTransform: where a value box sits on a block.
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.createmod.catnip.math.AngleHelper;
import net.minecraft.core.*;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public abstract class ValueBoxTransform {
    public abstract Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state);
    /**
     * This is always true in this stub; Create's base version gives false for an air block state
     * or a null local offset.
     */
    public boolean shouldRender(LevelAccessor level, BlockPos pos, BlockState state) { return true; }

    public abstract static class Sided extends ValueBoxTransform {
        protected Direction direction = Direction.UP;

        public Sided fromSide(Direction direction) { this.direction = direction; return this; }
        public Direction getSide() { return direction; }
        protected abstract Vec3 getSouthLocation();
        protected boolean isSideActive(BlockState state, Direction direction) { return true; }
        @Override public boolean shouldRender(LevelAccessor level, BlockPos pos, BlockState state) { return isSideActive(state, getSide()); }

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            Vec3 v = getSouthLocation();
            Vector3f r = new Vector3f((float) v.x - .5f, (float) v.y - .5f, (float) v.z - .5f)
                    .rotateY(AngleHelper.rad(AngleHelper.horizontalAngle(getSide()))).rotateX(AngleHelper.rad(AngleHelper.verticalAngle(getSide())));
            return new Vec3(r.x + .5, r.y + .5, r.z + .5);
        }
    }
}
