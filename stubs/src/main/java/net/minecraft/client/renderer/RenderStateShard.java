// Stand-in for Minecraft's RenderStateShard: named render states with setup/clear actions that draw nothing.
package net.minecraft.client.renderer;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String f_110133_;
    private final Runnable setup;
    private final Runnable clear;

    public RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.f_110133_ = name;
        this.setup = setup;
        this.clear = clear;
    }
    @Override public String toString() { return f_110133_; }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }
    public static class CullStateShard extends RenderStateShard {
        private final boolean cull;
        /**
         * The cull, depth test and write mask shards set up nothing here. The game's shards set
         * the matching RenderSystem state.
         */
        public CullStateShard(boolean cull) { super("cull", () -> {}, () -> {}); this.cull = cull; }
    }
    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function, int func) { super("depth_test", () -> {}, () -> {}); }
    }
    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) { super("write_mask_state", () -> {}, () -> {}); }
    }
    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }
    public static class ShaderStateShard extends RenderStateShard {
        private final Optional<Supplier<ShaderInstance>> shader;
        public ShaderStateShard(Supplier<ShaderInstance> shader) { super("shader", () -> {}, () -> {}); this.shader = Optional.of(shader); }
    }
    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Blur and mipmap are ignored and no texture is bound, whereas the game's shard binds
            // the texture with them on setup.
            super("texture", () -> {}, () -> {});
            this.texture = texture;
        }
    }

    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515);
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    protected static final OutputStateShard f_110123_ = new OutputStateShard("main_target", () -> {}, () -> {});
}
