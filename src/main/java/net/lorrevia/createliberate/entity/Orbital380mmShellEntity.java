/*
 * Flies an orbital high-explosive shell in a straight line and detonates it on a direct hit, on
 * reaching its target, on touching ground, or when it outlives its flight limit.
 * Orbital380mmBarrageEntity sets its owner, safeMode, target and velocity before adding it to the
 * level. Each server tick moves it by its velocity, sends contrail particles to nearby players,
 * sweeps the travelled segment for living entities, and otherwise checks the arrival conditions.
 * Detonation applies direct and falloff area damage, breaks blocks unless safeMode is set, plays
 * the blast and calls m_146870_. Balance values read at construction are saved to NBT, so a
 * reloaded shell keeps them.
 */
package net.lorrevia.createliberate.entity;

import java.util.List;
import java.util.UUID;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class Orbital380mmShellEntity extends Entity implements StratagemGeoEntity {
    /**
     * Created once per shell and handed to GeckoLib through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    private double targetX, targetY, targetZ;
    private boolean safeMode = false;
    private float directDamage;
    private float areaDamage;
    private double areaFalloffStart;
    private float areaMinDamage;
    private double explosionRadius;
    private int maxLifetimeTicks;
    private int demolition;
    @javax.annotation.Nullable
    private UUID ownerUUID;

    public Orbital380mmShellEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        // Balance is read at construction, on clients too and before any NBT load; m_7378_ later
        // overwrites each value whose key is present.
        StratagemBalance balance = StratagemBalanceManager.get(level)
                .get(StratagemType.ORBITAL_380MM_HE_BARRAGE);
        this.directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        this.areaDamage = balance.floatValue(BalanceField.AREA_DAMAGE);
        this.areaFalloffStart = balance.value(BalanceField.FALLOFF_START);
        this.areaMinDamage = balance.floatValue(BalanceField.MIN_AREA_DAMAGE);
        this.explosionRadius = balance.value(BalanceField.EXPLOSION_RADIUS);
        // 80 is passed as the fallback for MAX_FLIGHT_TICKS.
        this.maxLifetimeTicks = balance.intValueOr(BalanceField.MAX_FLIGHT_TICKS, 80);
        this.demolition = balance.intValue(BalanceField.DEMOLITION);
    }

    public void setOwnerUUID(@javax.annotation.Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public void setSafeMode(boolean safeMode) {
        this.safeMode = safeMode;
    }

    public void setTarget(double x, double y, double z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
    }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client copies neither move nor detonate here; all flight logic is server-side.
        if (this.m_9236_().f_46443_) return;

        // The positions before and after the move define the segment used for the hit sweep.
        double oldX = this.m_20185_();
        double oldY = this.m_20186_();
        double oldZ = this.m_20189_();
        this.m_6478_(net.minecraft.world.entity.MoverType.SELF, this.m_20184_());
        double newX = this.m_20185_();
        double newY = this.m_20186_();
        double newZ = this.m_20189_();

        // --- Launch contrail: visible to players within 64 blocks ---
        Level level = this.m_9236_();
        if (level instanceof ServerLevel sl) {
            for (net.minecraft.server.level.ServerPlayer p : sl.m_6907_()) {
                // Compared as a squared distance: 4096 is 64 squared.
                if (p.m_20275_(newX, newY, newZ) < 64.0 * 64.0) {
                    sl.m_8624_(p, net.minecraft.core.particles.ParticleTypes.f_123744_, true,
                            newX, newY, newZ, 3, 0.15, 0.1, 0.15, 0.03);
                    sl.m_8624_(p, net.minecraft.core.particles.ParticleTypes.f_175834_, true,
                            newX, newY, newZ, 2, 0.2, 0.1, 0.2, 0.02);
                }
            }
        }

        // Sweep along the traveled segment so a fast shell cannot tunnel
        // past a mob between two ticks. Expand slightly for hitbox leniency.
        net.minecraft.world.phys.AABB sweepBox = new net.minecraft.world.phys.AABB(
                Math.min(oldX, newX), Math.min(oldY, newY), Math.min(oldZ, newZ),
                Math.max(oldX, newX), Math.max(oldY, newY), Math.max(oldZ, newZ)
        ).m_82400_(0.7);
        // The shell extends Entity rather than LivingEntity, so it never finds itself in this
        // query.
        List<LivingEntity> hits = level.m_6443_(LivingEntity.class, sweepBox, e -> e.m_6084_());
        for (LivingEntity living : hits) {
            // Each candidate's box is inflated by 0.3 and tested against the actual segment,
            // because on a diagonal the sweep box also covers points far from the flight line.
            net.minecraft.world.phys.AABB entityBox = living.m_20191_().m_82400_(0.3);
            if (!segmentIntersectsAABB(oldX, oldY, oldZ, newX, newY, newZ, entityBox)) continue;
            // Direct hit — explode including this entity for direct damage
            explode(living);
            // The first intersecting entity in list order detonates the shell and ends the tick;
            // any others are left to the area damage.
            return;
        }

        // Reached/passed target, hit ground or outlived its lifetime → explode at target position
        double dx = targetX - newX, dy = targetY - newY, dz = targetZ - newZ;
        // 1.44 is 1.2 squared, so arriving within 1.2 blocks counts. newY at or below targetY
        // catches a descending shell that stepped past the target between ticks.
        if (dx * dx + dy * dy + dz * dz < 1.44 || newY <= targetY
                || this.m_20096_() || this.f_19797_ > maxLifetimeTicks) {
            // Snapping to the target makes every non-direct detonation happen at the aimed point,
            // even when it is triggered early by ground contact or late by the lifetime limit.
            this.m_6034_(targetX, targetY, targetZ);
            explode(null);
        }
    }

    /** True if any sampled point of the segment (x1,y1,z1)→(x2,y2,z2) lies inside the given AABB. */
    private static boolean segmentIntersectsAABB(double x1, double y1, double z1,
                                                  double x2, double y2, double z2,
                                                  net.minecraft.world.phys.AABB box) {
        // Check 17 evenly spaced points along the segment, endpoints included
        int samples = 16;
        // With 16 intervals the samples are a sixteenth of the segment apart; at 8 blocks per tick
        // that is 0.5 blocks.
        for (int i = 0; i <= samples; i++) {
            double t = (double) i / samples;
            double px = x1 + t * (x2 - x1);
            double py = y1 + t * (y2 - y1);
            double pz = z1 + t * (z2 - z1);
            if (box.m_82393_(px, py, pz)) return true;
        }
        return false;
    }

    private void explode(@javax.annotation.Nullable LivingEntity directTarget) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        Level level = this.m_9236_();
        net.minecraft.server.level.ServerPlayer owner =
                net.lorrevia.createliberate.util.StratagemOwnerHelper.getOwner(level, ownerUUID);
        // Registry access comes from m_7654_ when it is non-null, otherwise from the level itself;
        // both damage sources are built from it.
        net.minecraft.core.RegistryAccess registryAccess = level.m_7654_() != null
                ? level.m_7654_().m_206579_()
                : level.m_9598_();
        net.minecraft.world.damagesource.DamageSource ballisticSource = ModDamageTypes.Sources.create(
                registryAccess, ModDamageTypes.Kind.BALLISTIC, owner);
        net.minecraft.world.damagesource.DamageSource explosionSource = ModDamageTypes.Sources.create(
                registryAccess, ModDamageTypes.Kind.EXPLOSION, owner);

        // Entity damage runs first, inside the demolition context, then the block explosion; the
        // position was read beforehand, so both use the same centre.
        StratagemDamageContext.withDemolition(demolition, () ->
                applyEntityDamage(level, ballisticSource, explosionSource, directTarget, x, y, z));

        // Block destruction at HE-shell radius; kept intact in safe mode.
        net.minecraft.world.level.Explosion.BlockInteraction blockInteraction = safeMode
                ? net.minecraft.world.level.Explosion.BlockInteraction.KEEP
                : net.minecraft.world.level.Explosion.BlockInteraction.DESTROY;
        net.minecraft.world.level.Explosion expl = new StratagemExplosion(level, this,
                x, y, z, (float) explosionRadius, false, blockInteraction, demolition);
        expl.m_46061_();
        // Only the DESTROY case removes the positions collected by the explosion, through
        // destroyBlockSilent.
        if (blockInteraction == net.minecraft.world.level.Explosion.BlockInteraction.DESTROY) {
            for (net.minecraft.core.BlockPos pos : expl.m_46081_()) {
                StratagemExplosion.destroyBlockSilent(level, pos, this);
            }
        }

        if (level instanceof ServerLevel) {
            net.lorrevia.createliberate.util.CBCExplosionHelper.playHeShellExplosion(level, x, y, z,
                    (float) explosionRadius,
                    ModSounds.EXPLOSION_HEAVY.get());
        }
        // m_146870_ is the last step, after damage, blocks and effects.
        this.m_146870_();
    }

    private void applyEntityDamage(Level level,
                                   net.minecraft.world.damagesource.DamageSource ballisticSource,
                                   net.minecraft.world.damagesource.DamageSource explosionSource,
                                   @javax.annotation.Nullable LivingEntity directTarget,
                                   double x, double y, double z) {
        // The direct target takes ballistic damage here and, if it lies within explosionRadius,
        // can also be hurt again in the area pass below.
        if (directTarget != null) {
            StratagemDamageContext.hurt(directTarget, ballisticSource, directDamage,
                    StratagemType.ORBITAL_380MM_HE_BARRAGE,
                    BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        // A cube with side 2*explosionRadius centred on the blast gathers candidates; the distance
        // check then trims it to a sphere, dropping entities in the cube's corners.
        net.minecraft.world.phys.AABB areaBox = net.minecraft.world.phys.AABB.m_165882_(
                new net.minecraft.world.phys.Vec3(x, y, z),
                explosionRadius * 2,
                explosionRadius * 2,
                explosionRadius * 2
        );
        List<Entity> inRange = level.m_6443_(Entity.class, areaBox, StratagemDamageContext::isDamageableEntity);
        for (Entity living : inRange) {
            // The square root turns the squared distance into blocks for the radius test and the
            // falloff curve.
            double d = Math.sqrt(living.m_20275_(x, y, z));
            if (d > explosionRadius) continue;
            float dmg = areaDamageAt(d);
            // Non-positive damage, such as an areaMinDamage of 0 at the rim, skips the hurt call.
            if (dmg <= 0) continue;
            StratagemDamageContext.hurt(living, explosionSource, dmg,
                    StratagemType.ORBITAL_380MM_HE_BARRAGE,
                    BalanceField.EXPLOSION_PENETRATION_LEVEL);
        }
    }

    private float areaDamageAt(double distance) {
        // Full damage up to areaFalloffStart, then a quadratic ease from areaDamage down to
        // areaMinDamage at explosionRadius. Example: with areaDamage 40, areaMinDamage 10, falloff
        // start 2 and radius 6, distance 4 gives t = 0.5 and damage 10 + 30 * 0.25 = 17.5.
        if (distance <= areaFalloffStart) return areaDamage;
        double denominator = explosionRadius - areaFalloffStart;
        // When the falloff starts at or beyond the radius, any distance past it gets the minimum.
        if (denominator <= 0.0) return areaMinDamage;
        double t = (distance - areaFalloffStart) / denominator;
        return (float) (areaMinDamage + (areaDamage - areaMinDamage) * Math.pow(1.0 - t, 2.0));
    }

    @Override public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("TargetX", targetX);
        tag.m_128347_("TargetY", targetY);
        tag.m_128347_("TargetZ", targetZ);
        tag.m_128379_("SafeMode", safeMode);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        // Every balance value is saved, so a reloaded shell keeps the figures it was launched with
        // rather than the current balance.
        tag.m_128350_("BalanceDirectDamage", directDamage);
        tag.m_128350_("BalanceAreaDamage", areaDamage);
        tag.m_128347_("BalanceFalloffStart", areaFalloffStart);
        tag.m_128350_("BalanceMinAreaDamage", areaMinDamage);
        tag.m_128347_("BalanceExplosionRadius", explosionRadius);
        tag.m_128405_("BalanceMaxLifetimeTicks", maxLifetimeTicks);
        tag.m_128405_("BalanceDemolition", demolition);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each key is read only if present; otherwise the constructor's balance value or the zero
        // default stays.
        if (tag.m_128441_("TargetX")) this.targetX = tag.m_128459_("TargetX");
        if (tag.m_128441_("TargetY")) this.targetY = tag.m_128459_("TargetY");
        if (tag.m_128441_("TargetZ")) this.targetZ = tag.m_128459_("TargetZ");
        if (tag.m_128441_("SafeMode")) this.safeMode = tag.m_128471_("SafeMode");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        if (tag.m_128441_("BalanceDirectDamage")) this.directDamage = tag.m_128457_("BalanceDirectDamage");
        if (tag.m_128441_("BalanceAreaDamage")) this.areaDamage = tag.m_128457_("BalanceAreaDamage");
        if (tag.m_128441_("BalanceFalloffStart")) this.areaFalloffStart = tag.m_128459_("BalanceFalloffStart");
        if (tag.m_128441_("BalanceMinAreaDamage")) this.areaMinDamage = tag.m_128457_("BalanceMinAreaDamage");
        if (tag.m_128441_("BalanceExplosionRadius")) this.explosionRadius = tag.m_128459_("BalanceExplosionRadius");
        if (tag.m_128441_("BalanceMaxLifetimeTicks")) this.maxLifetimeTicks = tag.m_128451_("BalanceMaxLifetimeTicks");
        if (tag.m_128441_("BalanceDemolition")) this.demolition = tag.m_128451_("BalanceDemolition");
    }
}
