/*
 * Places an upright propeller, a reversed propeller with a redstone block beside it, a reversed
 * propeller on a craft with a powered core, and a tilting propeller bearing carrying a blade. All
 * of them share one kinetic network, and the test checks the pose matrices drawn at partial tick
 * 0.5. Each propeller's spin angle is compared; the side-powered one must equal the spinning pose
 * rolled -60° about Z around its block centre. The bearing must draw its model and have a visual,
 * and its contraption turns either way depending on the scroll value.
 */
package com.draroto.droneworks.client;

import static com.draroto.droneworks.registry.DroneworksBlocks.*;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING;
import static org.junit.jupiter.api.Assertions.*;

import com.draroto.droneworks.content.*;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing.PropellerBearingVisual;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import java.util.stream.Stream;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.Host;

/** J16: propeller and tilting bearing rendering. */
class PropellerRenderingTest {

    /**
     * Compares how pose turns the x axis with a yaw of degrees about Y, within 1e-3; only
     * directions are transformed, so translation does not matter.
     */
    private static void assertTurn(float degrees, Matrix4f pose) {
        assertTrue(pose.transformDirection(new Vector3f(1, 0, 0)).distance(new Vector3f(1, 0, 0).rotateY((float) Math.toRadians(degrees))) < 1e-3);
    }

    /**
     * Returns the first drawn buffer whose model path ends with model and whose x translation lies
     * within 2 of pos.x; spinning, tilted and the bearing are 6 blocks apart, so each lookup hits
     * only one of them.
     */
    private static Matrix4f drawnAt(BlockPos pos, String model) {
        return SuperByteBuffer.DRAWN.stream().filter(drawn -> drawn.model().getPath().endsWith(model)
                && Math.abs(drawn.pose().m30() - pos.getX()) < 2)
                .findFirst().orElseThrow().pose();
    }

    @Test
    void propellersSpinTiltAndSwapModelsAndTheReversedBearingTurnsBack() {
        Host.load(Dist.CLIENT);
        var level = Host.startServer().overworld();
        var up = DRONE_PROPELLER.get().defaultBlockState().setValue(FACING, Direction.UP);
        var reversed = up.setValue(DroneworksAndesitePropellerBlock.REVERSED, true);
        BlockPos spinning = new BlockPos(0, 64, 0), tilted = new BlockPos(6, 64, 0), bearingPos = new BlockPos(12, 64, 0);
        // linked sits two blocks east of a core on a sub-level, so it belongs to that craft.
        BlockPos core = SubLevelContainer.getContainer(level).createSubLevel(new Vector3d(), 50).getPlot().getCenterBlock(), linked = core.offset(2, 0, 0);
        level.setBlock(core, DRONE_CORE.get().defaultBlockState(), 3);
        for (BlockPos pos : new BlockPos[] {core.offset(0, 1, 0), tilted.offset(1, 0, 0)}) level.setBlock(pos, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        level.setBlock(spinning, up, 3);
        level.setBlock(tilted, reversed, 3);
        level.setBlock(linked, reversed, 3);
        level.setBlock(bearingPos, TILTING_PROPELLER_BEARING.get().defaultBlockState().setValue(FACING, Direction.UP), 3);
        level.setBlock(bearingPos.offset(0, 1, 0), DRONE_BLADE.get().defaultBlockState(), 3);
        var bearing = (TiltingPropellerBearingBlockEntity) level.getBlockEntity(bearingPos);
        var shafts = Stream.of(spinning, tilted, linked).map(level::getBlockEntity).toArray(KineticBlockEntity[]::new);
        // One source at speed 32 drives the three propellers and the bearing.
        KineticNetwork.source(32, 1e6f).join(shafts).join(bearing);
        // Only the spinning and tilted propellers get scroll value 1; the linked one keeps its
        // default.
        shafts[0].getBehaviour(ScrollValueBehaviour.TYPE).setValue(1);
        shafts[1].getBehaviour(ScrollValueBehaviour.TYPE).setValue(1);
        Host.serverTick();
        Host.clientTick();
        SuperByteBuffer.DRAWN.clear();
        Host.frame(0.5f);
        Matrix4f untilted = drawnAt(spinning, "propeller_reversed");
        // At partial tick 0.5 the spinning propeller is turned 22.5 - 2·4.8 = 12.9°, and the
        // linked one on the powered craft 22.5 + 38.4 = 60.9°.
        assertTurn(22.5f - 2 * 4.8f, untilted);
        assertTurn(22.5f + 38.4f, drawnAt(linked, "propeller_reversed"));
        // Multiplying by the inverse of the spin pose leaves only the tilt: a -60° roll about Z
        // around the block centre (6.5, 64.5, 0.5).
        assertTrue(new Matrix4f().translation(6.5f, 64.5f, 0.5f).rotateZ((float) Math.toRadians(-60))
                .translate(-0.5f, -64.5f, -0.5f).equals(drawnAt(tilted, "/propeller").mul(untilted.invert()), 1e-3f));

        // Used only for its orElseThrow, which fails if the bearing's own model was not drawn.
        drawnAt(bearingPos, "bearing");
        assertTrue(PropellerBearingVisual.CREATED.stream().anyMatch(visual -> visual.blockEntity == Minecraft.getInstance().level.getBlockEntity(bearingPos)));
        var contraption = bearing.getMovedContraption();
        // The first pass expects +9.6° at partial tick 1; setting the scroll value to 1 reverses
        // the spin, so the second pass expects -9.6°.
        for (int spinSign : new int[] {1, -1}) {
            var pose = new PoseStack();
            contraption.applyLocalTransforms(pose, 1);
            assertTurn(spinSign * 9.6f, pose.last().pose());
            bearing.getBehaviour(ScrollValueBehaviour.TYPE).setValue(1);
        }
    }
}
