/*
 * Lingering ground fire built on incendiary mine entities. spawn either refreshes a phase-4
 * incendiary mine already within 0.75 blocks of the point or adds a new mine carrying the fire
 * Parameters. Each tick, tickArea marks living entities standing on the burning surface and sprays
 * flame particles. ignite stores a burn record in the entity's persistent data, and the
 * LivingTickEvent handler counts that record down and deals periodic fire damage. Where areas
 * overlap, the highest-damage area (lowest entity id on ties) ignites an entity and the lowest-id
 * area draws each point's particles, so overlaps neither stack nor double up.
 */
package net.lorrevia.createliberate.util;

import java.util.UUID;

import net.lorrevia.createliberate.entity.DeployableEntity;
import net.lorrevia.createliberate.entity.MineEntity;
import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModParticles;
import net.lorrevia.createliberate.stratagem.MineKind;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundBalance;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registration on the Forge bus is what makes tick below run for every living entity's tick.
 */
@Mod.EventBusSubscriber(modid = "createliberate")
public final class LingeringFire {
    /**
     * Persistent-data compound holding one entity's burn: Damage, Interval, Penetration, Owner,
     * Remaining and Elapsed.
     */
    private static final String KEY = "createliberate:lingering_fire";

    private LingeringFire() {
    }

    /**
     * Radius is in blocks and durations are in ticks; damage is a per-second rate, since tick
     * deals damage × interval / 20 per hit.
     */
    public record Parameters(double radius, int durationTicks, int igniteDurationTicks,
                             int damageIntervalTicks, float damage, int penetration) {
        /**
         * Clamps every source, including NBT read back by read, so radius is at least 0.1 and
         * duration and interval are at least 1; an ignite duration of 0 makes ignite do nothing.
         */
        public Parameters {
            radius = Math.max(0.1D, radius);
            durationTicks = Math.max(1, durationTicks);
            igniteDurationTicks = Math.max(0, igniteDurationTicks);
            damageIntervalTicks = Math.max(1, damageIntervalTicks);
            damage = Math.max(0.0F, damage);
            penetration = Math.max(0, penetration);
        }

        public static Parameters of(double radius, int durationTicks, int igniteDurationTicks,
                                    int damageIntervalTicks, float damage, int penetration) {
            return new Parameters(radius, durationTicks, igniteDurationTicks,
                    damageIntervalTicks, damage, penetration);
        }

        /**
         * Radius and the two durations merge field by field, but interval and penetration come
         * from whichever side has the higher damage (first on a tie), so the damage triple stays
         * together: (damage 3, interval 10, pen 2) with (5, 20, 1) gives 5, 20, 1.
         */
        public static Parameters max(Parameters first, Parameters second) {
            return new Parameters(Math.max(first.radius(), second.radius()),
                    Math.max(first.durationTicks(), second.durationTicks()),
                    Math.max(first.igniteDurationTicks(), second.igniteDurationTicks()),
                    first.damage() >= second.damage()
                            ? first.damageIntervalTicks() : second.damageIntervalTicks(),
                    Math.max(first.damage(), second.damage()),
                    first.damage() >= second.damage() ? first.penetration() : second.penetration());
        }

        /**
         * Both factories only read the balance fields; any out-of-range value is fixed by the
         * compact constructor.
         */
        public static Parameters fromBalance(StratagemBalance source) {
            return new Parameters(source.value(BalanceField.GROUND_FIRE_RADIUS),
                    source.intValue(BalanceField.GROUND_FIRE_DURATION_TICKS),
                    source.intValue(BalanceField.GROUND_FIRE_IGNITE_DURATION_TICKS),
                    source.intValue(BalanceField.GROUND_FIRE_DAMAGE_INTERVAL_TICKS),
                    source.floatValue(BalanceField.GROUND_FIRE_DAMAGE),
                    source.intValue(BalanceField.GROUND_FIRE_PENETRATION_LEVEL));
        }

        public static Parameters fromSeafRound(SeafArtilleryRoundBalance source) {
            return new Parameters(source.value(SeafArtilleryRoundField.GROUND_FIRE_RADIUS),
                    source.intValue(SeafArtilleryRoundField.GROUND_FIRE_DURATION_TICKS),
                    source.intValue(SeafArtilleryRoundField.GROUND_FIRE_IGNITE_DURATION_TICKS),
                    source.intValue(SeafArtilleryRoundField.GROUND_FIRE_DAMAGE_INTERVAL_TICKS),
                    (float) source.value(SeafArtilleryRoundField.GROUND_FIRE_DAMAGE),
                    source.intValue(SeafArtilleryRoundField.GROUND_FIRE_PENETRATION_LEVEL));
        }
    }

    public static void spawn(ServerLevel server, double x, double y, double z, UUID owner,
                             Parameters parameters) {
        // The box is a cheap first filter; the predicate's squared distance of 0.5625 keeps only
        // mines within 0.75 blocks of the point.
        var search = new AABB(x - 0.75D, y - 1.0D, z - 0.75D,
                x + 0.75D, y + 1.0D, z + 0.75D);
        for (MineEntity existing : server.m_6443_(MineEntity.class, search, mine ->
                mine.phase() == 4 && mine.kind() == MineKind.INCENDIARY
                        && mine.m_20275_(x, y, z) <= 0.5625D)) {
            // Only the first match is refreshed and spawn returns, so repeated hits on one spot
            // reuse a single area instead of stacking new ones.
            existing.refreshFireArea(parameters, owner);
            return;
        }
        var area = ModEntities.MINE.get().m_20615_(server);
        // A null result means the entity could not be created, and nothing is spawned.
        if (area == null) {
            return;
        }
        // Fire data is set before the mine is positioned and added to the level.
        area.initializeFireArea(parameters, owner);
        area.m_6034_(x, y, z);
        server.m_7967_(area);
    }

    public static void tickArea(ServerLevel server, MineEntity area) {
        // Ticks where the mine's own fire counter reports false do nothing further.
        if (!area.advanceFireTicks()) {
            return;
        }
        Parameters parameters = area.fireParameters();
        // A mine without fire parameters is not a fire area.
        if (parameters == null) {
            return;
        }
        double radius = parameters.radius();
        // The search reaches 2 blocks below and 3 above the mine so entities on slightly uneven
        // ground are found; covers then does the exact test.
        var targets = new AABB(area.m_20185_() - radius, area.m_20186_() - 2.0D,
                area.m_20189_() - radius, area.m_20185_() + radius,
                area.m_20186_() + 3.0D, area.m_20189_() + radius);
        for (LivingEntity living : server.m_6443_(LivingEntity.class, targets,
                LingeringFire::canBurn)) {
            if (covers(area, living, radius)
                    && isHighestDamageArea(server, area, living, parameters)) {
                ignite(living, parameters, area.fireOwner());
            }
        }
        // Particles are drawn only on every fourth tick of the mine's age.
        if (area.f_19797_ % 4 != 0) {
            return;
        }
        for (int i = 0; i < 8; i++) {
            double angle = server.m_213780_().m_188500_() * Math.PI * 2.0D;
            // Taking the square root of the uniform sample spreads points evenly over the disc's
            // area; a sample of 0.25 gives half the radius, and without the root points would
            // crowd the centre.
            double distance = Math.sqrt(server.m_213780_().m_188500_()) * radius;
            Vec3 point = surface(area, area.m_20185_() + Math.cos(angle) * distance,
                    area.m_20189_() + Math.sin(angle) * distance);
            // Points with no dry upward-facing surface are skipped, and ownsParticle stops
            // overlapping areas from drawing at the same spot.
            if (point != null && ownsParticle(server, area, point)) {
                server.m_8767_(ModParticles.STRATAGEM_FLAME.get(), point.f_82479_,
                        point.f_82480_ + 0.1D, point.f_82481_, 2, 0.1D, 0.1D, 0.1D, 0.01D);
            }
        }
    }

    private static boolean covers(MineEntity area, LivingEntity living, double radius) {
        // The radius test is horizontal only: with radius 3, an entity offset 2 and 2 gives 8,
        // which is not above 9, so it passes.
        if (Math.pow(living.m_20185_() - area.m_20185_(), 2.0D)
                + Math.pow(living.m_20189_() - area.m_20189_(), 2.0D) > radius * radius) {
            return false;
        }
        Vec3 surface = surface(area, living.m_20185_(), living.m_20189_());
        // The entity's box must touch a 0.5 × 0.75 × 0.5 slab sitting on the surface in its own
        // column, so an entity more than 0.75 blocks above the burning ground is not hit.
        return surface != null && living.m_20191_().m_82381_(new AABB(
                surface.f_82479_ - 0.25D, surface.f_82480_, surface.f_82481_ - 0.25D,
                surface.f_82479_ + 0.25D, surface.f_82480_ + 0.75D, surface.f_82481_ + 0.25D));
    }

    private static boolean isHighestDamageArea(ServerLevel server, MineEntity area,
                                               LivingEntity living, Parameters parameters) {
        // The search reaches at least 8 blocks around the entity, wider if this area's radius is
        // larger.
        double lookup = Math.max(8.0D, parameters.radius());
        var search = new AABB(living.m_20185_() - lookup, living.m_20186_() - 3.0D,
                living.m_20189_() - lookup, living.m_20185_() + lookup,
                living.m_20186_() + 3.0D, living.m_20189_() + lookup);
        for (MineEntity other : server.m_6443_(MineEntity.class, search,
                mine -> mine != area && mine.phase() == 4
                        && mine.kind() == MineKind.INCENDIARY)) {
            Parameters otherParameters = other.fireParameters();
            if (otherParameters == null
                    || !covers(other, living, otherParameters.radius())) {
                continue;
            }
            // Any other covering area with higher damage, or equal damage and a lower entity id,
            // takes precedence; this area ignites the entity only if it loses to none.
            if (otherParameters.damage() > parameters.damage() || otherParameters.damage()
                    == parameters.damage() && other.m_19879_() < area.m_19879_()) {
                return false;
            }
        }
        return true;
    }

    private static boolean ownsParticle(ServerLevel server, MineEntity area, Vec3 point) {
        // Parameters are non-null here because tickArea has already checked them before drawing
        // particles.
        double lookup = Math.max(8.0D, area.fireParameters().radius());
        var search = new AABB(point.f_82479_ - lookup, point.f_82480_ - 2.0D,
                point.f_82481_ - lookup, point.f_82479_ + lookup,
                point.f_82480_ + 2.0D, point.f_82481_ + lookup);
        for (MineEntity other : server.m_6443_(MineEntity.class, search,
                mine -> mine != area && mine.m_19879_() < area.m_19879_()
                        && mine.phase() == 4 && mine.kind() == MineKind.INCENDIARY)) {
            Parameters parameters = other.fireParameters();
            // A lower-id fire area whose horizontal radius contains the point owns it, so this
            // area skips that particle.
            if (parameters != null && Math.pow(point.f_82479_ - other.m_20185_(), 2.0D)
                    + Math.pow(point.f_82481_ - other.m_20189_(), 2.0D)
                    <= parameters.radius() * parameters.radius()) {
                return false;
            }
        }
        return true;
    }

    private static Vec3 surface(MineEntity area, double x, double z) {
        // The ray runs from 2 blocks above to 2 blocks below the mine's height in the given
        // column. It stops at block colliders and at any fluid, so a fluid surface can be rejected
        // below.
        BlockHitResult hit = area.m_9236_().m_45547_(new ClipContext(
                new Vec3(x, area.m_20186_() + 2.0D, z),
                new Vec3(x, area.m_20186_() - 2.0D, z),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, area));
        // Only a top-face hit on a block with no fluid counts; misses, side faces and fluid
        // surfaces give null, so fire never rests on water or lava.
        if (hit.m_6662_() != HitResult.Type.MISS && hit.m_82434_() == Direction.UP
                && area.m_9236_().m_6425_(hit.m_82425_()).m_76178_()) {
            return hit.m_82450_();
        }
        return null;
    }

    public static boolean canBurn(LivingEntity living) {
        // Excludes deployables, creative and spectator players, and entities failing the liveness
        // and fire-protection checks. It is the tickArea filter and is checked again every tick,
        // where failing clears the burn.
        return !(living instanceof DeployableEntity)
                && living.m_6084_()
                && !living.m_20070_()
                && !living.m_5825_()
                && !living.m_21023_(MobEffects.f_19607_)
                && (!(living instanceof Player player)
                || !player.m_7500_() && !player.m_5833_())
                && HostileTargetHelper.isStratagemTarget(living, living.m_9236_());
    }

    public static void ignite(LivingEntity living, Parameters parameters, UUID owner) {
        if (!canBurn(living) || parameters.igniteDurationTicks() == 0) {
            return;
        }
        CompoundTag burn = living.getPersistentData().m_128469_(KEY);
        // A stronger fire replaces damage, interval, penetration and owner together; a weaker one
        // only extends the duration.
        if (!burn.m_128441_("Damage")
                || parameters.damage() > burn.m_128457_("Damage")) {
            burn.m_128350_("Damage", parameters.damage());
            burn.m_128405_("Interval", parameters.damageIntervalTicks());
            burn.m_128405_("Penetration", parameters.penetration());
            if (owner != null) {
                burn.m_128362_("Owner", owner);
            } else {
                burn.m_128473_("Owner");
            }
        }
        // Remaining keeps the larger value, so a new ignition never shortens a burn: 30 left plus
        // a 100-tick fire gives 100, while 120 left stays 120.
        burn.m_128405_("Remaining", Math.max(parameters.igniteDurationTicks(),
                burn.m_128451_("Remaining")));
        // Written back because the compound fetched above is a new detached tag when the key was
        // absent.
        living.getPersistentData().m_128365_(KEY, burn);
    }

    /**
     * Prefixed keys let these values share the mine's own save compound.
     */
    public static void write(CompoundTag tag, Parameters parameters) {
        tag.m_128347_("LingeringFireRadius", parameters.radius());
        tag.m_128405_("LingeringFireDuration", parameters.durationTicks());
        tag.m_128405_("LingeringFireIgniteDuration", parameters.igniteDurationTicks());
        tag.m_128405_("LingeringFireDamageInterval", parameters.damageIntervalTicks());
        tag.m_128350_("LingeringFireDamage", parameters.damage());
        tag.m_128405_("LingeringFirePenetration", parameters.penetration());
    }

    public static Parameters read(CompoundTag tag) {
        // The duration key marks a saved fire area; without it the mine has no fire parameters.
        if (!tag.m_128441_("LingeringFireDuration")) {
            return null;
        }
        return Parameters.of(tag.m_128459_("LingeringFireRadius"),
                tag.m_128451_("LingeringFireDuration"),
                tag.m_128451_("LingeringFireIgniteDuration"),
                tag.m_128451_("LingeringFireDamageInterval"),
                tag.m_128457_("LingeringFireDamage"),
                tag.m_128451_("LingeringFirePenetration"));
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        // Runs only on the server and only for entities holding a burn record.
        if (!(living.m_9236_() instanceof ServerLevel server)
                || !living.getPersistentData().m_128441_(KEY)) {
            return;
        }
        CompoundTag burn = living.getPersistentData().m_128469_(KEY);
        int remaining = burn.m_128451_("Remaining");
        if (!canBurn(living) || remaining <= 0) {
            living.getPersistentData().m_128473_(KEY);
            // Vanilla fire is cleared only when 2 or fewer ticks remain, the amount this handler
            // keeps setting, so longer fire from other sources is left alone.
            if (living.m_20094_() <= 2) {
                living.m_20095_();
            }
            return;
        }
        burn.m_128405_("Remaining", remaining - 1);
        // Tops the vanilla fire up to 2 ticks each tick for the burning look, without cutting
        // longer fire short.
        if (living.m_20094_() <= 2) {
            living.m_7311_(2);
        }
        int elapsed = burn.m_128451_("Elapsed") + 1;
        int interval = Math.max(1, burn.m_128451_("Interval"));
        if (elapsed >= interval) {
            elapsed = 0;
            UUID owner = burn.m_128403_("Owner") ? burn.m_128342_("Owner") : null;
            DamageSource source = ModDamageTypes.Sources.create(server.m_9598_(),
                    ModDamageTypes.Kind.FIRE,
                    StratagemOwnerHelper.getDamageSourceEntity(server, owner));
            // Each hit deals the per-second damage scaled by the interval: damage 4 with interval
            // 10 deals 2.0 every 10 ticks, which is still 4 per second.
            StratagemDamageContext.hurt(living, source,
                    burn.m_128457_("Damage") * interval / 20.0F,
                    burn.m_128451_("Penetration"));
        }
        // Saving Elapsed into the same live compound carries the counter to the next tick.
        burn.m_128405_("Elapsed", elapsed);
    }
}
