// Stand-in for Minecraft's Blocks: the vanilla blocks this mod and the flat world name.
package net.minecraft.world.level.block;

import java.util.function.BiConsumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block f_50016_ = new Block(Properties.m_284310_().air());
    public static final Block f_50069_ = new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F));
    public static final Block f_50090_ = new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F));
    public static final Block f_50125_ = new Block(Properties.m_284310_().m_60913_(0.1F, 0.1F).m_60910_());
    public static final Block f_50195_ = new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F));
    /**
     * A plain block here: it does not fall as Minecraft's anvil does.
     */
    public static final Block f_50322_ = new Block(Properties.m_284310_().m_60913_(5.0F, 1200.0F));

    public static void bootstrap(BiConsumer<ResourceLocation, Block> register) {
        register.accept(ResourceLocation.withDefaultNamespace("air"), f_50016_);
        register.accept(ResourceLocation.withDefaultNamespace("stone"), f_50069_);
        register.accept(ResourceLocation.withDefaultNamespace("iron_block"), f_50090_);
        register.accept(ResourceLocation.withDefaultNamespace("snow"), f_50125_);
        register.accept(ResourceLocation.withDefaultNamespace("mycelium"), f_50195_);
        register.accept(ResourceLocation.withDefaultNamespace("anvil"), f_50322_);
    }
}
