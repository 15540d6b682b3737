/*
 * Flies a carrier toward a stored target point and, once a trigger fires, bursts it into a spread
 * of EagleClusterSubBombEntity instances and removes itself. Whoever spawns it places the entity
 * first and then calls setTarget, because setTarget aims from the current position;
 * setSpawnDelayTicks and setOwnerUUID are optional. Balance numbers are read once from
 * StratagemBalanceManager on the first m_8119_ call, or restored from the saved tag, and then
 * kept. Each m_8119_ call after the delay tests the triggers in a fixed order (timeout, burst
 * height, hit radius), moves with a velocity steered by EagleMomentumFlight, and finally tests for
 * collision. breakApartAndSpawnSubBombs and spawnSubBomb hand the gravity, flight limit, explosion
 * and speed values on to each sub-bomb, so the sub-bombs use the carrier's numbers.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Any damage is ignored, because m_6469_ always returns false; the GeckoLib cache is exposed
 * through StratagemGeoEntity.
 */
public class EagleClusterEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * The target coordinates stay 0 until setTarget runs or a saved tag supplies them.
     */
    private double targetX;
    private double targetY;
    private double targetZ;
    /**
     * While this is positive, each m_8119_ call only counts it down: nothing moves, triggers or
     * emits particles.
     */
    private int spawnDelayTicks = 0;
    /**
     * Each path that sets this also removes the entity and returns, so a carrier bursts at most
     * once.
     */
    private boolean triggered;
    /**
     * Counts only the moving-phase calls, not the delay calls; reaching maxFlightTicks forces a
     * burst wherever the carrier is.
     */
    private int flightTicks = 0;
    /**
     * Copied to every sub-bomb; when it is null it is left out of the saved tag.
     */
    private UUID ownerUUID;

    public void setOwnerUUID(UUID uuid) {
        ownerUUID = uuid;
    }

    // ── Captured balance ──
    private double projectileSpeed;
    private double hitRadius;
    private int maxFlightTicks;
    private double burstHeight;
    private int subBombCount;
    private double jitterRadius;
    private double randomSpeedMin;
    private double randomSpeedMax;
    /**
     * The fields from here to explosionDamage are not used in the carrier's own flight;
     * spawnSubBomb passes them to each sub-bomb.
     */
    private double secondaryProjectileSpeed;
    private double gravity;
    private int secondaryMaxFlightTicks;
    private float explosionRadius;
    private float explosionDamage;
    /**
     * Set by captureBalance, or on load when the tag holds BalanceProjectileSpeed, so the manager
     * is not read again during this flight.
     */
    private boolean balanceCaptured;

    public EagleClusterEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Reads the EAGLE_CLUSTER entry; only burstHeight has an explicit fallback (24.0, via
     * valueOr).
     */
    private void captureBalance() {
        StratagemBalance b = StratagemBalanceManager.get(m_9236_()).get(StratagemType.EAGLE_CLUSTER);
        projectileSpeed = b.value(BalanceField.PROJECTILE_SPEED);
        hitRadius = b.value(BalanceField.HIT_RADIUS);
        maxFlightTicks = b.intValue(BalanceField.MAX_FLIGHT_TICKS);
        burstHeight = b.valueOr(BalanceField.BURST_HEIGHT, 24.0);
        subBombCount = b.intValue(BalanceField.SUBPROJECTILE_COUNT);
        jitterRadius = b.value(BalanceField.JITTER_RADIUS);
        randomSpeedMin = b.value(BalanceField.RANDOM_SPEED_MIN);
        randomSpeedMax = b.value(BalanceField.RANDOM_SPEED_MAX);
        secondaryProjectileSpeed = b.value(BalanceField.SECONDARY_PROJECTILE_SPEED);
        gravity = b.value(BalanceField.GRAVITY);
        secondaryMaxFlightTicks = b.intValue(BalanceField.SECONDARY_MAX_FLIGHT_TICKS);
        explosionRadius = b.floatValue(BalanceField.EXPLOSION_RADIUS);
        explosionDamage = b.floatValue(BalanceField.EXPLOSION_DAMAGE);
        balanceCaptured = true;
    }

    /**
     * Points the velocity from the current position toward the target at projectileSpeed. For
     * example, at (0,100,0) aiming at (0,60,30) with speed 2: the offset is (0,-40,30), dist is
     * 50, and the velocity is (0,-1.6,1.2). When the target is within 1e-6 the velocity is left
     * unchanged. This uses whatever projectileSpeed holds at call time; the steering step
     * recomputes the velocity on every moving call anyway.
     */
    public void setTarget(double tx, double ty, double tz) {
        this.targetX = tx;
        this.targetY = ty;
        this.targetZ = tz;
        double dx = tx - m_20185_();
        double dy = ty - m_20186_();
        double dz = tz - m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist >= 1e-6) {
            double speed = projectileSpeed;
            this.m_20334_(dx / dist * speed, dy / dist * speed, dz / dist * speed);
        }
    }

    /**
     * Negative delays are clamped to 0.
     */
    public void setSpawnDelayTicks(int ticks) {
        this.spawnDelayTicks = Math.max(0, ticks);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        // All logic below, including spawning sub-bombs, runs only when the level's f_46443_ flag
        // is false.
        if (m_9236_().f_46443_) {
            return;
        }

        // Captured before the delay countdown, so the values are fixed on the first call even
        // while waiting, and a restored tag is not overwritten.
        if (!balanceCaptured) {
            captureBalance();
        }

        if (spawnDelayTicks > 0) {
            spawnDelayTicks--;
            return;
        }

        // This position is taken before the move, so the trail particles further down mark where
        // the carrier started this call.
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();

        // The distance is measured from EagleMomentumFlight.basePosition rather than the raw
        // position; these dx, dy, dz also become the burst direction.
        Vec3 basePos = EagleMomentumFlight.basePosition(this);
        double dx = targetX - basePos.f_82479_;
        double dy = targetY - basePos.f_82480_;
        double dz = targetZ - basePos.f_82481_;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        if (!triggered) {

            flightTicks++;
            if (flightTicks >= maxFlightTicks) {
                triggered = true;
                // dist is floored at 1e-6 so that breakApartAndSpawnSubBombs does not take its
                // early return.
                breakApartAndSpawnSubBombs(dx, dy, dz, Math.max(dist, 1e-6));
                this.m_146870_();
                return;
            }

            // This fires only while the carrier is above the target and within burstHeight of it.
            // With targetY 64 and burstHeight 24, it fires for y in (64, 88].
            if (m_20186_() - targetY <= burstHeight && m_20186_() > targetY) {
                triggered = true;
                breakApartAndSpawnSubBombs(dx, dy, dz, Math.max(dist, 1e-6));
                this.m_146870_();
                return;
            }

            // dist is not floored here. If it is below 1e-6, no sub-bombs spawn, yet the carrier
            // is still removed.
            if (dist <= hitRadius) {
                triggered = true;
                breakApartAndSpawnSubBombs(dx, dy, dz, dist);
                this.m_146870_();
                return;
            }

            if (dist < 1e-6) {
                // Already at target — shouldn't hit this branch normally.
                return;
            }

            // ── Steer toward the target, then move ──
            m_20256_(EagleMomentumFlight.aimedVelocity(this, new Vec3(targetX, targetY, targetZ), projectileSpeed, burstHeight, hitRadius));
            // The move uses the velocity just set; the collision test that follows reads the
            // result.
            this.m_6478_(MoverType.SELF, this.m_20184_());

            // If f_19862_ or f_19863_ is set after the move, the carrier bursts using a direction
            // measured from where it actually ended up.
            if (this.f_19862_ || this.f_19863_) {
                triggered = true;
                // Recompute direction from current position since we may have stopped
                double cdx = targetX - m_20185_();
                double cdy = targetY - m_20186_();
                double cdz = targetZ - m_20189_();
                double cdist = Math.max(Math.sqrt(cdx * cdx + cdy * cdy + cdz * cdz), 1e-6);
                breakApartAndSpawnSubBombs(cdx, cdy, cdz, cdist);
                this.m_146870_();
                return;
            }

            // Runs only on even f_19797_ values. The 4096.0 threshold is 64 squared, matched
            // against m_20275_ for each player.
            if (m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ % 2 == 0) {
                for (var player : serverLevel.m_6907_()) {
                    if (player.m_20275_(x, y, z) < 4096.0) {
                        // Each nearby player gets two particle sends: 2 particles of the first
                        // type and 1 of the second.
                        serverLevel.m_8624_(
                                player,
                                ParticleTypes.f_123755_,
                                true,
                                x,
                                y,
                                z,
                                2,
                                0.1,
                                0.05,
                                0.1,
                                0.02);
                        serverLevel.m_8624_(
                                player,
                                ParticleTypes.f_123762_,
                                true,
                                x,
                                y,
                                z,
                                1,
                                0.1,
                                0.05,
                                0.1,
                                0.01);
                    }
                }
            }
        }
    }

    /**
     * Turns the offset into a unit vector: basePitch, basePlunge and baseYaw hold its x, y and z
     * components. Each sub-bomb then gets that vector with horizontal jitter, a forced downward
     * tilt and renormalisation.
     */
    private void breakApartAndSpawnSubBombs(double dx, double dy, double dz, double dist) {
        if (dist < 1e-6) {
            return;
        }

        double basePitch = dx / dist;
        double basePlunge = dy / dist;
        double baseYaw = dz / dist;

        // On a level that is not a ServerLevel, neither the sound nor any sub-bomb is produced.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        RandomSource r = this.m_9236_().m_213780_();

        // The burst effect plays once at the carrier's position, before any sub-bomb spawns.
        CBCExplosionHelper.playHeShellExplosion(
                m_9236_(),
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                2.0f,
                ModSounds.EXPLOSION_CLUSTER.get());

        // Only x and z are jittered, by an offset centred on zero and scaled by jitterRadius; y
        // keeps the base value. A vector that collapses below 1e-6 is skipped, so fewer than
        // subBombCount bombs can spawn.
        for (int i = 0; i < subBombCount; i++) {
            double vx = basePitch + (r.m_188500_() - 0.5) * 2.0 * jitterRadius;
            double vy = basePlunge;
            double vz = baseYaw + (r.m_188500_() - 0.5) * 2.0 * jitterRadius;

            double len = Math.sqrt(vx * vx + vy * vy + vz * vz);
            if (len < 1e-6) {
                continue;
            }
            vx /= len;
            vy /= len;
            vz /= len;

            // Every sub-bomb heads downward. For example, (0.8, 0, 0.6) becomes (0.8, -0.2, 0.6)
            // with length about 1.0198, and renormalises to about (0.784, -0.196, 0.588).
            // Renormalising lifts y slightly above -0.2.
            double maxPlunge = -0.2;
            if (vy > maxPlunge) {
                vy = maxPlunge;
                // Re-normalize after clamping Y
                len = Math.sqrt(vx * vx + vy * vy + vz * vz);
                if (len >= 1e-6) {
                    vx /= len;
                    vy /= len;
                    vz /= len;
                }
            }

            spawnSubBomb(serverLevel, vx, vy, vz);
        }
    }

    /**
     * The call order matters: setSpeed must come before setDirection, because setDirection scales
     * the velocity by the stored speed.
     */
    private void spawnSubBomb(ServerLevel level, double vx, double vy, double vz) {
        EagleClusterSubBombEntity sub = ModEntities.EAGLE_CLUSTER_SUB_BOMB.get().m_20615_(level);
        // If creating the entity yields null, that sub-bomb is silently skipped.
        if (sub == null) {
            return;
        }

        sub.setOwnerUUID(ownerUUID);
        // ── Propagate the delivery ID from the parent ──
        StratagemDeliveryIdHelper.copy(this, sub);
        // ── Spawn at own position ──
        sub.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());

        // ── Slight random speed variation per sub-bomb ──
        double speedMul = randomSpeedMin + level.m_213780_().m_188500_() * (randomSpeedMax - randomSpeedMin);

        // speedMul falls between randomSpeedMin and randomSpeedMax. With 0.8–1.2 and a secondary
        // speed of 1.5, the speed lands in 1.2–1.8 before setSpeed's 0.5 floor applies.
        sub.setCapturedBalance(gravity, secondaryMaxFlightTicks, explosionRadius, explosionDamage);
        sub.setSpeed(secondaryProjectileSpeed * speedMul);
        sub.setDirection(vx, vy, vz);
        level.m_7967_(sub);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * triggered is not stored, since every path that sets it also removes the entity. The balance
     * values are stored so a reloaded carrier keeps the numbers it launched with.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("OwnerUUID", ownerUUID);
        }
        tag.m_128405_("FlightTicks", flightTicks);
        tag.m_128347_("TargetX", targetX);
        tag.m_128347_("TargetY", targetY);
        tag.m_128347_("TargetZ", targetZ);
        tag.m_128405_("SpawnDelayTicks", spawnDelayTicks);
        tag.m_128347_("BalanceProjectileSpeed", projectileSpeed);
        tag.m_128347_("BalanceBurstHeight", burstHeight);
        tag.m_128347_("BalanceHitRadius", hitRadius);
        tag.m_128405_("BalanceMaxFlightTicks", maxFlightTicks);
        tag.m_128405_("BalanceSubBombCount", subBombCount);
        tag.m_128347_("BalanceJitterRadius", jitterRadius);
        tag.m_128347_("BalanceRandomSpeedMin", randomSpeedMin);
        tag.m_128347_("BalanceRandomSpeedMax", randomSpeedMax);
        tag.m_128347_("BalanceSecondaryProjectileSpeed", secondaryProjectileSpeed);
        tag.m_128347_("BalanceGravity", gravity);
        tag.m_128405_("BalanceSecondaryMaxFlightTicks", secondaryMaxFlightTicks);
        tag.m_128350_("BalanceExplosionRadius", explosionRadius);
        tag.m_128350_("BalanceExplosionDamage", explosionDamage);
    }

    /**
     * A missing key leaves that field at its current value. OwnerUUID is cleared when the key is
     * absent.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        flightTicks = tag.m_128451_("FlightTicks");
        if (tag.m_128441_("TargetX")) {
            targetX = tag.m_128459_("TargetX");
        }
        if (tag.m_128441_("TargetY")) {
            targetY = tag.m_128459_("TargetY");
        }
        if (tag.m_128441_("TargetZ")) {
            targetZ = tag.m_128459_("TargetZ");
        }
        if (tag.m_128441_("SpawnDelayTicks")) {
            spawnDelayTicks = tag.m_128451_("SpawnDelayTicks");
        }
        if (tag.m_128441_("BalanceProjectileSpeed")) {
            projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
        }
        if (tag.m_128441_("BalanceBurstHeight")) {
            burstHeight = tag.m_128459_("BalanceBurstHeight");
        }
        if (tag.m_128441_("BalanceHitRadius")) {
            hitRadius = tag.m_128459_("BalanceHitRadius");
        }
        if (tag.m_128441_("BalanceMaxFlightTicks")) {
            maxFlightTicks = tag.m_128451_("BalanceMaxFlightTicks");
        }
        if (tag.m_128441_("BalanceSubBombCount")) {
            subBombCount = tag.m_128451_("BalanceSubBombCount");
        }
        if (tag.m_128441_("BalanceJitterRadius")) {
            jitterRadius = tag.m_128459_("BalanceJitterRadius");
        }
        if (tag.m_128441_("BalanceRandomSpeedMin")) {
            randomSpeedMin = tag.m_128459_("BalanceRandomSpeedMin");
        }
        if (tag.m_128441_("BalanceRandomSpeedMax")) {
            randomSpeedMax = tag.m_128459_("BalanceRandomSpeedMax");
        }
        if (tag.m_128441_("BalanceSecondaryProjectileSpeed")) {
            secondaryProjectileSpeed = tag.m_128459_("BalanceSecondaryProjectileSpeed");
        }
        if (tag.m_128441_("BalanceGravity")) {
            gravity = tag.m_128459_("BalanceGravity");
        }
        if (tag.m_128441_("BalanceSecondaryMaxFlightTicks")) {
            secondaryMaxFlightTicks = tag.m_128451_("BalanceSecondaryMaxFlightTicks");
        }
        if (tag.m_128441_("BalanceExplosionRadius")) {
            explosionRadius = tag.m_128457_("BalanceExplosionRadius");
        }
        if (tag.m_128441_("BalanceExplosionDamage")) {
            explosionDamage = tag.m_128457_("BalanceExplosionDamage");
        }
        // Only the presence of BalanceProjectileSpeed decides this; if it is present, any other
        // missing balance keys keep their defaults and captureBalance never runs.
        balanceCaptured = tag.m_128441_("BalanceProjectileSpeed");
    }
}
