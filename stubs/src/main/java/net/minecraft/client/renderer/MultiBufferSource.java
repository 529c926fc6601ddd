// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        // Host-only: the vertex positions drawn into each render type, in order.
        public final Map<RenderType, List<Vector3f>> vertices = new LinkedHashMap<>();

        @Override public VertexConsumer getBuffer(RenderType renderType) {
            List<Vector3f> out = vertices.computeIfAbsent(renderType, t -> new ArrayList<>());
            return new VertexConsumer() {
                @Override public VertexConsumer addVertex(float x, float y, float z) { out.add(new Vector3f(x, y, z)); return this; }
                // Color, overlay, light and normal are dropped and only positions are kept, unlike
                // a real buffer, which writes every attribute.
                @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
                @Override public VertexConsumer setUv(float u, float v) { return this; }
                @Override public VertexConsumer setUv1(int u, int v) { return this; }
                @Override public VertexConsumer setUv2(int u, int v) { return this; }
                @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
            };
        }
    }
}
