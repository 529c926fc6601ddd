// Stand-in for catnip's SuperByteBuffer: a model with transforms and light; drawing records it.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.*;
import java.util.*;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import org.joml.*;

public class SuperByteBuffer {
    public record Drawn(ResourceLocation model, Matrix4f pose, int light) {}
    public static final List<Drawn> DRAWN = new ArrayList<>();
    public final ResourceLocation model;
    private final Matrix4f base, transforms = new Matrix4f();
    private int light;

    public SuperByteBuffer(ResourceLocation model, Matrix4f base) { this.model = model; this.base = base; }

    public SuperByteBuffer translate(float x, float y, float z) { transforms.translate(x, y, z); return this; }
    public SuperByteBuffer light(int light) { this.light = light; return this; }

    public SuperByteBuffer rotateCentered(float radians, Direction axis) {
        transforms.rotateAround(new Quaternionf().rotationAxis(radians, axis.getStepX(), axis.getStepY(), axis.getStepZ()), .5f, .5f, .5f);
        return this;
    }

    /**
     * In this stub nothing is written to the consumer, which catnip's SuperByteBuffer fills with
     * the model's vertices. Here the draw is only appended to DRAWN with its combined matrix and
     * light.
     */
    public void renderInto(PoseStack ms, VertexConsumer consumer) {
        DRAWN.add(new Drawn(model, new Matrix4f(ms.last().pose()).mul(transforms).mul(base), light));
        transforms.identity();
    }
}
