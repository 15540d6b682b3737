/*
 * Projectile entity that reads its tuning from the level's EAGLE_AIRSTRIKE balance entry, flies
 * toward a stored target and detonates once. A spawner sets owner, safe mode and delay, then calls
 * setTarget. Each tick counts down the delay, then steers through EagleMomentumFlight. It
 * detonates on the first of three triggers: the flight-time limit, coming within hitRadius of the
 * target, or a collision flag after moving. explodeStrike hits the closest living entity with
 * ballistic damage, runs the owner-attributed explosion, plays effects and discards the entity.
 * Target and balance values are saved to NBT, so a reloaded strike keeps the numbers it launched
 * with.
 */
package net.lorrevia.createliberate.entity;

import java.util.Comparator;
import java.util.UUID;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class EagleAirstrikeEntity extends Entity implements StratagemGeoEntity {

    /**
     * GeckoLib animation state, created once per instance and handed out by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache =
            GeckoLibUtil.createInstanceCache(this);

    private static final int LIGHT_TICKS = 60;
    private static final int LIGHT_LEVEL = 15;

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Balance snapshot, copied at construction and overwritten on load, so balance edits made
     * later do not change a strike already created.
     */
    private double projectileSpeed;
    private double hitRadius;
    private int maxFlightTicks;
    private float directDamage;
    private float explosionDamage;
    private float explosionRadius;
    private float falloffStart;
    private int demolition;
    /**
     * Set by captureBalance, or by a load whose tag had BalanceProjectileSpeed; the tick
     * re-captures only while this is false.
     */
    private boolean balanceCaptured;

    private double targetX;
    private double targetY;
    private double targetZ;
    /**
     * Latch that keeps explodeStrike to a single run; once set, the tick does nothing more.
     */
    private boolean triggered;
    /**
     * Counts ticks after the spawn delay; it is not saved, so it restarts at 0 after a reload.
     */
    private int flightTicks = 0;
    private UUID ownerUUID;
    private boolean safeMode = false;
    private int spawnDelayTicks = 0;

    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; }
    public void setSafeMode(boolean safeMode) { this.safeMode = safeMode; }

    public EagleAirstrikeEntity(EntityType<?> type, Level level) {
        super(type, level);
        captureBalance();
    }

    /**
     * Runs in the constructor, before position or target are set, so setTarget can already use
     * projectileSpeed.
     */
    private void captureBalance() {
        StratagemBalance balance = StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.EAGLE_AIRSTRIKE);
        this.projectileSpeed = balance.value(BalanceField.PROJECTILE_SPEED);
        this.hitRadius = balance.value(BalanceField.HIT_RADIUS);
        this.maxFlightTicks = balance.intValue(BalanceField.MAX_FLIGHT_TICKS);
        this.directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        this.explosionDamage = balance.floatValue(BalanceField.EXPLOSION_DAMAGE);
        this.explosionRadius = balance.floatValue(BalanceField.EXPLOSION_RADIUS);
        this.falloffStart = balance.floatValue(BalanceField.FALLOFF_START);
        this.demolition = balance.intValue(BalanceField.DEMOLITION);
        this.balanceCaptured = true;
    }

    /**
     * Builds an initial straight-line velocity of length projectileSpeed from the current
     * position, so the position must be set first. Example: from (0,100,0) to (30,60,0) at speed
     * 2, dist = 50 and velocity = (1.2, -1.6, 0). Under 1e-6 away, the target is stored but the
     * velocity is left as it was.
     */
    public void setTarget(double tx, double ty, double tz) {
        this.targetX = tx;
        this.targetY = ty;
        this.targetZ = tz;
        double x = this.m_20185_();
        double dx = tx - x;
        double y = this.m_20186_();
        double dy = ty - y;
        double z = this.m_20189_();
        double dz = tz - z;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist < 1.0E-6) return;
        this.m_20334_(dx / dist * this.projectileSpeed, dy / dist * this.projectileSpeed, dz / dist * this.projectileSpeed);
    }

    public void setSpawnDelayTicks(int ticks) {
        // Negative delays clamp to 0, which means flight starts on the first tick.
        this.spawnDelayTicks = Math.max(0, ticks);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        // All flight and detonation run only when the level's f_46443_ flag is false.
        if (this.m_9236_().f_46443_) return;
        if (!this.balanceCaptured) captureBalance();
        // While delayed, the entity neither moves nor uses flight time; the delay is saved, so it
        // resumes after a reload.
        if (spawnDelayTicks > 0) {
            spawnDelayTicks--;
            return;
        }

        // These are the coordinates before this tick's move, and the particle trail below uses
        // them.
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        // Distance to the target is measured from EagleMomentumFlight.basePosition, not from the
        // raw position.
        Vec3 base = EagleMomentumFlight.basePosition(this);
        double dx = this.targetX - base.f_82479_;
        double dy = this.targetY - base.f_82480_;
        double dz = this.targetZ - base.f_82481_;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        if (!triggered) {
            flightTicks++;
            // With maxFlightTicks = 100 the strike detonates where it is on the 100th flight tick;
            // a value of 0 or less detonates on the first.
            if (flightTicks >= this.maxFlightTicks) {
                triggered = true;
                explodeStrike();
                return;
            }

            // The entity is snapped onto the exact target before exploding, so the blast is
            // centred there rather than at the base position.
            if (dist <= hitRadius || dist < 1.0E-6) {
                triggered = true;
                this.m_6034_(targetX, targetY, targetZ);
                explodeStrike();
                return;
            }

            // The velocity is re-aimed every tick, which overwrites the one from setTarget.
            this.m_20256_(EagleMomentumFlight.aimedVelocity(this, new Vec3(targetX, targetY, targetZ), projectileSpeed, 0.0, hitRadius));
            this.m_6478_(MoverType.SELF, this.m_20184_());
            // If either flag is set after the move, the strike detonates at the point it reached.
            if (this.f_19862_ || this.f_19863_) {
                triggered = true;
                explodeStrike();
                return;
            }

            Level level = this.m_9236_();
            // Particles go out only when f_19797_ is even, sent to each player whose m_20275_
            // value is below 64*64 = 4096.
            if (level instanceof ServerLevel sl && (this.f_19797_ % 2 == 0)) {
                for (ServerPlayer p : sl.m_6907_()) {
                    if (p.m_20275_(x, y, z) < 64 * 64) {
                        sl.m_8624_(p, ParticleTypes.f_123755_, true, x, y, z, 2, 0.1, 0.05, 0.1, 0.02);
                        sl.m_8624_(p, ParticleTypes.f_123762_, true, x, y, z, 1, 0.1, 0.05, 0.1, 0.01);
                    }
                }
            }
        }
    }

    /**
     * Works in a fixed order at the current position: direct hit, then area explosion, then sound
     * and visuals, then m_146870_.
     */
    private void explodeStrike() {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        Level level = this.m_9236_();
        ServerPlayer owner =
                StratagemOwnerHelper.getOwner(this.m_9236_(), ownerUUID);

        // Picks, among living entities passing m_6084_ in a cube of half-width hitRadius, the one
        // with the smallest squared distance; if there is none, no direct damage is dealt. For
        // example, hitRadius 2 gives a 4×4×4 box.
        LivingEntity directTarget = level.m_6443_(LivingEntity.class,
                        new AABB(
                                x - hitRadius, y - hitRadius, z - hitRadius,
                                x + hitRadius, y + hitRadius, z + hitRadius),
                        LivingEntity::m_6084_)
                .stream()
                .min(Comparator.comparingDouble(e -> e.m_20275_(x, y, z)))
                .orElse(null);
        if (directTarget != null) {
            DamageSource ballistic =
                    ModDamageTypes.Sources.create(level.m_9598_(), ModDamageTypes.Kind.BALLISTIC, owner);
            StratagemDamageContext.hurt(directTarget, ballistic, directDamage,
                    StratagemType.EAGLE_AIRSTRIKE, BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        // In safe mode the explosion keeps blocks; otherwise it destroys them.
        Explosion.BlockInteraction blockInteraction =
                safeMode ? Explosion.BlockInteraction.KEEP
                         : Explosion.BlockInteraction.DESTROY;
        // explosionRadius is passed twice. The explosion penetration level is read from the
        // balance manager at this moment rather than from the snapshot, so it is not saved with
        // the entity.
        StratagemExplosion.applyExplosionSilent(level, this, owner, x, y, z,
                explosionRadius, explosionDamage, blockInteraction,
                explosionRadius, demolition, falloffStart, ModDamageTypes.Kind.EXPLOSION,
                StratagemBalanceManager.get(level).get(StratagemType.EAGLE_AIRSTRIKE)
                        .intValue(BalanceField.EXPLOSION_PENETRATION_LEVEL));
        CBCExplosionHelper.playHeShellExplosion(level, x, y, z, explosionRadius);

        this.m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("TargetX", this.targetX);
        tag.m_128347_("TargetY", this.targetY);
        tag.m_128347_("TargetZ", this.targetZ);
        tag.m_128405_("SpawnDelayTicks", this.spawnDelayTicks);
        tag.m_128379_("SafeMode", this.safeMode);
        tag.m_128347_("BalanceProjectileSpeed", this.projectileSpeed);
        tag.m_128347_("BalanceHitRadius", this.hitRadius);
        tag.m_128405_("BalanceMaxFlightTicks", this.maxFlightTicks);
        tag.m_128350_("BalanceDirectDamage", this.directDamage);
        tag.m_128350_("BalanceExplosionDamage", this.explosionDamage);
        tag.m_128350_("BalanceExplosionRadius", this.explosionRadius);
        tag.m_128350_("BalanceFalloffStart", this.falloffStart);
        tag.m_128405_("BalanceDemolition", this.demolition);
        if (this.ownerUUID != null) tag.m_128362_("OwnerUUID", this.ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("TargetX")) this.targetX = tag.m_128459_("TargetX");
        if (tag.m_128441_("TargetY")) this.targetY = tag.m_128459_("TargetY");
        if (tag.m_128441_("TargetZ")) this.targetZ = tag.m_128459_("TargetZ");
        if (tag.m_128441_("SpawnDelayTicks")) this.spawnDelayTicks = tag.m_128451_("SpawnDelayTicks");
        if (tag.m_128441_("SafeMode")) this.safeMode = tag.m_128471_("SafeMode");
        // Unlike the other fields, the owner is cleared to null when the tag has no UUID under
        // OwnerUUID.
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        if (tag.m_128441_("BalanceProjectileSpeed")) {
            this.projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
            if (tag.m_128441_("BalanceHitRadius")) this.hitRadius = tag.m_128459_("BalanceHitRadius");
            if (tag.m_128441_("BalanceMaxFlightTicks")) this.maxFlightTicks = tag.m_128451_("BalanceMaxFlightTicks");
            if (tag.m_128441_("BalanceDirectDamage")) this.directDamage = tag.m_128457_("BalanceDirectDamage");
            if (tag.m_128441_("BalanceExplosionDamage")) this.explosionDamage = tag.m_128457_("BalanceExplosionDamage");
            if (tag.m_128441_("BalanceExplosionRadius")) this.explosionRadius = tag.m_128457_("BalanceExplosionRadius");
            this.falloffStart = tag.m_128441_("BalanceFalloffStart") ? tag.m_128457_("BalanceFalloffStart") : StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.EAGLE_AIRSTRIKE).floatValue(BalanceField.FALLOFF_START);
            this.demolition = tag.m_128441_("BalanceDemolition") ? tag.m_128451_("BalanceDemolition") : StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.EAGLE_AIRSTRIKE).intValue(BalanceField.DEMOLITION);
            this.balanceCaptured = true;
        }
    }
}
