// Stand-in for Minecraft's FlameParticle: a slow, short-lived flame.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

public class FlameParticle extends Particle {
    FlameParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        super(level, x, y, z, dx, dy, dz);
        // The flame lives a fixed ten ticks, where the game's flame picks a random lifetime.
        this.f_107225_ = 10;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new FlameParticle(level, x, y, z, dx, dy, dz);
        }
    }
}
