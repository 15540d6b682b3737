// Stand-in for Minecraft's RandomSource: a seeded random over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new Impl(new Random()); }
    static RandomSource m_216327_() { return create(); }
    static RandomSource create(long seed) { return new Impl(new Random(seed)); }
    static RandomSource m_216335_(long seed) { return create(seed); }

    int nextInt(int bound);
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    default int m_188503_(int bound) { return nextInt(bound); }
    default boolean m_188499_() { return nextBoolean(); }
    default float m_188501_() { return nextFloat(); }
    default double m_188500_() { return nextDouble(); }

    record Impl(Random r) implements RandomSource {
        public int nextInt(int bound) { return r.nextInt(bound); }
        public boolean nextBoolean() { return r.nextBoolean(); }
        public float nextFloat() { return r.nextFloat(); }
        public double nextDouble() { return r.nextDouble(); }
    }
}
