// Stand-in for Minecraft's ParticleTypes: the vanilla particle types this mod names (ids are the stand-in's own where the field is obfuscated).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}
    private static <T extends ParticleType<?>> T reg(String id, T type) { return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(id), type); }
    private static SimpleParticleType simple(String id) { return reg(id, new SimpleParticleType(false)); }

    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark"), FLAME = simple("flame"), SMOKE = simple("smoke");
    public static final ParticleType<BlockParticleOption> f_123794_ = reg("block", new ParticleType<BlockParticleOption>(false) {});
    /**
     * These register under their field names as ids, which differ from the ids Minecraft gives
     * these particle types.
     */
    public static final SimpleParticleType f_123744_ = simple("f_123744_"), f_123745_ = simple("f_123745_"), f_123747_ = simple("f_123747_"),
            f_123755_ = simple("f_123755_"), f_123756_ = simple("f_123756_"), f_123762_ = simple("f_123762_"), f_123777_ = simple("f_123777_"),
            f_123783_ = simple("f_123783_"), f_123796_ = simple("f_123796_"), f_123812_ = simple("f_123812_"), f_123813_ = simple("f_123813_"),
            f_123815_ = simple("f_123815_"), f_175821_ = simple("f_175821_"), f_175830_ = simple("f_175830_"), f_175834_ = simple("f_175834_");
}
