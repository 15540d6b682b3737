// Stand-in for Create Big Cannons' shell explosion cloud particle data: its size and plume shape.
package rbasamoyai.createbigcannons.effects.particles.explosions;

import net.minecraft.core.particles.ParticleOptions;

public class ShellExplosionCloudParticleData implements ParticleOptions {
    private final float size;
    private final boolean isPlume;

    public ShellExplosionCloudParticleData(float size, boolean isPlume) { this.size = size; this.isPlume = isPlume; }
    @Override public String toString() { return "createbigcannons:shell_explosion_cloud " + size + " " + isPlume; }
}
