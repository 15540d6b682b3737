/*
 * Registers the mod's one particle type, stratagem_flame, through a deferred register in the
 * createliberate namespace.
 */
package net.lorrevia.createliberate.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {
    private ModParticles() {}

    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(
            ForgeRegistries.PARTICLE_TYPES, "createliberate");

    public static final RegistryObject<SimpleParticleType> STRATAGEM_FLAME =
            PARTICLES.register("stratagem_flame", () -> new SimpleParticleType(false));

    /**
     * Must be called with the mod event bus before registration runs; until then STRATAGEM_FLAME
     * has no value to return.
     */
    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }
}
