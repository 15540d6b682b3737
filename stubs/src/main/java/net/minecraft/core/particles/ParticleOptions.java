// Stand-in for Minecraft's ParticleOptions: a particle to spawn (its type; the stand-in records particles, draws none).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
