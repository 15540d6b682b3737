/*
 * Runs an orbital laser on the server: it reads its tuning once from the stratagem balance, then
 * each tick picks a hostile inside a column around the beacon, eases a synchronized aim point
 * toward it, and plays sounds and sends particles there. Every damage interval it spawns a
 * lingering ground fire and hurts living entities near the aim point. It removes itself once its
 * duration elapses. The aim point lives in three synchronized floats: setBeaconCenter seeds them,
 * the tick method moves them, and the save and load methods persist them with the captured balance
 * values and the elapsed tick count.
 */
package net.lorrevia.createliberate.entity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.HostileTargetHelper;
import net.lorrevia.createliberate.util.LingeringFire;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Orbital laser beam.
 * <p>
 * The beam retargets the nearest hostile within the column defined by the beacon position.
 * Damage and a ground fire area are applied every damage interval to living entities around
 * the aim point.
 */
public class OrbitalLaserEntity extends Entity {

    /**
     * Aim point components, synchronized so clients can read them through the getters; registered
     * at 0 and seeded by setBeaconCenter or by loading.
     */
    private static final EntityDataAccessor<Float> DATA_GROUND_AIM_X =
            SynchedEntityData.m_135353_(OrbitalLaserEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_GROUND_AIM_Y =
            SynchedEntityData.m_135353_(OrbitalLaserEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_GROUND_AIM_Z =
            SynchedEntityData.m_135353_(OrbitalLaserEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Fraction of the remaining gap the aim closes each tick: with aim x 0 and a target at x 10,
     * the aim moves to 0.6, then to 1.164, so it trails a moving target rather than snapping to
     * it.
     */
    private static final double LERP_SPEED = 0.06;

    // Ticks between regular searches for the nearest target.
    private static final int RETARGET_INTERVAL = 20;

    /**
     * Center of the targeting column; unlike the aim point it never moves, and it is kept server
     * side and persisted rather than synchronized.
     */
    private double beaconCenterX;
    private double beaconCenterY;
    private double beaconCenterZ;
    /**
     * Excluded from targeting and from direct damage, and passed on to the damage source and the
     * ground fire.
     */
    @Nullable private UUID ownerUUID;
    /**
     * The currently pursued target. A new search is forced when it dies or leaves the beacon range.
     */
    @Nullable private LivingEntity currentTarget;
    /**
     * Counts down one per tick; at 0 or below a search runs and resets it to RETARGET_INTERVAL, so
     * regular searches come every 21 ticks, with the first on the first server tick.
     */
    private int retargetCooldown = 0;
    /**
     * Whether the current target was alive and within the beacon range on the last tick. Used with
     * {@link #currentTarget} to detect when a target has left the range.
     */
    private boolean lastTargetInRange;

    /**
     * Tuning copied from the balance by captureBalance or restored from saved data;
     * balanceCaptured records that these hold real values so they are not read again.
     */
    private int durationTicks;
    private int damageIntervalTicks;
    private double searchRadius;
    private double verticalBelow;
    private double verticalAbove;
    private float effectDamage;
    private int fireDurationTicks;
    private boolean balanceCaptured;

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public OrbitalLaserEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Reads the current values for the orbital laser from the balance source.
     */
    private void captureBalance() {
        // Called once, so a running beam keeps its values, also those restored from saved data.
        StratagemBalance b = StratagemBalanceManager.get(m_9236_())
                .get(StratagemType.ORBITAL_LASER);
        // The interval is clamped to at least 1 because the tick method takes the elapsed count
        // modulo it, and an int modulo 0 throws.
        this.durationTicks = b.intValue(BalanceField.DURATION_TICKS);
        this.damageIntervalTicks =
                Math.max(1, b.intValue(BalanceField.EFFECT_INTERVAL_TICKS));
        this.searchRadius = b.value(BalanceField.SEARCH_RADIUS);
        this.verticalBelow = b.value(BalanceField.TARGET_VERTICAL_BELOW);
        this.verticalAbove = b.value(BalanceField.TARGET_VERTICAL_ABOVE);
        this.effectDamage = b.floatValue(BalanceField.EFFECT_DAMAGE);
        this.fireDurationTicks = b.intValue(BalanceField.GROUND_FIRE_DURATION_TICKS);
        this.balanceCaptured = true;
    }

    /**
     * Sets both the column center and the starting aim point, so the beam first fires at the
     * beacon; the aim copies are narrowed to float for synchronization.
     */
    public void setBeaconCenter(double x, double y, double z) {
        this.beaconCenterX = x;
        this.beaconCenterY = y;
        this.beaconCenterZ = z;
        this.f_19804_.m_135381_(DATA_GROUND_AIM_X, (float) x);
        this.f_19804_.m_135381_(DATA_GROUND_AIM_Y, (float) y);
        this.f_19804_.m_135381_(DATA_GROUND_AIM_Z, (float) z);
    }

    public double getGroundAimX() { return this.f_19804_.m_135370_(DATA_GROUND_AIM_X); }
    public double getGroundAimY() { return this.f_19804_.m_135370_(DATA_GROUND_AIM_Y); }
    public double getGroundAimZ() { return this.f_19804_.m_135370_(DATA_GROUND_AIM_Z); }

    @Override
    protected void m_8097_() {
        // Registers the aim entries with defaults of 0; they must exist before setBeaconCenter or
        // loading can set them.
        f_19804_.m_135372_(DATA_GROUND_AIM_X, 0.0f);
        f_19804_.m_135372_(DATA_GROUND_AIM_Y, 0.0f);
        f_19804_.m_135372_(DATA_GROUND_AIM_Z, 0.0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Targeting, damage and timing run only on the logical server; clients just read the
        // synchronized aim.
        if (m_9236_().f_46443_) return;

        // Capture happens lazily on the first server tick, and is skipped when loading already
        // restored saved balance values.
        if (!balanceCaptured) captureBalance();

        // Ends on the first tick whose elapsed count reaches the captured duration; a duration of
        // 0 ends the beam on its first server tick.
        if (f_19797_ >= durationTicks) {
            // Play the completion sound at the final aim point, then remove the beam.
            double endX = f_19804_.m_135370_(DATA_GROUND_AIM_X);
            double endY = f_19804_.m_135370_(DATA_GROUND_AIM_Y);
            double endZ = f_19804_.m_135370_(DATA_GROUND_AIM_Z);
            m_9236_().m_6263_(null, endX, endY, endZ,
                    ModSounds.ORBITAL_LASER_END.get(),
                    SoundSource.BLOCKS, 1.0f, 1.0f);
            m_146870_();
            return;
        }

        double ax = f_19804_.m_135370_(DATA_GROUND_AIM_X);
        double ay = f_19804_.m_135370_(DATA_GROUND_AIM_Y);
        double az = f_19804_.m_135370_(DATA_GROUND_AIM_Z);

        // Search on a cooldown, except immediately for death or escape of the current target.
        // A blank result keeps the current aim point rather than returning the laser to the center.
        boolean dead = currentTarget != null && !currentTarget.m_6084_();
        boolean escaped = currentTarget != null && currentTarget.m_6084_()
                && lastTargetInRange && !isWithinBeaconRange(currentTarget);
        if (retargetCooldown <= 0 || dead || escaped) {
            // After a death or escape the old target is passed as exclude so the search cannot
            // pick it again; a regular search passes null and may keep the same target.
            currentTarget = findNearestTarget(dead || escaped ? currentTarget : null);
            retargetCooldown = RETARGET_INTERVAL;
        } else {
            retargetCooldown--;
        }
        // Recomputed after selection; a fresh search result always passes isWithinBeaconRange, so
        // this is true whenever a target was just found.
        lastTargetInRange = currentTarget != null && currentTarget.m_6084_()
                && isWithinBeaconRange(currentTarget);

        // Follow the selected target with a partial lerp instead of snapping immediately.
        if (currentTarget != null && currentTarget.m_6084_()) {
            double tx = currentTarget.m_20185_();
            double ty = currentTarget.m_20186_();
            double tz = currentTarget.m_20189_();
            ax += (tx - ax) * LERP_SPEED;
            ay += (ty - ay) * LERP_SPEED;
            az += (tz - az) * LERP_SPEED;
            f_19804_.m_135381_(DATA_GROUND_AIM_X, (float) ax);
            f_19804_.m_135381_(DATA_GROUND_AIM_Y, (float) ay);
            f_19804_.m_135381_(DATA_GROUND_AIM_Z, (float) az);
        } else if (currentTarget != null) {
            // Once cleared, dead and escaped stay false, so no immediate search follows and the
            // regular cooldown decides the next search.
            currentTarget = null; // Target lost. Keep firing at the last aim point.
        }

        // Use the synchronized aim point for sound, particles, and damage resolution.
        double gx = f_19804_.m_135370_(DATA_GROUND_AIM_X);
        double gy = f_19804_.m_135370_(DATA_GROUND_AIM_Y);
        double gz = f_19804_.m_135370_(DATA_GROUND_AIM_Z);

        if (f_19797_ == 1) {
            m_9236_().m_6263_(null, gx, gy, gz,
                    ModSounds.ORBITAL_LASER_START.get(),
                    SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        // The loop sound replays whenever the elapsed count leaves remainder 1 modulo 39, which
        // includes tick 1 together with the start sound.
        if (f_19797_ % 39 == 1) {
            m_9236_().m_6263_(null, gx, gy, gz,
                    ModSounds.ORBITAL_LASER.get(),
                    SoundSource.BLOCKS, 1.0f, 1.0f);
        }

        // ---- Send the aim point particle to nearby players every tick ----
        if (m_9236_() instanceof ServerLevel serverLevel) {
            for (ServerPlayer p : serverLevel.m_6907_()) {
                // Particles are sent to each player individually and only to players within the
                // distance limit, placed 0.1 above the aim point.
                if (p.m_20275_(gx, gy, gz) < 16384) {
                    serverLevel.m_8624_(p, ParticleTypes.f_123747_, true,
                            gx, gy + 0.1, gz, 1, 0.05, 0.05, 0.05, 0);
                }
            }
        }

        // ---- Damage and ground fire every interval ----
        if (f_19797_ % damageIntervalTicks != 0 || f_19797_ <= 0) return;

        applyDamageAndNapalm(gx, gy, gz);
    }

    private boolean isOwner(LivingEntity e) {
        // With no owner set, no entity counts as the owner.
        return ownerUUID != null && e.m_20148_().equals(ownerUUID);
    }

    /**
     * The horizontal test is per axis, giving a square column of half-width searchRadius rather
     * than a circle: with radius 8, an entity at dx 8, dz 8 is inside. Vertically it accepts from
     * verticalBelow under to verticalAbove over the beacon Y, with inclusive bounds.
     */
    private boolean isWithinBeaconRange(LivingEntity e) {
        double dx = e.m_20185_() - beaconCenterX;
        double dy = e.m_20186_() - beaconCenterY;
        double dz = e.m_20189_() - beaconCenterZ;
        return Math.abs(dx) <= searchRadius
                && Math.abs(dz) <= searchRadius
                && dy >= -verticalBelow
                && dy <= verticalAbove;
    }

    @Nullable
    private LivingEntity findNearestTarget(@Nullable LivingEntity exclude) {
        double ax = f_19804_.m_135370_(DATA_GROUND_AIM_X);
        double ay = f_19804_.m_135370_(DATA_GROUND_AIM_Y);
        double az = f_19804_.m_135370_(DATA_GROUND_AIM_Z);
        // The query box is centered horizontally on the current aim rather than the beacon, while
        // its height follows the beacon; the predicate then applies the column test, so only
        // entities in both the box and the column qualify.
        var box = new AABB(
                ax - searchRadius, beaconCenterY - verticalBelow, az - searchRadius,
                ax + searchRadius, beaconCenterY + verticalAbove, az + searchRadius
        );
        // Candidates are also checked against the beacon column, so the beam cannot be drawn
        // away from the beacon by a target outside it.
        List<LivingEntity> candidates = m_9236_().m_6443_(
                LivingEntity.class, box,
                e -> e instanceof LivingEntity
                        && e.m_6084_()
                        && !isOwner(e)
                        && e != exclude
                        && isWithinBeaconRange(e)
                        && HostileTargetHelper.isHostileToHelldiver(e));
        // Choose the nearest target by 3D distance from the aim point.
        return candidates.stream()
                .min(Comparator.comparingDouble(e -> e.m_20275_(ax, ay, az)))
                .orElse(null);
    }

    private void applyDamageAndNapalm(double gx, double gy, double gz) {
        // Floors the aim to block coordinates for the hit box: aim (10.7, 64.2, -3.4) gives block
        // (10, 64, -4) and a box spanning x 8 to 13, y 64 to 67, z -6 to -1.
        int cx = (int) Math.floor(gx);
        int cy = (int) Math.floor(gy);
        int cz = (int) Math.floor(gz);

        float damage = this.effectDamage;
        int napalmTicks = this.fireDurationTicks;

        ServerPlayer owner = StratagemOwnerHelper.getOwner(m_9236_(), ownerUUID);
        // Takes the registry source from the server when one is present, otherwise from the level,
        // and marks the source as laser damage attributed to the owner player.
        DamageSource src = ModDamageTypes.Sources.create(
                m_9236_().m_7654_() != null
                        ? m_9236_().m_7654_().m_206579_()
                        : m_9236_().m_9598_(),
                ModDamageTypes.Kind.LASER,
                owner);

        // Radius, ignite time, fire damage interval, fire damage and penetration are read fresh
        // from the balance on every pulse, unlike the captured fire duration, so balance changes
        // affect these during a running beam.
        StratagemBalance laserBalance =
                StratagemBalanceManager.get(m_9236_()).get(StratagemType.ORBITAL_LASER);
        // Ground fire is centered on the exact aim point, not the floored block.
        MineEntity.spawnGroundFireArea((ServerLevel) m_9236_(), gx, gy, gz, ownerUUID,
                LingeringFire.Parameters.of(
                        laserBalance.value(BalanceField.GROUND_FIRE_RADIUS),
                        napalmTicks,
                        laserBalance.intValue(BalanceField.GROUND_FIRE_IGNITE_DURATION_TICKS),
                        laserBalance.intValue(BalanceField.GROUND_FIRE_DAMAGE_INTERVAL_TICKS),
                        laserBalance.floatValue(BalanceField.GROUND_FIRE_DAMAGE),
                        laserBalance.intValue(BalanceField.GROUND_FIRE_PENETRATION_LEVEL)));

        var hitBox = new AABB(cx - 2, cy, cz - 2, cx + 3, cy + 3, cz + 3);
        // Direct hits take every living entity in the box except the owner, with no hostility
        // check, unlike target selection.
        for (LivingEntity living : m_9236_().m_6443_(LivingEntity.class, hitBox,
                e -> e.m_6084_() && !isOwner(e))) {
            StratagemDamageContext.hurt(
                    living, src, damage, StratagemType.ORBITAL_LASER,
                    BalanceField.LASER_PENETRATION_LEVEL);
        }
    }

    /**
     * Rejects all incoming damage, so the beam cannot be hurt or destroyed by attacks.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /**
     * Saves beacon, aim, owner, captured balance and elapsed ticks, so a reloaded beam resumes
     * with the same aim, tuning and remaining time.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("BeaconX", beaconCenterX);
        tag.m_128347_("BeaconY", beaconCenterY);
        tag.m_128347_("BeaconZ", beaconCenterZ);
        tag.m_128350_("AimX", f_19804_.m_135370_(DATA_GROUND_AIM_X));
        tag.m_128350_("AimY", f_19804_.m_135370_(DATA_GROUND_AIM_Y));
        tag.m_128350_("AimZ", f_19804_.m_135370_(DATA_GROUND_AIM_Z));
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        tag.m_128405_("BalanceDurationTicks", durationTicks);
        tag.m_128405_("BalanceDamageIntervalTicks", damageIntervalTicks);
        tag.m_128347_("BalanceSearchRadius", searchRadius);
        tag.m_128347_("BalanceVerticalBelow", verticalBelow);
        tag.m_128347_("BalanceVerticalAbove", verticalAbove);
        tag.m_128350_("BalanceEffectDamage", effectDamage);
        tag.m_128405_("BalanceFireDurationTicks", fireDurationTicks);
        tag.m_128405_("ElapsedTicks", f_19797_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        beaconCenterX = tag.m_128459_("BeaconX");
        beaconCenterY = tag.m_128459_("BeaconY");
        beaconCenterZ = tag.m_128459_("BeaconZ");
        // Without aim keys, the aim restarts at the beacon center.
        if (tag.m_128441_("AimX")) {
            f_19804_.m_135381_(DATA_GROUND_AIM_X, tag.m_128457_("AimX"));
            f_19804_.m_135381_(DATA_GROUND_AIM_Y, tag.m_128457_("AimY"));
            f_19804_.m_135381_(DATA_GROUND_AIM_Z, tag.m_128457_("AimZ"));
        } else {
            f_19804_.m_135381_(DATA_GROUND_AIM_X, (float)beaconCenterX);
            f_19804_.m_135381_(DATA_GROUND_AIM_Y, (float)beaconCenterY);
            f_19804_.m_135381_(DATA_GROUND_AIM_Z, (float)beaconCenterZ);
        }
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // The duration key marks that balance values were saved: when present, all of them are
        // restored and capture is skipped; when absent, the next server tick captures the current
        // balance.
        if (tag.m_128441_("BalanceDurationTicks")) {
            balanceCaptured = true;
            durationTicks = tag.m_128451_("BalanceDurationTicks");
            damageIntervalTicks = tag.m_128451_("BalanceDamageIntervalTicks");
            searchRadius = tag.m_128459_("BalanceSearchRadius");
            verticalBelow = tag.m_128459_("BalanceVerticalBelow");
            verticalAbove = tag.m_128459_("BalanceVerticalAbove");
            effectDamage = tag.m_128457_("BalanceEffectDamage");
            fireDurationTicks = tag.m_128451_("BalanceFireDurationTicks");
        }
        // Restoring the elapsed count keeps the remaining time, and a beam loaded past tick 1 does
        // not replay its start sound.
        f_19797_ = tag.m_128451_("ElapsedTicks");
    }
}
