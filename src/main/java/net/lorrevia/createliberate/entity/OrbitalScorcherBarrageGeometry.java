package net.lorrevia.createliberate.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.RandomSource;

public final class OrbitalScorcherBarrageGeometry {

    /** Discrete ring radii in blocks around the beacon. */
    public static final int[] RING_RADII = {
            0, 3, 5, 8, 11, 14, 17, 20, 23, 26, 29, 32, 35, 38, 41
    };

    /** Probability that a ring keeps any given sampled blast location. */
    public static final double RING_SPAWN_CHANCE = 0.75D;

    /** Half-width of the band a scatter sample may wander from its nominal ring. */
    public static final double RING_BAND_HALF = 1.0D;

    private OrbitalScorcherBarrageGeometry() {}

    /**
     * Deterministic set of distinct {@code (dx,dz)} offsets (packed as
     * {@code (dx<<32)|(uint32)dz}) lying on a ring of the given radius, rounded to whole blocks.
     * A radius 0 (the beacon cell) yields a single entry.
     */
    public static Set<Long> ringPositions(int radius) {
        HashSet<Long> positions = new HashSet<>();
        if (radius <= 0) {
            positions.add(pack(0, 0));
            return positions;
        }

        // Four samples per block of radius, so neighbouring samples are about a quarter of a block
        // apart in arc length and rounding leaves no gaps; duplicates collapse in the set.
        int steps = radius * 4;
        for (int i = 0; i < steps; i++) {
            double angle = (double) i / (double) steps * (Math.PI * 2.0D);
            int dx = (int) Math.round(Math.cos(angle) * radius);
            int dz = (int) Math.round(Math.sin(angle) * radius);
            positions.add(pack(dx, dz));
        }
        return positions;
    }

    /**
     * Scatter sample of a ring layer: each nominal position survives with roughly
     * {@link #RING_SPAWN_CHANCE} probability, and a survivor may drift by at most one block on
     * each axis. A drift that leaves the band
     * {@code [radius - RING_BAND_HALF, radius + RING_BAND_HALF]} falls back to the nominal position,
     * so a "ring" barrage hugs its assigned radius instead of filling the disc.
     */
    public static Set<Long> scatterRingPositions(int radius, RandomSource random) {
        // Clamped at 0 so radius 0 gives a band of [0, 1]; the barrage itself never scatters
        // radius 0.
        double minR = Math.max(0.0D, radius - RING_BAND_HALF);
        double maxR = radius + RING_BAND_HALF;
        HashSet<Long> positions = new HashSet<>();

        for (long base : ringPositions(radius)) {
            // nextDouble is in [0,1), so each nominal position is kept with a probability of
            // exactly RING_SPAWN_CHANCE.
            if (random.m_188500_() >= RING_SPAWN_CHANCE) continue;
            int bx = (int)(base >> 32);
            int bz = (int)(base & 0xFFFFFFFFL);
            // nextInt(3) - 1 gives a drift of -1, 0 or +1 on each axis.
            int dx = bx + random.m_188503_(3) - 1;
            int dz = bz + random.m_188503_(3) - 1;
            double dist = Math.hypot(dx, dz);
            // Example at radius 8: a drift from (8,0) to (9,1) gives a distance of about 9.06,
            // which is above 9, so the blast stays at (8,0).
            if (dist < minR || dist > maxR) { dx = bx; dz = bz; } // drifted out of band - keep nominal
            // Two survivors can drift onto the same cell, so the result may hold fewer entries
            // than the survivors.
            positions.add(pack(dx, dz));
        }
        return positions;
    }

    private static long pack(int x, int z) {
        // The mask keeps a negative dz from sign-extending over dx in the high word.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}
