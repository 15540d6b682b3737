/*
 * Runs a timed strafing attack on the server. On the first server-side update it copies fixed
 * settings from the stratagem balance. Each later update, until the age passes durationTicks, asks
 * EagleAttackTiming how many shots fall on that tick and spawns that many bullets aimed along a
 * strip that starts at the beacon centre. setBeaconCenter and setThrowDirection should be called
 * before the run starts, because every shot reads them. Age, aim and the captured settings go into
 * the save tag, so a reloaded run resumes with the same numbers instead of reading the balance
 * again.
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
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Strafing run spawner. For each tick of its duration it fires {@link EagleStrafingBulletEntity}
 * shots toward points on a strip that advances along the throw direction, jittered along the line
 * and spread across it, with each target placed on the column's ground height.
 */
public class EagleStrafingGunEntity extends EagleWeaponEntity {
    /**
     * X and Z anchor the start of the strip; each target's height comes from the ground in its
     * column, not from this Y.
     */
    private double beaconCenterX;
    private double beaconCenterY;
    private double beaconCenterZ;
    /**
     * Unit horizontal heading of the strip, (0, -1) by default until setThrowDirection supplies a
     * usable vector.
     */
    private double dirX;
    private double dirZ;
    @Nullable
    private UUID ownerUUID;

    /**
     * Copied from the balance by captureBalance or restored from the save tag; zero until one of
     * those runs.
     */
    private int durationTicks;
    private int shotsPerTick;
    private int totalShots;
    private double stripLength;
    private double stripWidth;
    private double projectileSpeed;
    /**
     * Set once settings are captured or restored, so the balance is read at most once per run.
     */
    private boolean balanceCaptured;

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public EagleStrafingGunEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.dirX = 0.0D;
        this.dirZ = -1.0D;
    }

    /**
     * durationTicks is passed through EagleAttackTiming.durationTicks. When the balance lacks
     * them, shotsPerTick falls back to 3 and totalShots to durationTicks × shotsPerTick, so 40
     * ticks at 3 per tick gives 120 shots.
     */
    private void captureBalance() {
        StratagemBalance balance = StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.EAGLE_STRAFING_GUN);
        this.durationTicks = EagleAttackTiming.durationTicks(balance.intValue(BalanceField.DURATION_TICKS));
        this.shotsPerTick = balance.intValueOr(BalanceField.SHOTS_PER_TICK, 3);
        this.totalShots = balance.intValueOr(BalanceField.TOTAL_SHOTS, this.durationTicks * this.shotsPerTick);
        this.stripLength = balance.value(BalanceField.STRIP_LENGTH);
        this.stripWidth = balance.value(BalanceField.STRIP_WIDTH);
        this.projectileSpeed = balance.value(BalanceField.PROJECTILE_SPEED);
        this.balanceCaptured = true;
    }

    public void setBeaconCenter(double x, double y, double z) {
        this.beaconCenterX = x;
        this.beaconCenterY = y;
        this.beaconCenterZ = z;
    }

    /**
     * Normalises the horizontal throw vector: (3, 4) has length 5 and becomes (0.6, 0.8). A
     * near-zero vector is ignored and the previous heading is kept.
     */
    public void setThrowDirection(float vX, float vZ) {
        double len = Math.sqrt((double) vX * vX + (double) vZ * vZ);
        if (len > 1.0E-6D) {
            this.dirX = vX / len;
            this.dirZ = vZ / len;
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients stop after the parent update, which only follows the aircraft; all firing
        // happens on the server.
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Capture the strafe settings from the balance once; they stay fixed for the rest of the run.
        if (!this.balanceCaptured) {
            this.captureBalance();
        }
        // The run lasts while age ≤ durationTicks; the first update past that discards the entity
        // without firing.
        if (this.f_19797_ > this.durationTicks) {
            this.m_146870_();
            return;
        }
        // Replays the strafe sound at ages 1, 21, 41 and so on, but only when the run has shots to
        // fire.
        if (this.f_19797_ % 20 == 1 && this.totalShots > 0) {
            this.playAircraftSound(ModSounds.EAGLE_STRAFE.get(), 1.4F);
        }
        // The timing schedule decides how many shots fall on this tick.
        int shotsThisTick = EagleAttackTiming.shotsAtTick(this.totalShots, this.durationTicks, this.f_19797_);
        for (int i = 0; i < shotsThisTick; i++) {
            fireBullet();
        }

        // Particles come from the gun's own position on every update: 3 per update, sent to each
        // player within 64 blocks (4096 is 64 squared).
        double newX = this.m_20185_();
        double newY = this.m_20186_();
        double newZ = this.m_20189_();

        Level level = this.m_9236_();
        if (level instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (!(p.m_20275_(newX, newY, newZ) < 4096.0D)) continue;
                sl.m_8624_(p, ParticleTypes.f_123783_, true,
                        newX, newY, newZ,
                        3,
                        0.08D, 0.08D, 0.08D,
                        0.02D);
            }
        }
    }

    private void fireBullet() {
        Level level = this.m_9236_();
        if (!(level instanceof ServerLevel)) return;
        RandomSource r = level.m_213780_();

        // March down the dive line: advance with time, plus along-line jitter and a full cross-line spread.
        double progress = (double) this.f_19797_ / Math.max(1, this.durationTicks);
        double advance = progress * this.stripLength;
        double lenJitter = (r.m_188500_() - 0.5D) * 0.6D;
        double widthOffset = (r.m_188500_() - 0.5D) * this.stripWidth;
        // (-dirZ, dirX) is the heading turned 90 degrees, giving the cross-line axis that the
        // width offset moves along.
        double vx = -this.dirZ;
        double vz = this.dirX;
        double tx = this.beaconCenterX + this.dirX * (advance + lenJitter) + vx * widthOffset;
        double tz = this.beaconCenterZ + this.dirZ * (advance + lenJitter) + vz * widthOffset;

        // Aim at the top of the motion-blocking surface in the target column.
        int gy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(tx), (int) Math.floor(tz));
        // The bullet aims half a block above the height returned for that column.
        double ty = gy + 0.5D;

        EagleStrafingBulletEntity bullet = ModEntities.EAGLE_STRAFING_BULLET.get().m_20615_(level);
        // If creating the bullet yields null, that shot is simply dropped.
        if (bullet == null) return;
        bullet.setOwnerUUID(this.ownerUUID);
        // Each bullet receives the owner and the speed captured for this run, and is passed with
        // the gun to StratagemDeliveryIdHelper.copy.
        bullet.setCapturedBalance(this.projectileSpeed);
        StratagemDeliveryIdHelper.copy(this, bullet);
        bullet.setTarget(tx, ty, tz);
        // launchPosition picks the side from the age's parity, so consecutive ticks fire from
        // opposite weapon positions while all shots within one tick share a side.
        Vec3 muzzle = this.launchPosition(this.f_19797_);
        bullet.m_146884_(muzzle);
        double dx = tx - muzzle.f_82479_;
        double dy = ty - muzzle.f_82480_;
        double dz = tz - muzzle.f_82481_;
        // Velocity is the unit vector from muzzle to target scaled by projectileSpeed; a near-zero
        // distance uses a length of 1 to avoid dividing by zero. The aircraft's motion is then
        // handed to inheritAircraftMotion before the bullet is added.
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 1.0E-6D) len = 1.0D;
        bullet.m_20334_(dx / len * this.projectileSpeed, dy / len * this.projectileSpeed, dz / len * this.projectileSpeed);
        this.inheritAircraftMotion(bullet);
        level.m_7967_(bullet);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returns false for every damage source.
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Duration is saved as the value already processed by EagleAttackTiming.durationTicks.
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
        // When BalanceDurationTicks is absent, savedDuration falls back to 1 and is used only for
        // the totalShots fallback, and durationTicks is left as it is. When the key is present,
        // the saved value is passed through EagleAttackTiming.durationTicks again.
        int savedDuration = tag.m_128441_("BalanceDurationTicks") ? tag.m_128451_("BalanceDurationTicks") : 1;
        int savedShotsPerTick = tag.m_128441_("BalanceShotsPerTick") ? tag.m_128451_("BalanceShotsPerTick") : 3;
        if (tag.m_128441_("BalanceDurationTicks")) {
            this.durationTicks = EagleAttackTiming.durationTicks(savedDuration);
        }
        this.shotsPerTick = savedShotsPerTick;
        this.totalShots = tag.m_128441_("BalanceTotalShots") ? tag.m_128451_("BalanceTotalShots") : savedDuration * savedShotsPerTick;
        if (tag.m_128441_("BalanceStripLength")) this.stripLength = tag.m_128459_("BalanceStripLength");
        if (tag.m_128441_("BalanceStripWidth")) this.stripWidth = tag.m_128459_("BalanceStripWidth");
        if (tag.m_128441_("BalanceProjectileSpeed")) this.projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
        // A tag without BalanceDurationTicks leaves balanceCaptured false, so the next server
        // update calls captureBalance, which overwrites every fallback set here.
        this.balanceCaptured = tag.m_128441_("BalanceDurationTicks");
    }
}
