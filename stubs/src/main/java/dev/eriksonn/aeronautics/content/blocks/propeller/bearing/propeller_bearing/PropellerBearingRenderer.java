// Stand-in for Aeronautics' PropellerBearingRenderer: draws the bearing turned by its interpolated angle.
package dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import java.util.ArrayList;
import java.util.List;
import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class PropellerBearingRenderer extends KineticBlockEntityRenderer<PropellerBearingBlockEntity> {
    public static final List<PropellerBearingRenderer> CREATED = new ArrayList<>();

    public PropellerBearingRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
        CREATED.add(this);
    }

    @Override
    protected void renderSafe(PropellerBearingBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        kineticRotationTransform(CachedBuffers.block(be.getBlockState()), be, be.getBlockDirection().getAxis(),
                AngleHelper.rad(be.getInterpolatedAngle(partialTicks)), light).renderInto(ms, buffer.getBuffer(RenderType.solid()));
    }
}
