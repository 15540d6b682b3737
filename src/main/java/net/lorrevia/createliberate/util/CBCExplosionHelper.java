/*
 * Sends Create Big Cannons explosion clouds and this mod's flame particles to nearby players from
 * the server, and plays matching sounds. The napalm, drop-mortar and sentry effects are thin
 * wrappers over two core routines, the HE cloud and the lava-fluid cloud. Each core routine
 * returns early unless the cannons mod is loaded and the level is a ServerLevel. Particles are
 * sent player by player inside a distance cutoff, so each effect builds its particle data once and
 * reuses it for every viewer.
 */
package net.lorrevia.createliberate.util;

import java.util.ArrayList;
import java.util.List;

import net.lorrevia.createliberate.init.ModParticles;
import net.lorrevia.createliberate.init.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

import rbasamoyai.createbigcannons.effects.particles.explosions.FluidCloudParticleData;
import rbasamoyai.createbigcannons.effects.particles.explosions.ShellExplosionCloudParticleData;

/** Sends Create Big Cannons' explosion cloud particles to nearby players from the server,
 *  together with the pack's own explosion sounds. */
public final class CBCExplosionHelper {
    private CBCExplosionHelper() {}

    /**
     * Both cloud routines check this first, so those effects do nothing when the createbigcannons
     * mod is absent.
     */
    public static boolean isLoaded() {
        return ModList.get().isLoaded("createbigcannons");
    }

    /** Lava-fluid spray ring combined with a silent HE cloud. */
    public static void playNapalmShellExplosion(Level level, double x, double y, double z) {
        // Radius 8 gives the centre cloud plus a ring of eight clouds 8 blocks out, and this call
        // plays the napalm sound. The size-12 HE cloud is silent, so only one explosion sound is
        // heard.
        playLavaFluidShellExplosion(level, x, y, z, 8f);
        playHeShellExplosionWithoutSound(level, x, y, z, 12f);
    }

    public static void playNapalmShellTrail(Level level, double x, double y, double z) {
        // Calls where level.m_46467_() is odd emit nothing, so the trail appears half as often.
        // Unlike the cloud routines, this one does not check isLoaded; it sends only this mod's
        // own particle.
        if (!(level instanceof ServerLevel server) || level.m_46467_() % 2L != 0L) return;
        for (ServerPlayer viewer : server.m_6907_()) {
            if (viewer.m_20275_(x, y, z) >= 64.0 * 64.0) continue;
            // Each viewer inside the 64.0 * 64.0 bound gets two bursts: four particles with a 0.15
            // horizontal spread, then two wider and slower ones.
            server.m_8624_(viewer, (SimpleParticleType) ModParticles.STRATAGEM_FLAME.get(),
                    true, x, y, z, 4, 0.15, 0.1, 0.15, 0.03);
            server.m_8624_(viewer, (SimpleParticleType) ModParticles.STRATAGEM_FLAME.get(),
                    true, x, y, z, 2, 0.2, 0.1, 0.2, 0.02);
        }
    }

    public static void playHeShellExplosion(Level level, double x, double y, double z, float blockSize) {
        playHeShellExplosion(level, x, y, z, blockSize, ModSounds.EXPLOSION_HE.get());
    }

    /** Particle cloud only, no explosion sound — for combined effects that layer the sound. */
    public static void playHeShellExplosionWithoutSound(Level level, double x, double y, double z, float blockSize) {
        playHeShellExplosion(level, x, y, z, blockSize, SoundEvents.f_271165_);
    }

    /**
     * Defaults the volume to 1. playSentryShellExplosion is the only caller here that lowers it,
     * to 0.45.
     */
    public static void playHeShellExplosion(Level level, double x, double y, double z, float blockSize, SoundEvent sound) {
        playHeShellExplosion(level, x, y, z, blockSize, sound, 1f);
    }

    public static void playHeShellExplosion(Level level, double x, double y, double z, float blockSize, SoundEvent sound, float soundVolume) {
        if (!isLoaded() || level.m_5776_() || !(level instanceof ServerLevel server)) return;
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        // Plume shape only when there is air above and a solid block below the blast.
        boolean isPlume = level.m_8055_(pos.m_7494_()).m_60795_() && !level.m_8055_(pos.m_7495_()).m_60795_();
        // playHeShellExplosionWithoutSound passes SoundEvents.f_271165_, and this reference check
        // treats that value as no sound. Any other event plays with a pitch of 0.8 plus a random
        // share of 0.4.
        if (sound != SoundEvents.f_271165_) {
            server.m_6263_(null, x, y, z, sound, SoundSource.BLOCKS, soundVolume, 0.8f + level.f_46441_.m_188501_() * 0.4f);
        }
        ShellExplosionCloudParticleData data = new ShellExplosionCloudParticleData(blockSize, isPlume);
        for (ServerPlayer viewer : server.m_6907_()) {
            // Skip players too far away to see the cloud.
            if (viewer.m_20275_(x, y, z) < 263000.0) {
                // Each viewer gets one particle with zero spread and zero speed; the cloud's size
                // and plume shape travel in the particle data.
                server.m_8624_(viewer, data, true, x, y, z, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Lava-fluid cloud at the centre, plus a ring of eight more when the coverage radius exceeds 3 blocks. */
    public static void playLavaFluidShellExplosion(Level level, double x, double y, double z) {
        playLavaFluidShellExplosion(level, x, y, z, 0f);
    }

    public static void playLavaFluidShellExplosion(Level level, double x, double y, double z, float coverageRadius) {
        playLavaFluidShellExplosion(level, x, y, z, coverageRadius, ModSounds.EXPLOSION_NAPALM.get());
    }

    public static void playLavaFluidShellExplosion(Level level, double x, double y, double z, float coverageRadius, SoundEvent sound) {
        if (!isLoaded() || level.m_5776_() || !(level instanceof ServerLevel server)) return;
        FluidCloudParticleData data = new FluidCloudParticleData();
        List<double[]> offsets = new ArrayList<>();
        offsets.add(new double[]{ 0.0, 0.0 });
        // With coverageRadius 8, points are added every 45 degrees, such as (8, 0) and about
        // (5.66, 5.66), for nine clouds in all. A radius of 3 or less, including the 0 default,
        // sends only the centre cloud. Offsets move x and z only, so the ring stays at the blast
        // height.
        if (coverageRadius > 3.0f) {
            int n = 8;
            for (int i = 0; i < n; i++) {
                double a = (2.0 * Math.PI * i) / n;
                offsets.add(new double[]{ Math.cos(a) * coverageRadius, Math.sin(a) * coverageRadius });
            }
        }
        for (ServerPlayer viewer : server.m_6907_()) {
            if (viewer.m_20275_(x, y, z) < 128.0 * 128.0) {
                for (double[] off : offsets) {
                    server.m_8624_(viewer, data, true, x + off[0], y, z + off[1], 1, 0, 0, 0, 0);
                }
            }
        }
        // The sound plays once at the centre after the particles are sent, however many players
        // were in range.
        level.m_6263_(null, x, y, z, sound, SoundSource.BLOCKS, 2.25f, 1.0f);
    }

    public static void playDropMortarShellExplosion(Level level, double x, double y, double z) {
        playHeShellExplosion(level, x, y, z, 2f);
    }

    public static void playSentryShellExplosion(Level level, double x, double y, double z) {
        playHeShellExplosion(level, x, y, z, 2f, ModSounds.EXPLOSION_HE.get(), 0.45f);
    }
}
