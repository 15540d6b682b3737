/*
 * Holds a beacon center, a synced ground aim point, an optional lock (entity id plus UUID) and a
 * balance snapshot, and drives all of them from the server tick. Each tick the lock is re-resolved
 * or a new target is searched for in a box around the beacon. The aim then moves toward the target
 * or back toward the beacon. The shot is taken either once the aim is aligned or when the
 * no-target counter reaches its timeout. The snapshot is filled once, from the balance manager or
 * from saved NBT, and handed to the projectile so both use the same damage.
 */
package net.lorrevia.createliberate.entity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.HostileTargetHelper;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Beacon-held strike controller. Picks a hostile near the beacon, slews its ground aim toward it and
 * fires a single projectile once aligned. With no target for the balance timeout it fires at the last aim instead.
 * Balance values are re-read every server tick. Optional owner UUID (may be null).
 */
public class OrbitalRailcannonStrikeEntity extends Entity {

    /**
     * The aim is kept in synced entity data rather than plain fields so clients can read it
     * through the getGroundAim accessors; the server writes all three axes together.
     */
    private static final EntityDataAccessor<Float> DATA_GROUND_AIM_X = SynchedEntityData.m_135353_(OrbitalRailcannonStrikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_GROUND_AIM_Y = SynchedEntityData.m_135353_(OrbitalRailcannonStrikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_GROUND_AIM_Z = SynchedEntityData.m_135353_(OrbitalRailcannonStrikeEntity.class, EntityDataSerializers.f_135029_);

    /** Horizontal search radius for new targets when none is locked (blocks). */
    private static final int SEARCH_RADIUS = 48;
    /** Lerp factor: how much we move toward target each tick (0–1). */
    private static final double LERP_SPEED = 0.2;
    /** Euclidean distance (blocks) from current aim to target when we fire. */
    private static final double ALIGN_THRESHOLD = 0.6;
    /** Ticks without a target before firing at the last aim (20 s). */
    private static final int NO_TARGET_TIMEOUT_TICKS = 20 * 20;

    /** Beacon center the aim returns to while no target is found. */
    private double beaconCenterX;
    private double beaconCenterY;
    private double beaconCenterZ;
    /**
     * Consecutive ticks with no live target; reset to 0 whenever a target is held and compared
     * against noTargetTimeoutTicks.
     */
    private int noTargetTicks;
    /**
     * Numeric id of the locked target, 0 when none; lockedTargetUUID guards against the id now
     * naming a different entity and lets a stale id be recovered.
     */
    private int lockedTargetId;
    @Nullable private UUID lockedTargetUUID;
    /** Optional caller. May remain {@code null}. */
    @Nullable private UUID ownerUUID;
    /**
     * Balance snapshot: searchRadius is the horizontal half-width of the search box, verticalBelow
     * and verticalAbove its extent under and over the beacon Y, and projectileSpeed the length of
     * the projectile's velocity per tick.
     */
    private double searchRadius;
    private double verticalBelow;
    private double verticalAbove;
    private double projectileSpeed;
    private float directDamage;
    /** Ticks without a target before auto-fire at last aim and despawn. */
    private int noTargetTimeoutTicks;
    /**
     * False until the snapshot exists; set by captureBalance or by loading a tag with the balance
     * keys, and never cleared.
     */
    private boolean balanceCaptured;

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public OrbitalRailcannonStrikeEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Reads the current ORBITAL_RAILCANNON_STRIKE balance into the snapshot; the no-target timeout
     * is taken from the MAX_FLIGHT_TICKS field.
     */
    private void captureBalance() {
        StratagemBalance b = StratagemBalanceManager.get(m_9236_()).get(StratagemType.ORBITAL_RAILCANNON_STRIKE);
        this.searchRadius = b.value(BalanceField.SEARCH_RADIUS);
        this.verticalBelow = b.value(BalanceField.TARGET_VERTICAL_BELOW);
        this.verticalAbove = b.value(BalanceField.TARGET_VERTICAL_ABOVE);
        this.projectileSpeed = b.value(BalanceField.PROJECTILE_SPEED);
        this.directDamage = b.floatValue(BalanceField.DIRECT_DAMAGE);
        this.noTargetTimeoutTicks = b.intValue(BalanceField.MAX_FLIGHT_TICKS);
        this.balanceCaptured = true;
    }

    /** Sets the beacon center and resets the ground aim to it. */
    public void setBeaconCenter(double worldX, double worldY, double worldZ) {
        this.beaconCenterX = worldX;
        this.beaconCenterY = worldY;
        this.beaconCenterZ = worldZ;
        // Writing the aim here makes slewing start from the beacon itself rather than from the 0,
        // 0, 0 default registered in m_8097_.
        this.f_19804_.m_135381_(DATA_GROUND_AIM_X, (float) worldX);
        this.f_19804_.m_135381_(DATA_GROUND_AIM_Y, (float) worldY);
        this.f_19804_.m_135381_(DATA_GROUND_AIM_Z, (float) worldZ);
    }

    public double getGroundAimX() { return this.f_19804_.m_135370_(DATA_GROUND_AIM_X); }
    public double getGroundAimY() { return this.f_19804_.m_135370_(DATA_GROUND_AIM_Y); }
    public double getGroundAimZ() { return this.f_19804_.m_135370_(DATA_GROUND_AIM_Z); }

    @Override
    protected void m_8097_() {
        // Defaults of 0 are replaced by setBeaconCenter or by the NBT load.
        this.f_19804_.m_135372_(DATA_GROUND_AIM_X, 0f);
        this.f_19804_.m_135372_(DATA_GROUND_AIM_Y, 0f);
        this.f_19804_.m_135372_(DATA_GROUND_AIM_Z, 0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Targeting, aiming and firing run only on the server; clients just see the synced aim.
        if (this.m_9236_().f_46443_) return;
        // Balance is read once, so a running strike keeps its values, also those loaded from NBT.
        if (!balanceCaptured) captureBalance();
        // The lock sound plays once at the beacon center, on the tick where the tick counter
        // equals 1.
        if (this.f_19797_ == 1) {
            this.m_9236_().m_6263_(null, this.beaconCenterX, this.beaconCenterY, this.beaconCenterZ,
                    ModSounds.ORBITAL_RAILCANNON_LOCK.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        }

        // The aim is read before any update, so both branches and the timeout shot work from last
        // tick's values.
        double ax = this.f_19804_.m_135370_(DATA_GROUND_AIM_X);
        double ay = this.f_19804_.m_135370_(DATA_GROUND_AIM_Y);
        double az = this.f_19804_.m_135370_(DATA_GROUND_AIM_Z);

        // An existing lock is kept while it resolves; only when it fails is a new search run, so a
        // nearer hostile never takes over an active lock.
        LivingEntity target = getLockedTarget();
        if (target == null) {
            target = findPreferredTarget();
            if (target != null) {
                lockedTargetId = target.m_19879_();
                lockedTargetUUID = target.m_20148_();
            }
        }

        if (target != null && target.m_6084_()) {
            noTargetTicks = 0;
            double tx = target.m_20185_();
            double ty = target.m_20186_();
            double tz = target.m_20189_();

            // Each tick closes 20% of the remaining gap per axis; for a still target 10 blocks
            // away the gap goes 8, 6.4, 5.12 and drops below 0.6 on the 13th tick (10 × 0.8^13 ≈
            // 0.55).
            double newAx = ax + (tx - ax) * LERP_SPEED;
            double newAy = ay + (ty - ay) * LERP_SPEED;
            double newAz = az + (tz - az) * LERP_SPEED;
            this.f_19804_.m_135381_(DATA_GROUND_AIM_X, (float) newAx);
            this.f_19804_.m_135381_(DATA_GROUND_AIM_Y, (float) newAy);
            this.f_19804_.m_135381_(DATA_GROUND_AIM_Z, (float) newAz);

            // Alignment is tested on the updated aim against the squared threshold 0.36, which
            // avoids a square root.
            double distSq = (tx - newAx) * (tx - newAx) + (ty - newAy) * (ty - newAy) + (tz - newAz) * (tz - newAz);
            if (distSq < ALIGN_THRESHOLD * ALIGN_THRESHOLD) {
                // The strike is discarded right after this call whether or not a projectile was
                // spawned, so it fires at most once.
                fireProjectile(target);
                this.m_146870_();
            }
        } else {
            // Clearing the lock makes the next tick begin with a fresh search.
            lockedTargetId = 0;
            lockedTargetUUID = null;
            // The counter rises before the check, so with a timeout of 400 the shot comes on the
            // 400th consecutive targetless tick, and a timeout of 0 or less fires on the first.
            noTargetTicks++;
            if (noTargetTicks >= noTargetTimeoutTicks) {
                // The shot goes at the aim read at the start of this tick, before this tick's
                // drift toward the beacon.
                fireProjectileAtGround(ax, ay, az);
                this.m_146870_();
                return;
            }
            // Slowly interpolate toward beacon
            double newAx = ax + (beaconCenterX - ax) * LERP_SPEED * 0.5;
            double newAy = ay + (beaconCenterY - ay) * LERP_SPEED * 0.5;
            double newAz = az + (beaconCenterZ - az) * LERP_SPEED * 0.5;
            // At half the targeting rate the gap to the beacon shrinks by 10% per tick, e.g. a
            // 20-block offset becomes 18, then 16.2.
            this.f_19804_.m_135381_(DATA_GROUND_AIM_X, (float) newAx);
            this.f_19804_.m_135381_(DATA_GROUND_AIM_Y, (float) newAy);
            this.f_19804_.m_135381_(DATA_GROUND_AIM_Z, (float) newAz);
        }
    }

    /** True if the entity is the caller. */
    private boolean isOwner(LivingEntity e) {
        // With no owner set nothing is excluded as owner.
        return ownerUUID != null && e.m_20148_().equals(ownerUUID);
    }

    @Nullable
    private LivingEntity getLockedTarget() {
        // With no lock at all the level is not queried.
        if (lockedTargetId == 0 && lockedTargetUUID == null) return null;
        LivingEntity resolved = null;
        // The fast path looks the id up in the level; a dead entity, the owner, or a live entity
        // whose UUID differs from the lock fails it.
        if (lockedTargetId != 0) {
            Entity e = m_9236_().m_6815_(lockedTargetId);
            if (e instanceof LivingEntity le && le.m_6084_() && !isOwner(le)
                    && (lockedTargetUUID == null || le.m_20148_().equals(lockedTargetUUID))) {
                resolved = le;
            }
        }
        // The UUID fallback runs only on a server level and covers a stale id, such as one read
        // back from NBT; on success the id is refreshed so later ticks take the fast path.
        if (resolved == null && lockedTargetUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            Entity e = sl.m_8791_(lockedTargetUUID);
            if (e instanceof LivingEntity le && le.m_6084_() && !isOwner(le)) {
                lockedTargetId = le.m_19879_();
                resolved = le;
            }
        }
        // Any failure drops both halves of the lock.
        if (resolved == null) {
            lockedTargetId = 0;
            lockedTargetUUID = null;
        }
        return resolved;
    }

    /** Nearest hostile in the balance-sized box around the beacon center; ties go to the highest health. */
    @Nullable
    private LivingEntity findPreferredTarget() {
        // The box is centred on the beacon, not on the current aim; e.g. radius 48 with below 10
        // and above 30 scans a 96 × 40 × 96 block box.
        double cx = this.beaconCenterX;
        double cy = this.beaconCenterY;
        double cz = this.beaconCenterZ;
        AABB box = new AABB(
                cx - searchRadius,
                cy - verticalBelow,
                cz - searchRadius,
                cx + searchRadius,
                cy + verticalAbove,
                cz + searchRadius);
        List<LivingEntity> candidates = this.m_9236_().m_6443_(LivingEntity.class, box, e ->
                e instanceof LivingEntity && e.m_6084_()
                        && !isOwner(e)
                        && HostileTargetHelper.isHostileToHelldiver(e));
        // Squared distance to the beacon center decides; the reversed health comparator only
        // breaks exact ties, giving the healthier entity. An empty list yields null.
        return candidates.stream()
                .min(Comparator.<LivingEntity>comparingDouble(e -> e.m_20275_(cx, cy, cz))
                        .thenComparing(Comparator.comparingDouble(LivingEntity::m_21223_).reversed()))
                .orElse(null);
    }

    /** Spawns a projectile at this entity aimed at the target's mid-height, using the captured balance. No-op if the projectile can't be created. */
    private void fireProjectile(LivingEntity target) {
        // If the factory returns null nothing is spawned and no sound plays.
        OrbitalRailcannonStrikeProjectileEntity proj = ModEntities.ORBITAL_RAILCANNON_STRIKE_PROJECTILE.get().m_20615_(m_9236_());
        if (proj == null) return;

        // The shot starts at this entity's own position, not at the beacon or aim, and aims at the
        // target's vertical middle.
        double sx = m_20185_();
        double sy = m_20186_();
        double sz = m_20189_();
        double tx = target.m_20185_();
        double ty = target.m_20186_() + target.m_20206_() * 0.5;
        double tz = target.m_20189_();
        double dx = tx - sx;
        double dy = ty - sy;
        double dz = tz - sz;
        // Example: from (0, 100, 0) at a 2-block-tall target at (30, 60, 40) the aim point has y
        // 61, giving (30, -39, 40) with length about 63.4; at speed 5 the velocity is about (2.37,
        // -3.08, 3.15).
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // When start and aim coincide the length becomes 1 to avoid dividing by zero; the offset
        // is then zero, so the projectile starts without velocity.
        if (len < 1e-6) len = 1;

        proj.m_6034_(sx, sy, sz);
        // A set target id gives the projectile its longer lifetime and its particle trail.
        proj.setTarget(target);
        proj.setOwnerUUID(ownerUUID);
        StratagemDeliveryIdHelper.copy(this, proj);
        // Handing over the captured damage keeps the projectile from reading balance on its own.
        proj.setCapturedBalance(directDamage);
        proj.m_20334_(dx / len * projectileSpeed, dy / len * projectileSpeed, dz / len * projectileSpeed);
        m_9236_().m_7967_(proj);
        this.m_9236_().m_6263_(null, this.beaconCenterX, this.beaconCenterY, this.beaconCenterZ,
                ModSounds.ORBITAL_RAILCANNON_FIRE.get(), SoundSource.BLOCKS, 3.0f, 1.0f);
    }

    /** Fires one projectile toward the given ground point (e.g. last aim after {@link #noTargetTimeoutTicks}). */
    private void fireProjectileAtGround(double tx, double ty, double tz) {
        OrbitalRailcannonStrikeProjectileEntity proj = ModEntities.ORBITAL_RAILCANNON_STRIKE_PROJECTILE.get().m_20615_(m_9236_());
        if (proj == null) return;

        double sx = m_20185_();
        double sy = m_20186_();
        double sz = m_20189_();
        double dx = tx - sx;
        double dy = ty - sy;
        double dz = tz - sz;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 1e-6) len = 1;

        // No target is set, so the projectile keeps id 0, is discarded after 8 ticks unless it
        // hits first, and draws no trail.
        proj.m_6034_(sx, sy, sz);
        proj.setOwnerUUID(ownerUUID);
        StratagemDeliveryIdHelper.copy(this, proj);
        proj.setCapturedBalance(directDamage);
        proj.m_20334_(dx / len * projectileSpeed, dy / len * projectileSpeed, dz / len * projectileSpeed);
        m_9236_().m_7967_(proj);
        this.m_9236_().m_6263_(null, this.beaconCenterX, this.beaconCenterY, this.beaconCenterZ,
                ModSounds.ORBITAL_RAILCANNON_FIRE.get(), SoundSource.BLOCKS, 3.0f, 1.0f);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Ignores every damage source and amount.
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Saving the lock and snapshot lets a reloaded strike resume with the same values; a stale
        // id after reload is recovered through the UUID in getLockedTarget.
        tag.m_128347_("BeaconX", beaconCenterX);
        tag.m_128347_("BeaconY", beaconCenterY);
        tag.m_128347_("BeaconZ", beaconCenterZ);
        tag.m_128350_("AimX", this.f_19804_.m_135370_(DATA_GROUND_AIM_X));
        tag.m_128350_("AimY", this.f_19804_.m_135370_(DATA_GROUND_AIM_Y));
        tag.m_128350_("AimZ", this.f_19804_.m_135370_(DATA_GROUND_AIM_Z));
        tag.m_128405_("NoTargetTicks", noTargetTicks);
        tag.m_128405_("LockedTargetId", lockedTargetId);
        if (lockedTargetUUID != null) tag.m_128362_("LockedTargetUUID", lockedTargetUUID);
        tag.m_128347_("BalanceSearchRadius", searchRadius);
        tag.m_128347_("BalanceVerticalBelow", verticalBelow);
        tag.m_128347_("BalanceVerticalAbove", verticalAbove);
        tag.m_128347_("BalanceProjectileSpeed", projectileSpeed);
        tag.m_128350_("BalanceDirectDamage", directDamage);
        tag.m_128405_("BalanceNoTargetTimeoutTicks", noTargetTimeoutTicks);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        beaconCenterX = tag.m_128459_("BeaconX");
        beaconCenterY = tag.m_128459_("BeaconY");
        beaconCenterZ = tag.m_128459_("BeaconZ");
        // Tags without the aim keys start the aim at the beacon center, as setBeaconCenter does.
        if (tag.m_128441_("AimX")) {
            this.f_19804_.m_135381_(DATA_GROUND_AIM_X, tag.m_128457_("AimX"));
            this.f_19804_.m_135381_(DATA_GROUND_AIM_Y, tag.m_128457_("AimY"));
            this.f_19804_.m_135381_(DATA_GROUND_AIM_Z, tag.m_128457_("AimZ"));
        } else {
            this.f_19804_.m_135381_(DATA_GROUND_AIM_X, (float) beaconCenterX);
            this.f_19804_.m_135381_(DATA_GROUND_AIM_Y, (float) beaconCenterY);
            this.f_19804_.m_135381_(DATA_GROUND_AIM_Z, (float) beaconCenterZ);
        }
        // Missing integer keys read as 0, giving no countdown and no lock id.
        noTargetTicks = tag.m_128451_("NoTargetTicks");
        lockedTargetId = tag.m_128451_("LockedTargetId");
        lockedTargetUUID = tag.m_128403_("LockedTargetUUID") ? tag.m_128342_("LockedTargetUUID") : null;
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // The balance fields are only restored when they were saved; they are then kept.
        if (tag.m_128441_("BalanceSearchRadius")) {
            balanceCaptured = true;
            searchRadius = tag.m_128459_("BalanceSearchRadius");
            verticalBelow = tag.m_128459_("BalanceVerticalBelow");
            verticalAbove = tag.m_128459_("BalanceVerticalAbove");
            projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
            directDamage = tag.m_128457_("BalanceDirectDamage");
            noTargetTimeoutTicks = tag.m_128451_("BalanceNoTargetTimeoutTicks");
        }
    }
}
