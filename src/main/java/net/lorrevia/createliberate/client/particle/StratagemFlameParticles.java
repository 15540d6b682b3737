/*
 * Registers the client-side provider for the stratagem flame particle on the mod event bus. It
 * reuses the standard flame particle's provider with the same sprite set and passes 3.0F to
 * m_6569_ on each particle it creates.
 */
package net.lorrevia.createliberate.client.particle;

import net.lorrevia.createliberate.init.ModParticles;
import net.minecraft.client.particle.FlameParticle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "createliberate", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class StratagemFlameParticles {
    private StratagemFlameParticles() {
    }

    @SubscribeEvent
    public static void register(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.STRATAGEM_FLAME.get(), sprites -> {
            final FlameParticle.Provider vanilla = new FlameParticle.Provider(sprites);
            // Each request is handed to the flame provider through m_6966_, and the created
            // particle is returned after the m_6569_(3.0F) call.
            return (type, level, x, y, z, dx, dy, dz) ->
                    vanilla.m_6966_(type, level, x, y, z, dx, dy, dz).m_6569_(3.0F);
        });
    }
}
