/*
 * Runs an air strike that, on the server, fires a stream of dry-ice bullet entities at ground
 * points laid along a strip extending from the beacon center in the throw direction. The spawner
 * sets the beacon center, throw direction and owner. Each tick reads balance values if none are
 * captured, then asks EagleAttackTiming how many shots fall on this tick and fires that many. A
 * shot's target slides from the beacon toward the strip's far end as the tick count rises, so the
 * burst walks across the ground, and the entity discards itself once the tick count passes the
 * duration. Aim and balance values are saved, so a reloaded run keeps them.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.EagleAttackTiming;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Eagle strafing run that fires a paced stream of dry-ice shells along a
 * straight strip starting at the beacon. Each shell is spawned as its own
 * projectile and inherits the aircraft's motion.
 */
public class EagleHypersonicDryIceEntity extends EagleWeaponEntity {

    public static final int DURATION_TICKS = 10;
    public static final double STRIP_LENGTH = 40.0;
    public static final double STRIP_WIDTH = 2.0;

    /**
     * Ground anchor of the strip; only X and Z place the shells, because each shell's height comes
     * from the terrain heightmap.
     */
    private double beaconCenterX, beaconCenterY, beaconCenterZ;
    /**
     * Unit horizontal vector pointing down the strip; it stays (0, -1), negative Z, until a
     * non-zero throw direction is given.
     */
    private double dirX, dirZ;
    @Nullable
    private UUID ownerUUID;

    /**
     * Run settings taken from the stratagem balance, either by captureBalance or from a save.
     */
    private int durationTicks;
    private int shotsPerTick;
    private int totalShots;
    private double stripLength;
    private double stripWidth;
    private double projectileSpeed;
    private boolean balanceCaptured;

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public EagleHypersonicDryIceEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Turns on the entity's no-physics flag, so its movement ignores block collision.
        this.f_19794_ = true;
        this.dirX = 0;
        this.dirZ = -1;
    }

    private void captureBalance() {
        StratagemBalance balance = StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.EAGLE_HYPERSONIC_DRY_ICE);
        this.durationTicks = EagleAttackTiming.durationTicks(balance.intValue(BalanceField.DURATION_TICKS));
        // Shots per tick defaults to 2 when the balance has no value, and total shots defaults to
        // duration times that rate; for example, 10 ticks at 2 per tick gives 20 shots.
        this.shotsPerTick = balance.intValueOr(BalanceField.SHOTS_PER_TICK, 2);
        this.totalShots = balance.intValueOr(BalanceField.TOTAL_SHOTS, this.durationTicks * this.shotsPerTick);
        this.stripLength = balance.value(BalanceField.STRIP_LENGTH);
        this.stripWidth = balance.value(BalanceField.STRIP_WIDTH);
        this.projectileSpeed = balance.value(BalanceField.PROJECTILE_SPEED);
    }

    public void setBeaconCenter(double x, double y, double z) {
        this.beaconCenterX = x;
        this.beaconCenterY = y;
        this.beaconCenterZ = z;
    }

    /**
     * Normalizes the horizontal direction, so (3, 4) becomes (0.6, 0.8); a near-zero vector leaves
     * the previous direction in place and avoids dividing by zero.
     */
    public void setThrowDirection(float x, float z) {
        double len = Math.sqrt((double) x * x + (double) z * z);
        if (len > 1e-6) {
            this.dirX = x / len;
            this.dirZ = z / len;
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All firing happens on the server; clients only run the parent update.
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Balance is read whenever this flag is unset; a load from a save that carried balance
        // values sets the flag and keeps the saved numbers.
        if (!this.balanceCaptured) {
            captureBalance();
        }

        // Ends the run once the tick count passes the duration, so with duration 10 the last shots
        // fire on tick 10 and the entity is removed on tick 11.
        if (this.f_19797_ > this.durationTicks) {
            this.m_146870_();
            return;
        }
        // Plays the strafe sound on ticks 1, 21, 41 and so on.
        if (this.f_19797_ % 20 == 1) {
            playAircraftSound(ModSounds.EAGLE_STRAFE.get(), 1.4f);
        }

        int shotsThisTick = EagleAttackTiming.shotsAtTick(this.totalShots, this.durationTicks, this.f_19797_);
        for (int i = 0; i < shotsThisTick; i++) {
            fireBullet();
        }
    }

    private void fireBullet() {
        Level level = this.m_9236_();
        if (!(level instanceof ServerLevel)) {
            return;
        }
        RandomSource r = level.m_213780_();
        // The fraction of the run elapsed sets how far down the strip this shot lands: with
        // duration 10, tick 5 and a 40-block strip, the target is 20 blocks from the beacon.
        // Math.max stops a zero duration from causing a division by zero.
        double progress = (double) this.f_19797_ / Math.max(1, this.durationTicks);
        double advance = progress * this.stripLength;

        // Scatter the shells slightly along and across the strip.
        double lenJitter = (r.m_188500_() - 0.5) * 0.6;
        // Jitter spans plus or minus 0.3 blocks along the strip and plus or minus half the strip
        // width across it.
        double widthOffset = (r.m_188500_() - 0.5) * this.stripWidth;
        // (-dirZ, dirX) is the direction turned a quarter turn, perpendicular to the strip; for
        // the default (0, -1) it is (1, 0).
        double vx = -this.dirZ, vz = this.dirX;
        double tx = this.beaconCenterX + this.dirX * (advance + lenJitter) + vx * widthOffset;
        double tz = this.beaconCenterZ + this.dirZ * (advance + lenJitter) + vz * widthOffset;
        // Target height is the top motion-blocking block in that column plus half a block, so
        // shells aim at the terrain surface.
        int gy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(tx), (int) Math.floor(tz));
        double ty = gy + 0.5;

        EagleHypersonicDryIceBulletEntity bullet = ModEntities.EAGLE_HYPERSONIC_DRY_ICE_BULLET.get().m_20615_(level);
        // If the entity type cannot create an instance, this shot is skipped.
        if (bullet == null) {
            return;
        }
        bullet.setOwnerUUID(this.ownerUUID);
        StratagemDeliveryIdHelper.copy(this, bullet);
        bullet.setTarget(tx, ty, tz);

        // Shells leave from the aircraft's launch position for the current tick and are aimed
        // straight at their ground point.
        Vec3 muzzle = launchPosition(this.f_19797_);
        bullet.m_146884_(muzzle);

        double dx = tx - muzzle.f_82479_;
        double dy = ty - muzzle.f_82480_;
        double dz = tz - muzzle.f_82481_;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero-length aim vector is divided by 1 instead, which gives a motionless shell rather
        // than a NaN velocity.
        if (len < 1e-6) {
            len = 1;
        }
        bullet.setCapturedBalance(this.projectileSpeed);
        bullet.m_20334_(dx / len * this.projectileSpeed, dy / len * this.projectileSpeed, dz / len * this.projectileSpeed);
        // Aircraft motion is added after aiming, on top of the speed-scaled aim vector.
        inheritAircraftMotion(bullet);
        level.m_7967_(bullet);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Refuses every damage source by returning false without calling the parent.
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("BeaconX", this.beaconCenterX);
        tag.m_128347_("BeaconY", this.beaconCenterY);
        tag.m_128347_("BeaconZ", this.beaconCenterZ);
        tag.m_128347_("DirX", this.dirX);
        tag.m_128347_("DirZ", this.dirZ);
        tag.m_128405_("BalanceDurationTicks", this.durationTicks);
        tag.m_128405_("BalanceShotsPerTick", this.shotsPerTick);
        tag.m_128405_("BalanceTotalShots", this.totalShots);
        tag.m_128347_("BalanceStripLength", this.stripLength);
        tag.m_128347_("BalanceStripWidth", this.stripWidth);
        tag.m_128347_("BalanceProjectileSpeed", this.projectileSpeed);
        // The owner is written only when set; loading treats a missing key as no owner.
        if (this.ownerUUID != null) {
            tag.m_128362_("OwnerUUID", this.ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.beaconCenterX = tag.m_128459_("BeaconX");
        this.beaconCenterY = tag.m_128459_("BeaconY");
        this.beaconCenterZ = tag.m_128459_("BeaconZ");
        this.dirX = tag.m_128459_("DirX");
        this.dirZ = tag.m_128459_("DirZ");
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Balance fields are restored only when the duration key exists; otherwise the flag stays
        // unset and the next tick reads fresh balance values. A missing shots-per-tick falls back
        // to 2, and a missing total falls back to saved duration times that rate.
        if (tag.m_128441_("BalanceDurationTicks")) {
            int savedDuration = tag.m_128451_("BalanceDurationTicks");
            int savedShotsPerTick = tag.m_128441_("BalanceShotsPerTick") ? tag.m_128451_("BalanceShotsPerTick") : 2;
            this.durationTicks = EagleAttackTiming.durationTicks(savedDuration);
            this.shotsPerTick = savedShotsPerTick;
            this.totalShots = tag.m_128441_("BalanceTotalShots")
                    ? tag.m_128451_("BalanceTotalShots")
                    : savedDuration * savedShotsPerTick;
            this.stripLength = tag.m_128459_("BalanceStripLength");
            this.stripWidth = tag.m_128459_("BalanceStripWidth");
            this.projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
            this.balanceCaptured = true;
        }
    }

}
