/*
 * Schedules the shells of an orbital airburst strike from its own position. Each server tick it
 * copies its balance values once, removes itself if the strike has no shots, and otherwise fires
 * one main projectile on each shot interval until the shot count is met. It then waits for the
 * duration to pass before removing itself. Each fired projectile inherits the owner and delivery
 * id, is aimed at burstHeight above the beacon center given to setBeaconCenter, and moves at
 * projectileSpeed.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Orbital Airburst Strike - logical entity that fires the shells.
 *
 * <p>Every shot interval it launches one {@link OrbitalAirburstMainProjectileEntity} toward the point
 * {@code burstHeight} above the beacon center. It is removed once all shots are fired and the
 * configured duration has passed, or right away if the balance has no shots.
 */
public class OrbitalAirburstStrikeEntity extends Entity {

    private double beaconCenterX, beaconCenterY, beaconCenterZ;
    @Nullable private UUID ownerUUID;

    private int durationTicks;
    private int totalShots;
    private int shotIntervalTicks;
    /**
     * Counts launches; together with the tick counter it decides when firing stops and, after a
     * reload, where the schedule resumes.
     */
    private int shotsFired;
    private double burstHeight;
    private double projectileSpeed;
    private boolean balanceCaptured;

    public void setOwnerUUID(@Nullable UUID uuid) { this.ownerUUID = uuid; }

    public OrbitalAirburstStrikeEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public void setBeaconCenter(double x, double y, double z) {
        this.beaconCenterX = x; this.beaconCenterY = y; this.beaconCenterZ = z;
    }

    @Override protected void m_8097_() { }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        captureBalanceIfNeeded();
        // A strike with zero shots removes itself on the first server tick.
        if (totalShots == 0) {
            this.m_146870_();
            return;
        }

        boolean doneFiring = shotsFired >= totalShots;
        boolean expired = this.f_19797_ >= durationTicks;
        // If the duration ends before all shots are fired, firing continues; removal needs both
        // conditions to hold.
        if (doneFiring && expired) {
            this.m_146870_();
            return;
        }
        if (doneFiring) return;
        // Fires when the counter minus one is a multiple of the interval; an interval of 5 fires
        // at counter values 1, 6, 11 and so on.
        if ((this.f_19797_ - 1) % shotIntervalTicks != 0) return;

        fireMainProjectile();
    }

    private void fireMainProjectile() {
        Level level = this.m_9236_();
        if (!(level instanceof ServerLevel)) return;

        double bx = beaconCenterX;
        double by = beaconCenterY + burstHeight; // The beacon already carries base Y, so add the raw config value.
        double bz = beaconCenterZ;

        OrbitalAirburstMainProjectileEntity main = ModEntities.ORBITAL_AIRBURST_MAIN.get().m_20615_(level);
        // If creation fails, shotsFired is not incremented, so the shot is tried again at the next
        // interval.
        if (main == null) return;
        main.setOwnerUUID(ownerUUID);
        StratagemDeliveryIdHelper.copy(this, main);
        main.setBurstPoint(bx, by, bz);
        main.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());

        double vx = bx - this.m_20185_(), vy = by - this.m_20186_(), vz = bz - this.m_20189_();
        double len = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // Guards against a zero-length direction when the entity already sits at the burst point.
        if (len < 1e-6) len = 1.0;
        main.m_20334_(vx / len * projectileSpeed, vy / len * projectileSpeed, vz / len * projectileSpeed);
        level.m_7967_(main);
        // Counted only after the projectile is added, which keeps the shot count equal to launches
        // that reached the level.
        shotsFired++;
    }

    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("BeaconX", beaconCenterX);
        tag.m_128347_("BeaconY", beaconCenterY);
        tag.m_128347_("BeaconZ", beaconCenterZ);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        if (balanceCaptured) {
            tag.m_128379_("BalanceCaptured", true);
            tag.m_128405_("DurationTicks", durationTicks);
            tag.m_128405_("TotalShots", totalShots);
            tag.m_128405_("ShotIntervalTicks", shotIntervalTicks);
            tag.m_128405_("ShotsFired", shotsFired);
            // The tick counter is saved and restored on load so the firing schedule and expiry
            // continue where they stopped.
            tag.m_128405_("BarrageTicks", this.f_19797_);
            tag.m_128347_("BurstHeight", burstHeight);
            tag.m_128347_("ProjectileSpeed", projectileSpeed);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        beaconCenterX = tag.m_128459_("BeaconX");
        beaconCenterY = tag.m_128459_("BeaconY");
        beaconCenterZ = tag.m_128459_("BeaconZ");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Without this flag no balance values load, and the next tick captures them from the
        // current balance.
        if (tag.m_128471_("BalanceCaptured")) {
            balanceCaptured = true;
            durationTicks = tag.m_128451_("DurationTicks");
            totalShots = tag.m_128451_("TotalShots");
            // Clamped to at least 1 so the interval check in the tick never takes a modulo by
            // zero.
            shotIntervalTicks = Math.max(1, tag.m_128451_("ShotIntervalTicks"));
            shotsFired = tag.m_128451_("ShotsFired");
            this.f_19797_ = tag.m_128451_("BarrageTicks");
            burstHeight = tag.m_128459_("BurstHeight");
            projectileSpeed = tag.m_128459_("ProjectileSpeed");
        }
    }

    private void captureBalanceIfNeeded() {
        if (balanceCaptured || !(m_9236_() instanceof ServerLevel)) return;
        StratagemBalance bal =
                StratagemBalanceManager
                        .get(m_9236_())
                        .get(StratagemType.ORBITAL_AIRBURST_STRIKE);
        // Duration defaults to 0 when absent and is clamped to be non-negative, so by default the
        // strike ends as soon as its last shot is fired.
        durationTicks = Math.max(0, bal.intValueOr(BalanceField.DURATION_TICKS, 0));
        totalShots = bal.intValue(BalanceField.TOTAL_SHOTS);
        shotIntervalTicks = Math.max(1, bal.intValue(BalanceField.SHOT_INTERVAL_TICKS));
        burstHeight = bal.value(BalanceField.BURST_HEIGHT);
        projectileSpeed = bal.value(BalanceField.PROJECTILE_SPEED);
        balanceCaptured = true;
    }
}
