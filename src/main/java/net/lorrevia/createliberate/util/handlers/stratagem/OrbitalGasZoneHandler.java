/*
 * Keeps a shared list of timed gas zones and, at the end of each server level tick, counts them
 * down, finds living targets in the gas layer above the terrain, and applies an effect and damage.
 * The schedule overloads add a zone, and the zone's constructor spawns its cloud visual.
 * onLevelTick removes a zone and its visual at zero, and clear removes all zones of one level.
 * Targets are found in two passes: a coarse box query, then a per-column terrain check in
 * isInSurfaceGas. Damage from overlapping zones is gathered per entity and dealt once, after every
 * zone has been processed.
 */
package net.lorrevia.createliberate.util.handlers.stratagem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.lorrevia.createliberate.entity.VolumeCloudEntity;
import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.util.HostileTargetHelper;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Schedules and expires orbital strike gas patches.
 */
public class OrbitalGasZoneHandler {
    /**
     * Shared by all levels; each zone keeps its own level, so the tick and clear methods skip or
     * keep zones that belong to another level.
     */
    private static final List<GasZone> ACTIVE = new ArrayList<>();

    public static void schedule(ServerLevel level, double x, double y, double z, int radius, int durationTicks) {
        schedule(level, x, y, z, radius, durationTicks, null);
    }

    /**
     * Defaults to effectDamage 0.0F, so the zone deals no damage and only reapplies the f_19615_
     * effect every tick for 100 ticks at amplifier 1; the 20-tick damage interval and penetration
     * 3 have no effect while damage is zero.
     */
    public static void schedule(ServerLevel level, double x, double y, double z, int radius, int durationTicks, UUID ownerUUID) {
        schedule(level, x, y, z, radius, durationTicks, ownerUUID, 0.0F, 20, 1, 100, 1, 3);
    }

    public static void schedule(ServerLevel level, double x, double y, double z, double radius, int durationTicks, UUID ownerUUID, float effectDamage, int effectDamageIntervalTicks, int effectIntervalTicks, int effectDurationTicks, int amplifier, int penetrationLevel) {
        ACTIVE.add(new GasZone(level, x, y, z, radius, durationTicks, ownerUUID, effectDamage, effectDamageIntervalTicks, effectIntervalTicks, effectDurationTicks, amplifier, penetrationLevel));
    }

    public static void clear(ServerLevel level) {
        // Zones of other levels return false and stay; matching zones pass their visual to
        // m_146870_ before they are removed.
        ACTIVE.removeIf(zone -> {
            if (zone.level != level) {
                return false;
            }
            if (zone.visual != null) {
                zone.visual.m_146870_();
            }
            return true;
        });
    }

    private static int getSurfaceY(ServerLevel level, int blockX, int blockZ) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING, blockX, blockZ);
    }

    /**
     * A column counts when its centre is within radius of the zone centre and the box overlaps the
     * layer from 0.1 below the surface to 7.1 above it. Example: radius 3, centre x 8.0, box x
     * 10.2–10.8 gives column 10, offset 2.5, 6.25 ≤ 9; with surface 64 the layer is 63.9–71.1, and
     * a box spanning 64–65.8 overlaps, so the result is true.
     */
    private static boolean isInSurfaceGas(LivingEntity living, ServerLevel level, double cx, double cz, int radius) {
        AABB box = living.m_20191_();
        int minBX = (int) Math.floor(box.f_82288_);
        int maxBX = (int) Math.floor(box.f_82291_);
        int minBZ = (int) Math.floor(box.f_82290_);
        int maxBZ = (int) Math.floor(box.f_82293_);
        int rSq = radius * radius;
        for (int blockX = minBX; blockX <= maxBX; ++blockX) {
            for (int blockZ = minBZ; blockZ <= maxBZ; ++blockZ) {
                double blockCenterDx = (double) blockX + 0.5 - cx;
                double blockCenterDz = (double) blockZ + 0.5 - cz;
                if (blockCenterDx * blockCenterDx + blockCenterDz * blockCenterDz > (double) rSq) {
                    continue;
                }

                int surfaceY = OrbitalGasZoneHandler.getSurfaceY(level, blockX, blockZ);
                double gasBottom = (double) surfaceY - 0.1;
                double gasTop = (double) surfaceY + 7.0 + 0.1;
                if (!(box.f_82292_ >= gasBottom) || !(box.f_82289_ <= gasTop)) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Samples the height of every column inside the circle around the floored centre. The
     * m_151558_ and m_141937_ seeds are replaced whenever a sample is lower or higher. The lowest
     * value goes to outMinMax[0] and the highest to outMinMax[1].
     */
    private static void getSurfaceYRange(ServerLevel level, double cx, double cz, int radius, int[] outMinMax) {
        int cx0 = (int) Math.floor(cx);
        int cz0 = (int) Math.floor(cz);
        int minY = level.m_151558_();
        int maxY = level.m_141937_();
        // Cost grows with the square of the radius: radius 3 visits 49 offsets and samples the 29
        // inside the circle.
        for (int ix = -radius; ix <= radius; ++ix) {
            for (int iz = -radius; iz <= radius; ++iz) {
                if (ix * ix + iz * iz > radius * radius) {
                    continue;
                }
                int y = OrbitalGasZoneHandler.getSurfaceY(level, cx0 + ix, cz0 + iz);
                if (y < minY) {
                    minY = y;
                }
                if (y <= maxY) {
                    continue;
                }
                maxY = y;
            }
        }
        outMinMax[0] = minY;
        outMinMax[1] = maxY;
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_() || !(event.level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Maps each entity to the single zone that hurts it most, so overlapping zones deal damage
        // once per tick instead of stacking.
        Map<LivingEntity, GasZone> strongestGas = new HashMap<>();
        Iterator<GasZone> it = ACTIVE.iterator();
        while (it.hasNext()) {
            GasZone zone = it.next();
            if (zone.level != serverLevel) {
                continue;
            }
            // Post-decrement: a zone scheduled for 100 ticks acts while the counter reads 100 down
            // to 1 and is removed when it reads 0; a duration of 0 or less is removed on its first
            // tick without acting.
            if (zone.remainingTicks-- <= 0) {
                if (zone.visual != null) {
                    zone.visual.m_146870_();
                }
                it.remove();
                continue;
            }
            double boxRadius = zone.radius;
            int[] minMax = new int[2];
            // The rounded-up radius drives the column checks, so a 2.5 zone tests columns against
            // 3.
            int radius = (int) Math.ceil(zone.radius);
            OrbitalGasZoneHandler.getSurfaceYRange(zone.level, zone.x, zone.z, radius, minMax);
            int minSurfaceY = minMax[0];
            int maxSurfaceY = minMax[1];
            double boxMinY = minSurfaceY;
            double boxMaxY = maxSurfaceY + 7;
            AABB box = new AABB(zone.x - boxRadius - 1.0, boxMinY, zone.z - boxRadius - 1.0, zone.x + boxRadius + 1.0, boxMaxY, zone.z + boxRadius + 1.0);
            zone.elapsedTicks++;
            // elapsedTicks rises first, so the effect fires on the first active tick and then
            // every interval: with 20 it fires at elapsed 1, 21, 41.
            boolean refreshWither = (zone.elapsedTicks - 1) % zone.effectIntervalTicks == 0;

            for (LivingEntity living : zone.level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && HostileTargetHelper.isStratagemTarget(e, zone.level))) {
                if (!OrbitalGasZoneHandler.isInSurfaceGas(living, zone.level, zone.x, zone.z, radius)) continue;
                if (refreshWither) {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, zone.effectDurationTicks, zone.amplifier));
                }
                // Every covering zone reapplies the effect; only zones with positive damage
                // compete for the damage slot.
                if (!(zone.effectDamage > 0.0f)) continue;
                // merge passes the stored zone as first, so on a full tie the zone met earlier in
                // ACTIVE is kept.
                strongestGas.merge(living, zone, GasZone::stronger);
            }
        }

        strongestGas.forEach((living, gas) -> {
            // Damage falls on world game-time multiples of the interval, not on the zone's elapsed
            // ticks, so all zones with the same interval hit on the same ticks.
            float damage = gas.damageAt(serverLevel.m_46467_());
            if (damage <= 0.0f) {
                return;
            }
            Entity owner = StratagemOwnerHelper.getDamageSourceEntity(serverLevel, gas.ownerUUID);
            DamageSource source = ModDamageTypes.Sources.create(serverLevel.m_9598_(), ModDamageTypes.Kind.POISON, owner);
            StratagemDamageContext.hurt(living, source, damage, gas.penetrationLevel);
        });
    }

    static class GasZone {
        final ServerLevel level;
        final double x;
        final double y;
        final double z;
        final double radius;
        final float effectDamage;
        final int effectDamageIntervalTicks;
        final int effectIntervalTicks;
        final int effectDurationTicks;
        final int amplifier;
        final int penetrationLevel;
        final UUID ownerUUID;
        final VolumeCloudEntity visual;
        int remainingTicks;
        int elapsedTicks;

        static GasZone stronger(GasZone first, GasZone second) {
            // Compares damage per tick: 4 every 20 ticks (0.2) loses to 2 every 5 (0.4); on equal
            // rates the higher penetration wins, and on a full tie first is returned.
            double firstRate = (double) first.effectDamage / first.effectDamageIntervalTicks;
            double secondRate = (double) second.effectDamage / second.effectDamageIntervalTicks;
            return !(secondRate > firstRate) && (secondRate != firstRate || second.penetrationLevel <= first.penetrationLevel) ? first : second;
        }

        float damageAt(long gameTime) {
            // Example: interval 20 gives effectDamage at game time 1000 and 0 at 1001.
            return gameTime % effectDamageIntervalTicks == 0L ? effectDamage : 0.0f;
        }

        GasZone(ServerLevel level, double x, double y, double z, double radius, int durationTicks, UUID ownerUUID, float effectDamage, int effectDamageIntervalTicks, int effectIntervalTicks, int effectDurationTicks, int amplifier, int penetrationLevel) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.ownerUUID = ownerUUID;
            this.effectDamage = effectDamage;
            // Clamping both intervals to at least 1 keeps the modulo and division in this class
            // away from zero.
            this.effectDamageIntervalTicks = Math.max(1, effectDamageIntervalTicks);
            this.effectIntervalTicks = Math.max(1, effectIntervalTicks);
            this.effectDurationTicks = effectDurationTicks;
            this.amplifier = amplifier;
            this.penetrationLevel = penetrationLevel;
            this.remainingTicks = durationTicks;
            // y is used only for the visual, because gas height comes from the terrain; a null
            // level leaves the zone without a visual.
            this.visual = level == null ? null : VolumeCloudEntity.spawn(level, x, y, z, 0, radius, durationTicks);
        }
    }
}
