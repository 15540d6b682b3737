/*
 * Holds sub-munition detonations in a static list and, on each END tick of a server level, counts
 * down that level's entries and fires those that expire. A fired entry applies an explosion that
 * keeps blocks and plays the cluster sound with a slightly varied pitch. It then sends a burst of
 * particles to each nearby player. clear drops a level's entries without firing them.
 */
package net.lorrevia.createliberate.util.handlers.stratagem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Explosion;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Tick-driven delayed sub-munition explosions.
 */
public class DelayedSubExplosionHandler {

    /**
     * Shared across levels. The tick handler matches each entry to its level by reference.
     */
    private static final List<PendingSubExplosion> PENDING = new ArrayList<>();

    public static void schedule(ServerLevel level, double x, double y, double z, float radius, float damage,
            int delayTicks) {
        // A delay of 0 or less fires on the next END tick of that level.
        PENDING.add(new PendingSubExplosion(level, x, y, z, radius, damage, delayTicks));
    }

    /**
     * Drops all pending sub-explosions that belong to the given level.
     */
    public static void clear(ServerLevel level) {
        PENDING.removeIf(pending -> pending.level == level);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel level)) return;

        Iterator<PendingSubExplosion> it = PENDING.iterator();
        while (it.hasNext()) {
            var p = it.next();
            if (p.level != level) continue;
            p.remainingTicks--;
            // Example: a delay of 2 drops to 1, then to 0 on the second tick, and the sub-munition
            // fires then. Removal comes before the effects, so each entry fires only once.
            if (p.remainingTicks > 0) continue;
            it.remove();

            // Blocks are always kept for sub-munitions, whatever the radius.
            StratagemExplosion.applyExplosion(
                    p.level,
                    null,
                    p.x,
                    p.y,
                    p.z,
                    p.radius,
                    p.damage,
                    Explosion.BlockInteraction.KEEP);

            // Audible cluster-detonation sound at the sub-munition.
            RandomSource rng = p.level.m_213780_();
            // The pitch is 0.8 plus a random value scaled by 0.2. The same generator then drives
            // the particle offsets below.
            p.level.m_6263_(
                    null,
                    p.x,
                    p.y,
                    p.z,
                    ModSounds.EXPLOSION_CLUSTER.get(),
                    SoundSource.BLOCKS,
                    2.0f,
                    0.8f + rng.m_188501_() * 0.2f);

            // Particle burst around the blast, sent to players within 128 blocks.
            for (ServerPlayer nearby : p.level.m_6907_()) {
                // 16384 is 128 × 128, the square of the range named above. Players farther out get
                // no particles.
                if (nearby.m_20275_(p.x, p.y, p.z) > 16384) continue;
                // Each player gets 25 iterations of two sends, which makes 50 send calls per
                // nearby player.
                for (int i = 0; i < 25; i++) {
                    // dx and dz subtract 0.5 before scaling by 1.5 × radius, so they can lie on
                    // either side of the blast, while dy gets no shift. With radius 4 and a random
                    // value of 0.9, dx is 0.4 × 4 × 1.5 = 2.4.
                    double dx = (rng.m_188500_() - 0.5) * p.radius * 1.5;
                    double dy = rng.m_188500_() * p.radius;
                    double dz = (rng.m_188500_() - 0.5) * p.radius * 1.5;
                    p.level.m_8624_(
                            nearby,
                            ParticleTypes.f_123755_,
                            true,
                            p.x,
                            p.y,
                            p.z,
                            2,
                            dx,
                            dy,
                            dz,
                            0.04);
                    // The second send uses half of each offset, for example 1.2 for the dx of the
                    // example above.
                    p.level.m_8624_(
                            nearby,
                            ParticleTypes.f_123744_,
                            true,
                            p.x,
                            p.y,
                            p.z,
                            1,
                            dx * 0.5,
                            dy * 0.5,
                            dz * 0.5,
                            0.05);
                }
            }
        }
    }

    /**
     * Per-sub-munition snapshot captured at schedule time.
     */
    private static class PendingSubExplosion {
        final ServerLevel level;
        final double x, y, z;
        final float radius;
        final float damage;
        int remainingTicks;

        PendingSubExplosion(ServerLevel level, double x, double y, double z, float radius, float damage, int remainingTicks) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.damage = damage;
            this.remainingTicks = remainingTicks;
        }
    }
}
