// Stand-in for Minecraft's RenderType: a named vertex format, mode and state set; draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final CompositeState state;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, CompositeState state) {
        // The setup and clear actions are empty here, so using this type changes no render state,
        // unlike Minecraft, whose render types bind their shaders, textures and blending.
        super(name, () -> {}, () -> {});
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.state = state;
    }
    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The affectsCrumbling and sortOnUpload arguments are dropped here, while Minecraft keeps
        // them on the render type it builds.
        return new RenderType(name, format, mode, bufferSize, state);
    }

    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", DefaultVertexFormat.f_85814_, VertexFormat.Mode.QUADS, 256, CompositeState.m_110628_().m_110691_(false));
    private static final RenderType LIGHTNING = new RenderType("lightning", DefaultVertexFormat.f_85814_, VertexFormat.Mode.QUADS, 256, CompositeState.m_110628_().m_110691_(false));
    private static final Map<ResourceLocation, RenderType> TEXTURED = new ConcurrentHashMap<>();

    public static RenderType m_269166_() { return DEBUG_QUADS; }
    public static RenderType m_269313_() { return LIGHTNING; }
    public static RenderType m_110473_(ResourceLocation texture) {
        return TEXTURED.computeIfAbsent(texture, t -> new RenderType("text:" + t, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256,
                CompositeState.m_110628_().m_173290_(new TextureStateShard(t, false, false)).m_110691_(false)));
    }

    public static final class CompositeState {
        private final List<RenderStateShard> states;
        private final boolean outline;
        private CompositeState(List<RenderStateShard> states, boolean outline) { this.states = List.copyOf(states); this.outline = outline; }
        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }
    }

    public static final class CompositeStateBuilder {
        private final List<RenderStateShard> states = new ArrayList<>();
        /**
         * Shards are appended here, so setting one kind twice keeps both, whereas Minecraft's
         * builder has one slot per kind that a later call replaces.
         */
        private CompositeStateBuilder add(RenderStateShard s) { states.add(s); return this; }
        public CompositeStateBuilder m_173292_(ShaderStateShard s) { return add(s); }
        public CompositeStateBuilder m_173290_(TextureStateShard s) { return add(s); }
        public CompositeStateBuilder m_110685_(TransparencyStateShard s) { return add(s); }
        public CompositeStateBuilder m_110661_(CullStateShard s) { return add(s); }
        public CompositeStateBuilder m_110663_(DepthTestStateShard s) { return add(s); }
        public CompositeStateBuilder m_110687_(WriteMaskStateShard s) { return add(s); }
        public CompositeStateBuilder m_110675_(OutputStateShard s) { return add(s); }
        public CompositeState m_110691_(boolean outline) { return new CompositeState(states, outline); }
    }
}
