// Stand-in for Minecraft's MultiBufferSource: hands out a vertex sink per render type; draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        private final Map<RenderType, Integer> drawn = new LinkedHashMap<>();

        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> {
                BufferBuilder b = new BufferBuilder(256);
                b.m_166779_(t.mode(), t.format());
                return b;
            });
        }
        public void m_109912_(RenderType type) {
            BufferBuilder b = buffers.remove(type);
            if (b != null) {
                b.end();
                // Ending a batch only adds its vertex count to drawn. Nothing is uploaded or
                // drawn, as the game would do.
                drawn.merge(type, b.vertexCount(), Integer::sum);
            }
        }
        public void m_109911_() { for (RenderType t : buffers.keySet().toArray(new RenderType[0])) m_109912_(t); }
    }
}
