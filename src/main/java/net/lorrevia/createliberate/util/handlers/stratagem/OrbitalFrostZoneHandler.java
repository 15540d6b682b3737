package net.lorrevia.createliberate.util.handlers.stratagem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lorrevia.createliberate.entity.VolumeCloudEntity;
import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Manages active frost zones. Every damage interval, each living entity
 * inside the zone's box takes cryo damage and optionally a Slowness
 * pulse. When the timer reaches zero the zone and its visual despawn.
 */
public class OrbitalFrostZoneHandler {

    // ── Tuning ────────────────────────────────────────────────────────────────
    /** Damage tick cadence — fires this often. 10 ticks = 0.5s. */
    private static final int DAMAGE_INTERVAL_TICKS = 10;

    /** Default damage per pulse. */
    private static final float DAMAGE = 4.0f;

    /** Active zones, one per impact. */
    private static final List<FrostZone> ACTIVE = new ArrayList<>();

    /**
     * Add a fresh frost zone with Slowness enabled.
     */
    public static void schedule(
            ServerLevel level,
            double x, double y, double z,
            double radius,
            int durationTicks) {
        // Runs for durationTicks with the default damage, cadence and Slowness settings.
        schedule(level, x, y, z, radius, durationTicks, true);
    }

    /**
     * Add a fresh frost zone that will run for {@code durationTicks}.
     *
     * @param applySlowness when true, every damage tick also applies
     *                      Slowness to each hit target.
     */
    public static void schedule(
            ServerLevel level,
            double x, double y, double z,
            double radius,
            int durationTicks,
            boolean applySlowness) {
        // Defaults to 20 ticks of Slowness at amplifier 1, which is Slowness II, pulsed every 10
        // ticks.
        schedule(level, x, y, z, radius, durationTicks,
                DAMAGE, DAMAGE_INTERVAL_TICKS,
                applySlowness, 20, 1);
    }

    public static void schedule(
            ServerLevel level,
            double x, double y, double z,
            double radius,
            int durationTicks,
            float damage,
            int damageIntervalTicks,
            boolean applySlowness,
            int slownessDurationTicks,
            int slownessAmplifier) {
        // Defaults to penetration level 3.
        schedule(level, x, y, z,
                radius, durationTicks, damage, damageIntervalTicks,
                applySlowness, slownessDurationTicks, slownessAmplifier, 3);
    }

    public static void schedule(
            ServerLevel level,
            double x, double y, double z,
            double radius,
            int durationTicks,
            float damage,
            int damageIntervalTicks,
            boolean applySlowness,
            int slownessDurationTicks,
            int slownessAmplifier,
            int penetrationLevel) {
        ACTIVE.add(new FrostZone(level, x, y, z, radius, durationTicks,
                damage, damageIntervalTicks, applySlowness,
                slownessDurationTicks, slownessAmplifier, penetrationLevel));
    }

    /**
     * Drops all zones that belong to the given level and discards their
     * visuals.
     */
    public static void clear(ServerLevel level) {
        ACTIVE.removeIf(zone -> {
            if (zone.level != level) return false;
            if (zone.visual != null) zone.visual.m_146870_();
            return true;
        });
    }

    // ── Tick handler ──────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel sl)) return;

        Iterator<FrostZone> it = ACTIVE.iterator();
        while (it.hasNext()) {
            FrostZone z = it.next();
            if (z.level != sl) continue;
            z.remainingTicks--;
            // The countdown comes first, so the last tick removes the zone and its cloud without
            // dealing damage.
            if (z.remainingTicks <= 0) {
                if (z.visual != null) z.visual.m_146870_();
                it.remove();
                continue;
            }
            // Damage cadence.
            if (z.remainingTicks % z.damageIntervalTicks != 0) continue;

            // The box reaches 2 blocks below and 6 above the centre. It is square horizontally,
            // with no circular check, so the corners are hit too.
            AABB box = new AABB(
                    z.x - z.radius, z.y - 2, z.z - z.radius,
                    z.x + z.radius, z.y + 6, z.z + z.radius);
            // Only living entities that are still alive are selected.
            for (var living : sl.m_6443_(
                    LivingEntity.class, box,
                    e -> e.m_6084_())) {
                // Route the periodic damage through the stratagem damage path
                // with the zone's penetration level.
                StratagemDamageContext.hurt(
                        living,
                        ModDamageTypes.Sources.cryo(
                                sl.m_9598_()),
                        z.damage,
                        z.penetrationLevel);
                if (z.applySlowness) {
                    living.m_7292_(new MobEffectInstance(
                            MobEffects.f_19597_,
                            z.slownessDurationTicks, z.slownessAmplifier, true, true));
                }
            }
        }
    }

    private static class FrostZone {
        final ServerLevel level;
        final double x, y, z, radius;
        final float damage;
        final int damageIntervalTicks;
        final boolean applySlowness;
        final int slownessDurationTicks;
        final int slownessAmplifier;
        // Penetration level applied to every periodic damage tick.
        final int penetrationLevel;
        final VolumeCloudEntity visual;
        int remainingTicks;

        FrostZone(ServerLevel level, double x, double y, double z,
                  double radius, int remainingTicks, float damage, int damageIntervalTicks,
                  boolean applySlowness, int slownessDurationTicks, int slownessAmplifier,
                  int penetrationLevel) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.damage = damage;
            // Clamped to at least 1, so the cadence modulo can never divide by zero.
            this.damageIntervalTicks = Math.max(1, damageIntervalTicks);
            this.applySlowness = applySlowness;
            this.slownessDurationTicks = slownessDurationTicks;
            this.slownessAmplifier = slownessAmplifier;
            this.penetrationLevel = penetrationLevel;
            this.remainingTicks = remainingTicks;
            // The cloud is spawned with the same tick count as the zone, so both last equally
            // long.
            this.visual = VolumeCloudEntity.spawn(level, x, y, z, 2, radius, remainingTicks);
        }
    }
}
