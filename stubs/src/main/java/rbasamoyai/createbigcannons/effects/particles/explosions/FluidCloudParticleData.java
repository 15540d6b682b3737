// Stand-in for Create Big Cannons' fluid cloud particle data (the stand-in carries no fluid: lava is implied).
package rbasamoyai.createbigcannons.effects.particles.explosions;

import net.minecraft.core.particles.ParticleOptions;

public class FluidCloudParticleData implements ParticleOptions {
    public FluidCloudParticleData() {}
    @Override public String toString() { return "createbigcannons:fluid_cloud"; }
}
