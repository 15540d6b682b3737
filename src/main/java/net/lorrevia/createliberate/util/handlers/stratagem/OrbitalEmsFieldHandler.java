/*
 * Keeps a static list of EMS fields, each with a countdown and a cloud visual spawned when the
 * field is created. On every END tick of a server level, each field of that level counts down.
 * Expired fields discard their visual and leave the list. The remaining fields, every
 * intervalTicks, give both effects to the living entities in a box around their centre. The
 * shorter schedule overloads fill in defaults and finish with filtering turned off.
 */
package net.lorrevia.createliberate.util.handlers.stratagem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lorrevia.createliberate.entity.VolumeCloudEntity;
import net.lorrevia.createliberate.util.HostileTargetHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A non-damaging field that periodically applies slowness and weakness to
 * living entities inside it. With target filtering on, only stratagem
 * targets within the horizontal {@code radius} are affected.
 */
public class OrbitalEmsFieldHandler {

    /**
     * With these defaults, effects are reapplied every 10 ticks and each lasts 40 ticks, so an
     * entity that stays inside keeps them without gaps.
     */
    private static final int EFFECT_INTERVAL_TICKS = 10;
    private static final int EFFECT_DURATION_TICKS = 40;

    /**
     * Shared across levels. The tick handler only touches fields whose level is the one ticking.
     */
    private static final List<EmsField> ACTIVE = new ArrayList<>();

    /**
     * Schedule a new EMS field with the default interval, effect duration
     * and amplifiers.
     */
    public static void schedule(
            ServerLevel level,
            double x, double y, double z,
            double radius,
            int durationTicks) {
        // The default amplifiers are 4 for slowness and 9 for weakness.
        schedule(level, x, y, z, radius, durationTicks,
                EFFECT_INTERVAL_TICKS, EFFECT_DURATION_TICKS, 4, 9);
    }

    public static void schedule(
            ServerLevel level,
            double x, double y, double z,
            double radius,
            int durationTicks,
            int intervalTicks,
            int effectDurationTicks,
            int slowAmplifier,
            int weaknessAmplifier) {
        schedule(level, x, y, z, radius, durationTicks, intervalTicks, effectDurationTicks,
                slowAmplifier, weaknessAmplifier, false);
    }

    public static void schedule(
            ServerLevel level,
            double x, double y, double z,
            double radius,
            int durationTicks,
            int intervalTicks,
            int effectDurationTicks,
            int slowAmplifier,
            int weaknessAmplifier,
            boolean filterTargets) {
        // Constructing the field spawns its visual right away, so the cloud appears as soon as
        // schedule is called.
        ACTIVE.add(new EmsField(level, x, y, z, radius, durationTicks, intervalTicks, effectDurationTicks,
                slowAmplifier, weaknessAmplifier, filterTargets));
    }

    /**
     * Drops all fields that belong to the given level and discards their
     * visuals.
     */
    public static void clear(ServerLevel level) {
        // Drops the matching fields in one pass without waiting for expiry, and discards each
        // visual so no cloud outlives its field.
        ACTIVE.removeIf(zone -> {
            if (zone.level != level) return false;
            if (zone.visual != null) zone.visual.m_146870_();
            return true;
        });
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel sl)) return;

        Iterator<EmsField> it = ACTIVE.iterator();
        while (it.hasNext()) {
            EmsField f = it.next();
            if (f.level != sl) continue;
            f.remainingTicks--;
            // Expiry is checked before the pulse, so no effects are applied on the tick the field
            // ends.
            if (f.remainingTicks <= 0) {
                if (f.visual != null) f.visual.m_146870_();
                it.remove();
                continue;
            }
            // Example: with a durationTicks of 100 and an interval of 10, the count drops to 99 on
            // the first tick. The field then pulses at 90, 80 and so on down to 10, nine pulses in
            // all, and ends at 0.
            if (f.remainingTicks % f.intervalTicks != 0) continue;

            // The box is a square with sides of 2 × radius around the centre, reaching 2 blocks
            // below it and 8 above.
            AABB box = new AABB(
                    f.x - f.radius, f.y - 2, f.z - f.radius,
                    f.x + f.radius, f.y + 8, f.z + f.radius);
            for (var living : sl.m_45976_(LivingEntity.class, box)) {
                // With filtering off, every living entity in the box is affected, including those
                // in its corners beyond the radius.
                if (f.filterTargets) {
                    if (!HostileTargetHelper.isStratagemTarget(living, sl)) continue;
                    double dx = living.m_20185_() - f.x;
                    double dz = living.m_20189_() - f.z;
                    // Compares the squared horizontal distance with the squared radius, which
                    // avoids a square root. Height is bounded only by the box.
                    if (dx * dx + dz * dz > f.radius * f.radius) continue;
                }
                living.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_,
                        f.effectDurationTicks, f.slowAmplifier, true, true));
                living.m_7292_(new MobEffectInstance(
                        MobEffects.f_19613_,
                        f.effectDurationTicks, f.weaknessAmplifier, true, true));
            }
        }
    }

    private static class EmsField {
        final VolumeCloudEntity visual;
        final ServerLevel level;
        final double x, y, z, radius;
        final int intervalTicks;
        final int effectDurationTicks;
        final int slowAmplifier;
        final int weaknessAmplifier;
        final boolean filterTargets;
        int remainingTicks;

        EmsField(ServerLevel level, double x, double y, double z,
                 double radius, int remainingTicks, int intervalTicks, int effectDurationTicks,
                 int slowAmplifier, int weaknessAmplifier, boolean filterTargets) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            // Clamped to at least 1 so the modulo in the tick never divides by zero. An interval
            // of 0 therefore pulses every tick.
            this.intervalTicks = Math.max(1, intervalTicks);
            this.effectDurationTicks = effectDurationTicks;
            this.slowAmplifier = slowAmplifier;
            this.weaknessAmplifier = weaknessAmplifier;
            this.remainingTicks = remainingTicks;
            // Cloud visual that lasts as long as the field.
            this.visual = level == null
                    ? null
                    : VolumeCloudEntity.spawn(level, x, y, z, 1, radius, remainingTicks);
            this.filterTargets = filterTargets;
        }
    }

}
