/*
 * Carries a main airburst shell from its spawn point to a burst point and splits it into bullets
 * there. Each server tick the shell copies its balance values once, moves by its velocity, and
 * checks whether it has reached the burst point, dropped to or below its height, or outlived its
 * tick limit. If so, it snaps onto the burst point, runs burst and removes itself; otherwise it
 * leaves a particle trail. burst plays the explosion effect and calls spawnBullet bulletCount
 * times, and each bullet inherits the owner and delivery id and is launched at a random ground
 * point.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import javax.annotation.Nullable;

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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Main projectile of the Orbital Airburst Strike.
 *
 * <p>Flies straight toward its burst point and, once it gets there (or its lifetime runs out),
 * bursts into many {@link OrbitalAirburstBulletEntity} bullets aimed at random ground points
 * within the scatter radius around it.
 */
public class OrbitalAirburstMainProjectileEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    private double burstX, burstY, burstZ;
    @Nullable private UUID ownerUUID;

    /**
     * False until balance values are copied in; saved with the entity so a reloaded shell keeps
     * the same values.
     */
    private boolean balanceCaptured;
    private double burstHeight;
    private double bulletSpeed;
    private double scatterRadius;
    private int bulletCount;
    private int maxLifetimeTicks;

    public void setOwnerUUID(@Nullable UUID uuid) { this.ownerUUID = uuid; }

    /** Sets the 3D burst point. Y is already the intended burst height. */
    public void setBurstPoint(double bx, double by, double bz) {
        this.burstX = bx; this.burstY = by; this.burstZ = bz;
    }

    public OrbitalAirburstMainProjectileEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true; // noPhysics - handle weightless movement manually
    }

    private void captureBalance() {
        StratagemBalance bal = StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.ORBITAL_AIRBURST_STRIKE);
        this.burstHeight = bal.value(BalanceField.BURST_HEIGHT);
        // Defaults of 64 bullets and 40 ticks apply when the balance has no value.
        this.bulletCount = bal.intValueOr(BalanceField.SUBPROJECTILE_COUNT, 64);
        this.maxLifetimeTicks = bal.intValueOr(BalanceField.MAX_FLIGHT_TICKS, 40);
        this.balanceCaptured = true;
        // Capture shared secondary projectile parameters too.
        this.bulletSpeed = bal.value(BalanceField.SECONDARY_PROJECTILE_SPEED);
        this.scatterRadius = bal.value(BalanceField.SCATTER_RADIUS);
    }

    @Override protected void m_8097_() { }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server moves the shell and spawns bullets.
        if (this.m_9236_().f_46443_) return;

        if (!balanceCaptured) {
            captureBalance();
        }

        this.m_6478_(MoverType.SELF, this.m_20184_());

        double dx = burstX - this.m_20185_();
        double dy = burstY - this.m_20186_();
        double dz = burstZ - this.m_20189_();
        // Reached means within 1.2 blocks, compared as squared distances.
        boolean reached = dx * dx + dy * dy + dz * dz < 1.2 * 1.2;

        // The height test catches a shell that steps past the burst point in one move and would
        // otherwise never come within 1.2 blocks of it.
        if (reached || this.m_20186_() <= burstY || this.f_19797_ > maxLifetimeTicks) {
            // Snapping first makes the explosion effect and every bullet start from the exact
            // burst point.
            this.m_6034_(burstX, burstY, burstZ);
            burst();
            this.m_146870_();
            return;
        }

        Level level = this.m_9236_();
        if (level instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                // Trail particles go only to players within 64 blocks.
                if (p.m_20275_(this.m_20185_(), this.m_20186_(), this.m_20189_()) < 64.0 * 64.0) {
                    sl.m_8624_(p, ParticleTypes.f_123755_, true, this.m_20185_(), this.m_20186_(), this.m_20189_(), 2, 0.1, 0.05, 0.1, 0.02);
                    sl.m_8624_(p, ParticleTypes.f_123762_, true, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0.1, 0.05, 0.1, 0.01);
                }
            }
        }
    }

    private void burst() {
        Level level = this.m_9236_();
        if (!(level instanceof ServerLevel sl)) return;
        RandomSource random = level.m_213780_();

        // Main shell burst: HE-style explosion with the cluster sound.
        CBCExplosionHelper.playHeShellExplosion(
                level, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                2.0f,
                ModSounds.EXPLOSION_CLUSTER.get());

        // A count of zero or less spawns no bullets, but the caller still removes the shell.
        for (int i = 0; i < bulletCount; i++) {
            spawnBullet(sl, random);
        }
    }

    /** Spawns one secondary bullet aimed at a random ground point within the scatter radius. */
    private void spawnBullet(ServerLevel level, RandomSource random) {
        // Random angle around the shell. With the distance on the next line, a uniform draw of
        // 0.25 gives half the scatter radius, which matches the quarter of the disc's area that
        // lies inside that half radius.
        double ang = random.m_188500_() * Math.PI * 2.0;
        double dist = scatterRadius * Math.sqrt(random.m_188500_()); // sqrt keeps the sampling area-uniform.
        double tx = this.m_20185_() + Math.cos(ang) * dist;
        double tz = this.m_20189_() + Math.sin(ang) * dist;
        // Target height is the top motion-blocking surface of the column holding the target point,
        // plus half a block; a surface at 64 gives a target at y 64.5.
        int gy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(tx), (int) Math.floor(tz));
        double ty = gy + 0.5;

        OrbitalAirburstBulletEntity bullet = ModEntities.ORBITAL_AIRBURST_BULLET.get().m_20615_(level);
        // A failed create skips only this bullet; the loop still tries the rest.
        if (bullet == null) return;
        // The owner is passed on because the bullet builds its damage sources from it.
        bullet.setOwnerUUID(ownerUUID);
        StratagemDeliveryIdHelper.copy(this, bullet);
        bullet.setTarget(tx, ty, tz);
        bullet.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());

        // Launch it immediately straight at the ground target at bulletSpeed.
        double vx = tx - this.m_20185_(), vy = ty - this.m_20186_(), vz = tz - this.m_20189_();
        double len = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // Guards against dividing by zero when the target coincides with the shell; the zero
        // vector then gives the bullet zero velocity.
        if (len < 1e-6) len = 1.0;
        // Unit direction times bulletSpeed, so every bullet flies at the same speed whatever its
        // distance to the ground.
        bullet.m_20334_(vx / len * bulletSpeed, vy / len * bulletSpeed, vz / len * bulletSpeed);
        level.m_7967_(bullet);
    }

    /**
     * Returns false for every damage attempt, so nothing can hurt the shell in flight.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("BurstX", burstX);
        tag.m_128347_("BurstY", burstY);
        tag.m_128347_("BurstZ", burstZ);
        tag.m_128347_("BalanceBurstHeight", burstHeight);
        tag.m_128347_("BalanceBulletSpeed", bulletSpeed);
        tag.m_128347_("BalanceScatterRadius", scatterRadius);
        tag.m_128405_("BalanceBulletCount", bulletCount);
        tag.m_128405_("BalanceMaxLifetimeTicks", maxLifetimeTicks);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Burst coordinates are read without a presence check; a missing key reads as 0.
        burstX = tag.m_128459_("BurstX");
        burstY = tag.m_128459_("BurstY");
        burstZ = tag.m_128459_("BurstZ");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Balance values load only when their key exists; otherwise balanceCaptured ends false and
        // the next tick captures them fresh.
        if (tag.m_128441_("BalanceBurstHeight")) {
            burstHeight = tag.m_128459_("BalanceBurstHeight");
            bulletSpeed = tag.m_128459_("BalanceBulletSpeed");
            scatterRadius = tag.m_128459_("BalanceScatterRadius");
            bulletCount = tag.m_128451_("BalanceBulletCount");
            maxLifetimeTicks = tag.m_128451_("BalanceMaxLifetimeTicks");
        }
        balanceCaptured = tag.m_128441_("BalanceBurstHeight");
    }
}
