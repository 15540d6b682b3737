/*
 * Flies a napalm shell from its spawn point to a set target on the server. On arrival it hits the
 * nearest living entity, sets off a blast and leaves a lingering ground-fire area, then removes
 * itself. After an optional delay, each tick steers with EagleMomentumFlight from the drift-free
 * base position and moves; reaching the hit radius, running out of flight ticks or colliding with
 * a block each trigger the same detonation. Balance numbers are read from the stratagem balance
 * manager on the first server tick unless a save already supplied them, while blast penetration,
 * fire radius and fire penetration are read again at detonation.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.LingeringFire;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class EagleNapalmEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    private double targetX, targetY, targetZ;
    /**
     * Ticks to wait before flight starts; the shell does not move while this counts down.
     */
    private int spawnDelayTicks = 0;

    /**
     * Set when detonation starts; after that, the tick does no further flight work.
     */
    private boolean triggered;

    /**
     * Flight ticks counted after the spawn delay; reaching maxFlightTicks forces detonation
     * wherever the shell is.
     */
    private int flightTicks = 0;
    private UUID ownerUUID;

    private double projectileSpeed;
    private double hitRadius;
    private int maxFlightTicks;
    private float directDamage;
    private float explosionRadius;
    private float explosionDamage;
    private float falloffStart;
    private int effectDurationTicks;
    private int igniteTicks;
    private int effectIntervalTicks;
    private float effectDamage;
    /**
     * Set by captureBalance, or on load when the saved speed key exists; once set, the tick stops
     * re-reading the balance.
     */
    private boolean balanceCaptured;

    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; }

    public EagleNapalmEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    private void captureBalance() {
        var balance = StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.EAGLE_NAPALM);
        this.projectileSpeed = balance.value(BalanceField.PROJECTILE_SPEED);
        this.hitRadius = balance.value(BalanceField.HIT_RADIUS);
        this.maxFlightTicks = balance.intValue(BalanceField.MAX_FLIGHT_TICKS);
        this.directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        this.explosionRadius = balance.floatValue(BalanceField.EXPLOSION_RADIUS);
        this.explosionDamage = balance.floatValue(BalanceField.EXPLOSION_DAMAGE);
        this.falloffStart = balance.floatValue(BalanceField.FALLOFF_START);
        this.effectDurationTicks = balance.intValue(BalanceField.GROUND_FIRE_DURATION_TICKS);
        this.igniteTicks = balance.intValue(BalanceField.GROUND_FIRE_IGNITE_DURATION_TICKS);
        this.effectIntervalTicks = balance.intValue(BalanceField.GROUND_FIRE_DAMAGE_INTERVAL_TICKS);
        this.effectDamage = balance.floatValue(BalanceField.GROUND_FIRE_DAMAGE);
        this.balanceCaptured = true;
    }

    /**
     * Stores the target and points the current motion at it with length projectileSpeed. That
     * field is 0 until balance is captured on the first server tick or loaded from a save. A
     * target within 1e-6 leaves motion unchanged, and later ticks re-aim in any case.
     */
    public void setTarget(double tx, double ty, double tz) {
        this.targetX = tx;
        this.targetY = ty;
        this.targetZ = tz;
        double ox = this.m_20185_(), oy = this.m_20186_(), oz = this.m_20189_();
        double dx = tx - ox, dy = ty - oy, dz = tz - oz;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist >= 1e-6) {
            double spd = this.projectileSpeed;
            this.m_20334_(dx / dist * spd, dy / dist * spd, dz / dist * spd);
        }
    }

    public void setSpawnDelayTicks(int ticks) {
        // Negative delays are clamped to zero.
        this.spawnDelayTicks = Math.max(0, ticks);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        // Flight and detonation run only on the server.
        if (this.m_9236_().f_46443_) return;

        if (!this.balanceCaptured) {
            captureBalance();
        }

        if (this.spawnDelayTicks > 0) {
            --this.spawnDelayTicks;
            return;
        }

        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
        // Distance is measured from the drift-free base position, so momentum drift does not count
        // toward reaching the hit radius.
        Vec3 base = EagleMomentumFlight.basePosition(this);
        double dx = targetX - base.f_82479_;
        double dy = targetY - base.f_82480_;
        double dz = targetZ - base.f_82481_;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        if (!triggered) {
            ++this.flightTicks;
            // Checked before the distance test: with maxFlightTicks 100, the 100th flying tick
            // detonates in place even if the target is still far away.
            if (this.flightTicks >= maxFlightTicks) {
                triggered = true;
                explodeAndPlaceFire();
                return;
            }
            // Within hitRadius the shell snaps to the exact target before detonating, so the blast
            // and fire centre on the aim point.
            if (dist <= hitRadius || dist < 1e-6) {
                triggered = true;
                this.m_6034_(targetX, targetY, targetZ);
                explodeAndPlaceFire();
                return;
            }
            // A terminal height of 0 turns off the descent cap in aimedVelocity, leaving only the
            // hit-radius estimate to pace the drift.
            this.m_20256_(EagleMomentumFlight.aimedVelocity(this,
                    new Vec3(targetX, targetY, targetZ), projectileSpeed, 0.0, hitRadius));
            this.m_6478_(net.minecraft.world.entity.MoverType.SELF, this.m_20184_());
            // Any horizontal or vertical block collision during the move detonates the shell where
            // it stopped.
            if (this.f_19862_ || this.f_19863_) {
                triggered = true;
                explodeAndPlaceFire();
                return;
            }

            // The trail effect plays only on ticks that end with the shell still flying.
            CBCExplosionHelper.playNapalmShellTrail(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_());
        }
    }

    private void explodeAndPlaceFire() {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
        var owner = StratagemOwnerHelper.getOwner(this.m_9236_(), this.ownerUUID);

        // The direct hit goes to the closest living entity inside a cube reaching hitRadius out on
        // each axis, compared by squared distance; if none is there, only the blast and fire
        // apply.
        net.minecraft.world.entity.LivingEntity directTarget = this.m_9236_().m_6443_(
                net.minecraft.world.entity.LivingEntity.class,
                new net.minecraft.world.phys.AABB(x - hitRadius, y - hitRadius, z - hitRadius,
                        x + hitRadius, y + hitRadius, z + hitRadius),
                net.minecraft.world.entity.LivingEntity::m_6084_)
                .stream()
                .min(java.util.Comparator.comparingDouble(e -> e.m_20275_(x, y, z)))
                .orElse(null);
        if (directTarget != null) {
            // Direct damage is ballistic, attributed to the owner looked up by UUID, and uses this
            // stratagem's ballistic penetration level.
            var ballistic = ModDamageTypes.Sources.create(this.m_9236_().m_9598_(),
                    ModDamageTypes.Kind.BALLISTIC, owner);
            StratagemDamageContext.hurt(
                    directTarget,
                    ballistic,
                    directDamage,
                    StratagemType.EAGLE_NAPALM,
                    BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        // Passes KEEP as the block interaction, the vanilla mode that leaves blocks in place;
        // radius and damage come from the captured balance, while the penetration level is read
        // from the manager at this point.
        StratagemExplosion.applyExplosionSilent(
                this.m_9236_(), this, owner,
                x, y, z,
                explosionRadius, explosionDamage,
                Explosion.BlockInteraction.KEEP,
                explosionRadius, 0,
                falloffStart,
                ModDamageTypes.Kind.EXPLOSION,
                StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.EAGLE_NAPALM)
                        .intValue(BalanceField.EXPLOSION_PENETRATION_LEVEL)
        );

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            CBCExplosionHelper.playNapalmShellExplosion(this.m_9236_(), x, y, z);
            var balance = StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.EAGLE_NAPALM);
            // Ground fire takes its radius and penetration from the current balance, but its
            // duration, ignite time, damage interval and damage from the captured values.
            MineEntity.spawnGroundFireArea(serverLevel, x, y, z, this.ownerUUID,
                    LingeringFire.Parameters.of(
                            balance.value(BalanceField.GROUND_FIRE_RADIUS),
                            effectDurationTicks,
                            igniteTicks,
                            effectIntervalTicks,
                            effectDamage,
                            balance.intValue(BalanceField.GROUND_FIRE_PENETRATION_LEVEL)));
            // The shell is removed in both branches; only a server level gets the explosion effect
            // and the fire area.
            this.m_146870_();
        } else {
            this.m_146870_();
        }
    }

    /**
     * Refuses every damage source by returning false without calling the parent.
     */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUUID != null) tag.m_128362_("OwnerUUID", this.ownerUUID);
        tag.m_128405_("FlightTicks", this.flightTicks);
        tag.m_128347_("TargetX", this.targetX);
        tag.m_128347_("TargetY", this.targetY);
        tag.m_128347_("TargetZ", this.targetZ);
        tag.m_128405_("SpawnDelayTicks", this.spawnDelayTicks);
        // Balance values are saved, so a reloaded shell keeps the numbers it was launched with.
        tag.m_128347_("BalanceProjectileSpeed", this.projectileSpeed);
        tag.m_128347_("BalanceHitRadius", this.hitRadius);
        tag.m_128405_("BalanceMaxFlightTicks", this.maxFlightTicks);
        tag.m_128350_("BalanceDirectDamage", this.directDamage);
        tag.m_128350_("BalanceExplosionRadius", this.explosionRadius);
        tag.m_128350_("BalanceExplosionDamage", this.explosionDamage);
        tag.m_128350_("BalanceFalloffStart", this.falloffStart);
        tag.m_128405_("BalanceEffectDurationTicks", this.effectDurationTicks);
        tag.m_128405_("BalanceIgniteTicks", this.igniteTicks);
        tag.m_128405_("BalanceEffectIntervalTicks", this.effectIntervalTicks);
        tag.m_128350_("BalanceEffectDamage", this.effectDamage);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Flight ticks read as 0 when absent; every other field keeps its current value unless its
        // key is present.
        this.flightTicks = tag.m_128451_("FlightTicks");
        if (tag.m_128441_("TargetX")) this.targetX = tag.m_128459_("TargetX");
        if (tag.m_128441_("TargetY")) this.targetY = tag.m_128459_("TargetY");
        if (tag.m_128441_("TargetZ")) this.targetZ = tag.m_128459_("TargetZ");
        if (tag.m_128441_("SpawnDelayTicks")) this.spawnDelayTicks = tag.m_128451_("SpawnDelayTicks");
        if (tag.m_128441_("BalanceProjectileSpeed")) this.projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
        if (tag.m_128441_("BalanceHitRadius")) this.hitRadius = tag.m_128459_("BalanceHitRadius");
        if (tag.m_128441_("BalanceMaxFlightTicks")) this.maxFlightTicks = tag.m_128451_("BalanceMaxFlightTicks");
        if (tag.m_128441_("BalanceDirectDamage")) this.directDamage = tag.m_128457_("BalanceDirectDamage");
        if (tag.m_128441_("BalanceExplosionRadius")) this.explosionRadius = tag.m_128457_("BalanceExplosionRadius");
        if (tag.m_128441_("BalanceExplosionDamage")) this.explosionDamage = tag.m_128457_("BalanceExplosionDamage");
        if (tag.m_128441_("BalanceFalloffStart")) this.falloffStart = tag.m_128457_("BalanceFalloffStart");
        if (tag.m_128441_("BalanceEffectDurationTicks")) this.effectDurationTicks = tag.m_128451_("BalanceEffectDurationTicks");
        if (tag.m_128441_("BalanceIgniteTicks")) this.igniteTicks = tag.m_128451_("BalanceIgniteTicks");
        if (tag.m_128441_("BalanceEffectIntervalTicks")) this.effectIntervalTicks = tag.m_128451_("BalanceEffectIntervalTicks");
        if (tag.m_128441_("BalanceEffectDamage")) this.effectDamage = tag.m_128457_("BalanceEffectDamage");
        // Only the saved speed key marks the balance as captured; a save without it makes the next
        // tick read the manager again.
        this.balanceCaptured = tag.m_128441_("BalanceProjectileSpeed");
    }
}
