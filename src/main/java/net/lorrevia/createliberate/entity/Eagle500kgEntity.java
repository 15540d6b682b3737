/*
 * Runs a server-driven bomb that flies toward a stored target. Along the way it deals one-time
 * direct damage to living entities in its path. When it arrives or times out, it freezes in place
 * and hands the blast to Delayed500kgExplosionHandler. Tuning values are copied from
 * StratagemBalanceManager for StratagemType.EAGLE_500KG and are also written into and read back
 * from the saved tag, so a reloaded bomb keeps its numbers. Three synced data entries carry the
 * landed flag and approach angles for the public getters. setTarget derives the starting velocity
 * from the current coordinates, so it needs the position already set.
 */
package net.lorrevia.createliberate.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.lorrevia.createliberate.util.handlers.stratagem.Delayed500kgExplosionHandler;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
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

/**
 * Exposes geoCache through getAnimatableInstanceCache for GeckoLib.
 */
public class Eagle500kgEntity extends Entity implements StratagemGeoEntity {

    /**
     * One animation cache per entity instance, built by GeckoLibUtil against this object and
     * returned as-is on every call.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    /**
     * Landed flag, registered as a synced entry on this class; it defaults to false in m_8097_ and
     * is set by onLand or by loading a landed tag.
     */
    private static final EntityDataAccessor<Boolean> DATA_LANDED =
            SynchedEntityData.m_135353_(Eagle500kgEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Approach angles in degrees, written in onLand only when the velocity is non-zero, and saved
     * only once landed.
     */
    private static final EntityDataAccessor<Float> DATA_APPROACH_YAW =
            SynchedEntityData.m_135353_(Eagle500kgEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_APPROACH_PITCH =
            SynchedEntityData.m_135353_(Eagle500kgEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Aim point; replaced by the current coordinates on timeout or collision, so the blast happens
     * where the bomb stopped.
     */
    private double targetX, targetY, targetZ;
    /**
     * Server-side latch: once true, the tick only counts down to discard.
     */
    private boolean triggered;
    /**
     * Value of f_19797_ when onLand ran; the post-landing delay is measured from it.
     */
    private int landedAtTick;
    /**
     * Counts in-flight server ticks; reaching maxFlightTicks forces a landing.
     */
    private int flightTicks = 0;
    /**
     * UUIDs already hit directly, so the sweep damages each entity at most once per bomb even when
     * sweeps of several ticks overlap.
     */
    private final Set<UUID> directHitDamaged = new HashSet<>();
    private UUID ownerUUID;
    /**
     * Passed unchanged to the explosion handler; no other code here reads it.
     */
    private boolean safeMode = false;

    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; }

    public void setSafeMode(boolean safeMode) { this.safeMode = safeMode; }

    /**
     * The tuning values below are set only by captureBalance or by the saved tag.
     */
    private double projectileSpeed;
    private double hitRadius;
    private int maxFlightTicks;
    private int detonationDelayTicks;

    private float directDamage;
    private float explosionDamage;
    private float explosionRadius;
    private float blockRadius;
    private double falloffStart;
    private int demolition;
    private boolean balanceCaptured;

    public Eagle500kgEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Balance is read here, before any setTarget call, because setTarget scales velocity by
        // projectileSpeed.
        captureBalance();
    }

    private void captureBalance() {
        // Speed, hit radius and falloff start stay doubles, the tick counts and demolition are
        // ints, and the rest are floats.
        StratagemBalance b = StratagemBalanceManager.get(m_9236_()).get(StratagemType.EAGLE_500KG);
        this.projectileSpeed = b.value(BalanceField.PROJECTILE_SPEED);
        this.hitRadius = b.value(BalanceField.HIT_RADIUS);
        this.maxFlightTicks = b.intValue(BalanceField.MAX_FLIGHT_TICKS);
        this.detonationDelayTicks = b.intValue(BalanceField.DETONATION_DELAY_TICKS);
        this.directDamage = b.floatValue(BalanceField.DIRECT_DAMAGE);
        this.explosionDamage = b.floatValue(BalanceField.EXPLOSION_DAMAGE);
        this.explosionRadius = b.floatValue(BalanceField.EXPLOSION_RADIUS);
        this.blockRadius = b.floatValue(BalanceField.BLOCK_RADIUS);
        this.falloffStart = b.value(BalanceField.FALLOFF_START);
        this.demolition = b.intValue(BalanceField.DEMOLITION);
        this.balanceCaptured = true;
    }

    /**
     * Stores the aim point and launches straight at it at projectileSpeed. Example: an offset of
     * (3, -4, 0) gives dist 5, so with speed 2 the velocity is (1.2, -1.6, 0).
     */
    public void setTarget(double x, double y, double z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        double dx = targetX - m_20185_();
        double dy = targetY - m_20186_();
        double dz = targetZ - m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // If the target is at the current coordinates, the old velocity is kept rather than
        // dividing by zero.
        if (dist < 1e-6) return;
        m_20334_(dx / dist * projectileSpeed, dy / dist * projectileSpeed, dz / dist * projectileSpeed);
    }

    public boolean isLanded() { return this.f_19804_.m_135370_(DATA_LANDED); }

    public float getApproachYaw() { return this.f_19804_.m_135370_(DATA_APPROACH_YAW); }
    public float getApproachPitch() { return this.f_19804_.m_135370_(DATA_APPROACH_PITCH); }

    /**
     * Registers the three synced entries with their defaults; the getters read these before onLand
     * has run.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_LANDED, false);
        this.f_19804_.m_135372_(DATA_APPROACH_YAW, 0.0F);
        this.f_19804_.m_135372_(DATA_APPROACH_PITCH, 0.0F);
    }

    @Override
    public void m_8119_() {
        // Flight, damage and timing run only where f_46443_ is false; the other side only sees the
        // synced values.
        if (m_9236_().f_46443_) {
            return;
        }

        if (!balanceCaptured) captureBalance();

        // Coordinates from before this tick's move, used as the trail origin.
        double prevX = m_20185_(), prevY = m_20186_(), prevZ = m_20189_();

        // Distance to the target is measured from EagleMomentumFlight.basePosition, not from the
        // raw coordinates.
        Vec3 base = EagleMomentumFlight.basePosition(this);
        double dx = targetX - base.f_82479_;
        double dy = targetY - base.f_82480_;
        double dz = targetZ - base.f_82481_;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

        if (!triggered) {
            flightTicks++;
            // On timeout the target snaps to where the bomb is now. With maxFlightTicks 100, this
            // fires on the hundredth flight tick.
            if (flightTicks >= maxFlightTicks) {
                triggered = true;
                targetX = m_20185_();
                targetY = m_20186_();
                targetZ = m_20189_();
                onLand();
                return;
            }

            // Within hitRadius, the bomb lands at the stored target, and onLand moves it there.
            // The 1e-6 test still lands a bomb sitting on the target when hitRadius is zero or
            // negative.
            if (distance <= hitRadius || distance < 1e-6) {
                triggered = true;
                onLand();
                return;
            }

            // Velocity is recomputed each tick by EagleMomentumFlight toward the target before the
            // move is applied, so the path can curve.
            m_20256_(EagleMomentumFlight.aimedVelocity(this, new Vec3(targetX, targetY, targetZ), projectileSpeed, 0.0, hitRadius));
            // The box before the move is the first half of the sweep.
            AABB beforeMove = m_20191_();
            m_6478_(MoverType.SELF, m_20184_());

            if (m_9236_() instanceof ServerLevel sl) {
                // Sweep the whole path of this tick so fast movement can't skip past entities
                AABB afterMove = m_20191_();
                // The sweep is the union of the old and new boxes, grown by 0.5 on each side.
                // Example: boxes spanning x 0..1 and 3..4 give 0..4, then -0.5..4.5.
                AABB sweep = new AABB(
                        Math.min(beforeMove.f_82288_, afterMove.f_82288_),
                        Math.min(beforeMove.f_82289_, afterMove.f_82289_),
                        Math.min(beforeMove.f_82290_, afterMove.f_82290_),
                        Math.max(beforeMove.f_82291_, afterMove.f_82291_),
                        Math.max(beforeMove.f_82292_, afterMove.f_82292_),
                        Math.max(beforeMove.f_82293_, afterMove.f_82293_)
                ).m_82400_(0.5);
                // The source is an ownerless ballistic one by default. It is swapped for an
                // owner-attributed one when the owner UUID resolves to a ServerPlayer.
                DamageSource eagleSource = ModDamageTypes.Sources.ballistic(sl.m_9598_());
                ServerPlayer operator = StratagemOwnerHelper.getOwner(m_9236_(), ownerUUID);
                if (operator != null) {
                    eagleSource = ModDamageTypes.Sources.ballisticFromOwner(sl.m_9598_(), operator);
                }
                // The query applies m_6084_ as its filter; m_213877_ is checked again, and UUIDs
                // already hit are skipped.
                for (LivingEntity le : m_9236_().m_6443_(LivingEntity.class, sweep, LivingEntity::m_6084_)) {
                    if (!le.m_213877_() && !directHitDamaged.contains(le.m_20148_())) {
                        // An entity is recorded only when hurt returns true, so a rejected hit can
                        // land on a later tick.
                        if (StratagemDamageContext.hurt(le, eagleSource, directDamage, StratagemType.EAGLE_500KG, BalanceField.BALLISTIC_PENETRATION_LEVEL)) {
                            directHitDamaged.add(le.m_20148_());
                        }
                    }
                }
            }

            // Either collision flag after the move ends flight where the bomb stopped, after this
            // tick's damage sweep has already run.
            if (f_19862_ || f_19863_) {
                triggered = true;
                targetX = m_20185_();
                targetY = m_20186_();
                targetZ = m_20189_();
                onLand();
                return;
            }

            // On even ticks, trail particles go to each player whose squared distance to the
            // previous position is under 128 squared (16384).
            if (m_9236_() instanceof ServerLevel serverLevel && f_19797_ % 2 == 0) {
                double trailX = prevX;
                double trailY = prevY;
                double trailZ = prevZ;
                double maxDistSq = 128.0 * 128.0;

                for (ServerPlayer player : serverLevel.m_6907_()) {
                    if (player.m_20275_(trailX, trailY, trailZ) < maxDistSq) {
                        serverLevel.m_8624_(player, ParticleTypes.f_123744_, true,
                                trailX, trailY, trailZ,
                                8, 0.2, 0.15, 0.2, 0.04);
                        serverLevel.m_8624_(player, ParticleTypes.f_175834_, true,
                                trailX, trailY, trailZ,
                                6, 0.25, 0.15, 0.25, 0.03);
                    }
                }
            }
        } else {
            // After landing, the entity is discarded once the delay passes, with a minimum of one
            // tick. Example: landedAtTick 400 with delay 40 discards on tick 440, and a delay of 0
            // still waits until tick 401.
            int elapsed = f_19797_ - landedAtTick;
            if (elapsed >= Math.max(1, detonationDelayTicks)) {
                m_146870_();
            }
        }
    }

    /**
     * Freezes the bomb at the target, records approach angles, plays the impact sound and
     * schedules the explosion; outside a ServerLevel it only discards itself.
     */
    private void onLand() {
        Level level = m_9236_();
        if (!(level instanceof ServerLevel sl)) {
            m_146870_();
            return;
        }

        Vec3 velocity = m_20184_();
        double speed = velocity.m_82553_();
        // Angles are taken from the unit direction and only while moving. The clamp keeps rounding
        // just past ±1 from making asin NaN. Example: falling straight down, (0, -1, 0) gives a
        // pitch of +90 degrees.
        if (speed > 1e-6) {
            double inX = velocity.f_82479_ / speed;
            double inY = velocity.f_82480_ / speed;
            double inZ = velocity.f_82481_ / speed;
            f_19804_.m_135381_(DATA_APPROACH_YAW, (float) Math.toDegrees(Mth.m_14136_(inX, inZ)));
            f_19804_.m_135381_(DATA_APPROACH_PITCH, (float) Math.toDegrees(-Math.asin(Mth.m_14008_(inY, -1.0, 1.0))));
        }

        m_6034_(targetX, targetY, targetZ);
        // Velocity is zeroed only after the angles have been computed from it.
        m_20334_(0, 0, 0);
        f_19804_.m_135381_(DATA_LANDED, true);
        // Starts the countdown used by the tick's else branch.
        this.landedAtTick = f_19797_;

        m_9236_().m_6263_(null, targetX, targetY, targetZ,
                ModSounds.BOMB_IMPACT.get(), SoundSource.BLOCKS, 2.0F, 1.0F);

        // The blast is delegated with this entity's captured values, so a balance change after
        // capture does not alter this bomb.
        Delayed500kgExplosionHandler.schedule(sl, targetX, targetY, targetZ, detonationDelayTicks, ownerUUID, safeMode, explosionRadius, explosionDamage, falloffStart, blockRadius, demolition);
    }

    /**
     * Ignores every damage source and reports that no damage was taken.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * Saves the target, landing state, safe mode and every balance value; approach angles are
     * saved only once landed, and the owner only when set.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("TargetX", targetX);
        tag.m_128347_("TargetY", targetY);
        tag.m_128347_("TargetZ", targetZ);
        tag.m_128379_("Landed", isLanded());
        tag.m_128405_("LandedAtTick", landedAtTick);
        tag.m_128379_("SafeMode", safeMode);
        if (isLanded()) {
            tag.m_128350_("ApproachYaw", f_19804_.m_135370_(DATA_APPROACH_YAW));
            tag.m_128350_("ApproachPitch", f_19804_.m_135370_(DATA_APPROACH_PITCH));
        }
        tag.m_128347_("BalanceProjectileSpeed", projectileSpeed);
        tag.m_128347_("BalanceHitRadius", hitRadius);
        tag.m_128405_("BalanceMaxFlightTicks", maxFlightTicks);
        tag.m_128405_("BalanceDetonationDelayTicks", detonationDelayTicks);
        tag.m_128350_("BalanceDirectDamage", directDamage);
        tag.m_128350_("BalanceExplosionDamage", explosionDamage);
        tag.m_128350_("BalanceExplosionRadius", explosionRadius);
        tag.m_128350_("BalanceBlockRadius", blockRadius);
        tag.m_128347_("BalanceFalloffStart", falloffStart);
        tag.m_128405_("BalanceDemolition", demolition);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    /**
     * Balance values are restored only when BalanceProjectileSpeed exists; otherwise the copy
     * taken in the constructor stays.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("SafeMode")) safeMode = tag.m_128471_("SafeMode");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;

        if (tag.m_128441_("TargetX")) targetX = tag.m_128459_("TargetX");
        if (tag.m_128441_("TargetY")) targetY = tag.m_128459_("TargetY");
        if (tag.m_128441_("TargetZ")) targetZ = tag.m_128459_("TargetZ");
        if (tag.m_128441_("BalanceProjectileSpeed")) {
            projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
            if (tag.m_128441_("BalanceHitRadius")) hitRadius = tag.m_128459_("BalanceHitRadius");
            if (tag.m_128441_("BalanceMaxFlightTicks")) maxFlightTicks = tag.m_128451_("BalanceMaxFlightTicks");
            if (tag.m_128441_("BalanceDetonationDelayTicks")) detonationDelayTicks = tag.m_128451_("BalanceDetonationDelayTicks");
            if (tag.m_128441_("BalanceDirectDamage")) directDamage = tag.m_128457_("BalanceDirectDamage");
            if (tag.m_128441_("BalanceExplosionDamage")) explosionDamage = tag.m_128457_("BalanceExplosionDamage");
            if (tag.m_128441_("BalanceExplosionRadius")) explosionRadius = tag.m_128457_("BalanceExplosionRadius");
            if (tag.m_128441_("BalanceBlockRadius")) blockRadius = tag.m_128457_("BalanceBlockRadius");
            if (tag.m_128441_("BalanceFalloffStart")) falloffStart = tag.m_128459_("BalanceFalloffStart");
            if (tag.m_128441_("BalanceDemolition")) demolition = tag.m_128451_("BalanceDemolition");
            balanceCaptured = true;
        }

        // Loading a landed bomb sets triggered, restores its angles and landing tick (0 if
        // missing), and calls schedule again on the server with the restored values.
        if (tag.m_128441_("Landed")) {
            boolean landed = tag.m_128471_("Landed");
            f_19804_.m_135381_(DATA_LANDED, landed);
            if (landed) {
                triggered = true;
                landedAtTick = tag.m_128441_("LandedAtTick") ? tag.m_128451_("LandedAtTick") : 0;
                if (tag.m_128441_("ApproachYaw")) f_19804_.m_135381_(DATA_APPROACH_YAW, tag.m_128457_("ApproachYaw"));
                if (tag.m_128441_("ApproachPitch")) f_19804_.m_135381_(DATA_APPROACH_PITCH, tag.m_128457_("ApproachPitch"));
                if (!m_9236_().f_46443_ && m_9236_() instanceof ServerLevel sl) {
                    Delayed500kgExplosionHandler.schedule(sl, targetX, targetY, targetZ, detonationDelayTicks, ownerUUID, safeMode, explosionRadius, explosionDamage, falloffStart, blockRadius, demolition);
                }
            }
        }
        // For a bomb that has not landed, the saved tick is still restored, but onLand replaces it
        // at landing.
        if (tag.m_128441_("LandedAtTick") && !f_19804_.m_135370_(DATA_LANDED)) {
            landedAtTick = tag.m_128451_("LandedAtTick");
        }
    }
}
