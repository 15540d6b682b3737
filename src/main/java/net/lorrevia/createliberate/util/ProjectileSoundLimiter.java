/*
 * Server-side throttle for projectile sounds. It keys recent plays by level, sound event and
 * 16-block cell, and a repeat within the window is dropped.
 */
package net.lorrevia.createliberate.util;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Plays each sound event at most once per 16-block cell within 20 ticks.
 */
public final class ProjectileSoundLimiter {
    /**
     * Weak keys let a level's entry be dropped once the level itself is no longer referenced.
     */
    private static final Map<Level, Map<Key, Long>> RECENT = new WeakHashMap<>();

    private record Key(SoundEvent event, int x, int y, int z) {
    }

    private ProjectileSoundLimiter() {
    }

    public static void play(Level level, double x, double y, double z,
                            SoundEvent event, float volume) {
        if (level.m_5776_()) {
            return;
        }
        long now = level.m_46467_();
        Map<Key, Long> recent = RECENT.computeIfAbsent(level, ignored -> new HashMap<>());
        // Each call prunes entries 20 or more ticks old and any stamped later than now, which
        // happens if the game time moves backwards.
        recent.values().removeIf(time -> now - time >= 20L || time > now);

        // Flooring before the shift puts negative coordinates in the right cell: x = -1 falls in
        // cell -1, not 0.
        Key key = new Key(event, Mth.m_14107_(x) >> 4, Mth.m_14107_(y) >> 4,
                Mth.m_14107_(z) >> 4);
        // The sound plays only when no entry exists for the key; putIfAbsent stamps the time in
        // the same step.
        if (recent.putIfAbsent(key, now) == null) {
            level.m_6263_(null, x, y, z, event, SoundSource.BLOCKS, volume, 1.0F);
        }
    }
}
