// Stand-in for Minecraft's ShaderInstance: a named shader with its vertex format; no program is compiled.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat format;

    /**
     * Unlike Minecraft's, ignores provider and loads nothing.
     */
    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this(location.toString(), format);
    }
    public ShaderInstance(String name, VertexFormat format) {
        this.name = name;
        this.format = format;
    }
    @Override public void close() {}
}
