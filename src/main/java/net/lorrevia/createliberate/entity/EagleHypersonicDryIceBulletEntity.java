/*
 * Ticks only on the server: a dry-ice bullet flies through blocks toward a target point,
 * optionally re-aimed each tick by the momentum helper, and checks the segment it travelled for
 * living entities. It ends on the first entity hit, or on reaching the target area or its
 * lifetime, snapping to the impact point. On impact it deals cryo damage to any hit entity and
 * schedules a frost zone with particles. Balance numbers are copied into fields once, from the
 * manager on first need or from save data, and setCapturedBalance can then override the speed.
 * Damage to the bullet itself is always refused.
 */
package net.lorrevia.createliberate.entity;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.ProjectileIntersection;
import net.lorrevia.createliberate.util.ProjectileSoundLimiter;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.compat.SporeCduCompatibility;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalFrostZoneHandler;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class EagleHypersonicDryIceBulletEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    /**
     * Aim point for steering, and also the position the bullet snaps to when it lands without
     * hitting an entity.
     */
    private double targetX;
    private double targetY;
    private double targetZ;
    @Nullable private UUID ownerUUID;
    /**
     * Set once the balance-backed fields below hold values, either by captureBalance or by loading
     * a saved speed.
     */
    private boolean balanceCaptured;

    /**
     * Per-entity copies of balance values, written to and read back from save data.
     */
    private float directDamage;
    private double effectRadius;
    private int effectDurationTicks;
    private float effectDamage;
    private int effectIntervalTicks;
    private int secondEffectDurationTicks;
    private int effectAmplifier;
    private double projectileSpeed;
    private int maxLifetimeTicks;

    public void setOwnerUUID(@Nullable UUID uuid) { this.ownerUUID = uuid; }
    public void setTarget(double x, double y, double z) {
        this.targetX = x; this.targetY = y; this.targetZ = z;
    }

    public EagleHypersonicDryIceBulletEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Moves without colliding with blocks, so only the entity sweep and the target checks in
        // tick end its flight.
        this.f_19794_ = true;
    }

    private void captureBalance() {
        // Balance values are read from the manager once; later ticks and saves keep them.
        balanceCaptured = true;
        // Every field is overwritten here, so running this after a load would discard the loaded
        // values.
        StratagemBalance balance = StratagemBalanceManager.get(m_9236_())
            .get(StratagemType.EAGLE_HYPERSONIC_DRY_ICE);
        directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        effectRadius = balance.value(BalanceField.EFFECT_RADIUS);
        effectDurationTicks = balance.intValue(BalanceField.EFFECT_DURATION_TICKS);
        effectDamage = balance.floatValue(BalanceField.EFFECT_DAMAGE);
        effectIntervalTicks = balance.intValue(BalanceField.EFFECT_INTERVAL_TICKS);
        secondEffectDurationTicks = balance.intValue(BalanceField.SECOND_EFFECT_DURATION_TICKS);
        effectAmplifier = balance.intValue(BalanceField.EFFECT_AMPLIFIER);
        projectileSpeed = balance.value(BalanceField.PROJECTILE_SPEED);
        maxLifetimeTicks = balance.intValue(BalanceField.MAX_FLIGHT_TICKS);
    }

    /** Sets the projectile speed and rescales the current velocity to it. */
    public void setCapturedBalance(double speed) {
        // Captures first so the other fields are filled before the speed override; later ticks
        // keep both because balanceCaptured is then set.
        if (!balanceCaptured) captureBalance();
        this.projectileSpeed = speed;
        // Keeps the current direction and sets the length of the velocity to speed.
        m_20256_(m_20184_().m_82541_().m_82490_(speed));
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        // The balance is captured once, so a speed set through setCapturedBalance or restored from
        // save persists.
        if (!balanceCaptured) captureBalance();

        double oldX = m_20185_(), oldY = m_20186_(), oldZ = m_20189_();
        // When the momentum helper is not active, the previous velocity carries on unchanged.
        if (EagleMomentumFlight.active(this)) {
            m_20256_(EagleMomentumFlight.aimedVelocity(
                this, new Vec3(targetX, targetY, targetZ), projectileSpeed, 0.0, 0.0));
        }
        m_6478_(MoverType.SELF, m_20184_());

        double newX = m_20185_(), newY = m_20186_(), newZ = m_20189_();
        Level lvl = m_9236_();
        // The box spans the segment moved this tick, grown by 0.6 on every side, so entities
        // passed between ticks are still candidates.
        AABB sweepBox = new AABB(
            Math.min(oldX, newX), Math.min(oldY, newY), Math.min(oldZ, newZ),
            Math.max(oldX, newX), Math.max(oldY, newY), Math.max(oldZ, newZ))
            .m_82400_(0.6);
        List<LivingEntity> nearby = lvl.m_6443_(LivingEntity.class, sweepBox, e -> e.m_6084_());
        Optional<ProjectileIntersection.Hit> hit = ProjectileIntersection.first(
            nearby, new Vec3(oldX, oldY, oldZ), m_20182_(), 0.2);

        // Target-ground fallback: projectile has to land somewhere
        double dx = targetX - newX, dy = targetY - newY, dz = targetZ - newZ;
        // 1.44 is 1.2 squared, so the bullet counts as landed within 1.2 of the target, at or
        // below the target's height, or once its tick count passes maxLifetimeTicks. Since it
        // ignores block collisions, it has no other way to land.
        boolean reachedGround = dx * dx + dy * dy + dz * dz < 1.44 || newY <= targetY
            || f_19797_ > maxLifetimeTicks;

        // An entity hit wins over reaching the ground in the same tick; either way the position
        // snaps to the impact point before effects play.
        if (hit.isPresent()) {
            m_146884_(hit.get().position());
        } else if (reachedGround) {
            m_6034_(targetX, targetY, targetZ);
        }

        newX = m_20185_(); newY = m_20186_(); newZ = m_20189_();
        if (lvl instanceof ServerLevel sl) {
            // Flyby sound when the tick count is 1 or a multiple of 4; trail particles go only to
            // players within 64 blocks, since 4096 is 64 squared.
            if (f_19797_ == 1 || f_19797_ % 4 == 0) {
                ProjectileSoundLimiter.play(m_9236_(), newX, newY, newZ, ModSounds.PROJECTILE_FLYBY.get(), 0.5f);
            }
            for (ServerPlayer p : sl.m_6907_()) {
                if (p.m_20275_(newX, newY, newZ) < 4096) {
                    sl.m_8624_(p, ParticleTypes.f_175830_, true, newX, newY, newZ,
                        2, 0.05, 0.05, 0.05, 0.02);
                }
            }
        }

        // Impact runs after the effects so they appear at the final position; onImpact removes the
        // bullet.
        if (hit.isPresent()) {
            onImpact(hit.get().target());
            return;
        }
        if (reachedGround) onImpact(null);
    }

    /**
     * Direct damage applies only when an entity was hit, while ground cleanup, the frost zone and
     * the burst particles follow every impact on the server. The zone's penetration level is read
     * from the manager at impact, not from the captured fields. Particles reach players within 128
     * blocks, since 16384 is 128 squared.
     */
    private void onImpact(@Nullable LivingEntity directTarget) {
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        ProjectileSoundLimiter.play(m_9236_(), x, y, z, ModSounds.PROJECTILE_IMPACT.get(), 0.4f);

        if (directTarget != null) {
            DamageSource source = ModDamageTypes.Sources.cryo(m_9236_().m_9598_());
            StratagemDamageContext.hurt(directTarget, source, directDamage,
                StratagemType.EAGLE_HYPERSONIC_DRY_ICE, BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        Level lvl = m_9236_();
        if (lvl instanceof ServerLevel sl) {
            SporeCduCompatibility.cleanGround(sl, x, y, z, effectRadius);
            OrbitalFrostZoneHandler.schedule(sl, x, y, z, effectRadius, effectDurationTicks,
                effectDamage, effectIntervalTicks, false, secondEffectDurationTicks, effectAmplifier,
                StratagemBalanceManager.get(m_9236_()).get(StratagemType.EAGLE_HYPERSONIC_DRY_ICE)
                    .intValue(BalanceField.BALLISTIC_PENETRATION_LEVEL));
            for (ServerPlayer p : sl.m_6907_()) {
                if (p.m_20275_(x, y, z) <= 16384.0D) {
                    sl.m_8624_(p, ParticleTypes.f_123747_, true, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
                    sl.m_8624_(p, ParticleTypes.f_175821_, true, x, y, z,
                        10, 2.0, 0.8, 2.0, 0.06);
                }
            }
        }
        m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /**
     * All captured values are always written, including the speed key that marks the balance as
     * captured on load.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("TargetX", targetX);
        tag.m_128347_("TargetY", targetY);
        tag.m_128347_("TargetZ", targetZ);
        tag.m_128350_("BalanceDirectDamage", directDamage);
        tag.m_128347_("BalanceEffectRadius", effectRadius);
        tag.m_128405_("BalanceEffectDurationTicks", effectDurationTicks);
        tag.m_128350_("BalanceEffectDamage", effectDamage);
        tag.m_128405_("BalanceEffectIntervalTicks", effectIntervalTicks);
        tag.m_128405_("BalanceSecondEffectDurationTicks", secondEffectDurationTicks);
        tag.m_128405_("BalanceEffectAmplifier", effectAmplifier);
        tag.m_128347_("BalanceProjectileSpeed", projectileSpeed);
        tag.m_128405_("BalanceMaxLifetimeTicks", maxLifetimeTicks);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each value is replaced only when its key exists, so a missing key leaves the field at
        // its current value.
        if (tag.m_128441_("TargetX")) targetX = tag.m_128459_("TargetX");
        if (tag.m_128441_("TargetY")) targetY = tag.m_128459_("TargetY");
        if (tag.m_128441_("TargetZ")) targetZ = tag.m_128459_("TargetZ");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        if (tag.m_128441_("BalanceDirectDamage")) directDamage = tag.m_128457_("BalanceDirectDamage");
        if (tag.m_128441_("BalanceEffectRadius")) effectRadius = tag.m_128459_("BalanceEffectRadius");
        if (tag.m_128441_("BalanceEffectDurationTicks")) effectDurationTicks = tag.m_128451_("BalanceEffectDurationTicks");
        if (tag.m_128441_("BalanceEffectDamage")) effectDamage = tag.m_128457_("BalanceEffectDamage");
        if (tag.m_128441_("BalanceEffectIntervalTicks")) effectIntervalTicks = tag.m_128451_("BalanceEffectIntervalTicks");
        if (tag.m_128441_("BalanceSecondEffectDurationTicks")) secondEffectDurationTicks = tag.m_128451_("BalanceSecondEffectDurationTicks");
        if (tag.m_128441_("BalanceEffectAmplifier")) effectAmplifier = tag.m_128451_("BalanceEffectAmplifier");
        if (tag.m_128441_("BalanceProjectileSpeed")) projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
        // A saved speed marks the balance as captured, so the next tick keeps these loaded values
        // instead of reading the manager again.
        if (tag.m_128441_("BalanceProjectileSpeed")) balanceCaptured = true;
        if (tag.m_128441_("BalanceMaxLifetimeTicks")) maxLifetimeTicks = tag.m_128451_("BalanceMaxLifetimeTicks");
    }
}
