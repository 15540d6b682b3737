/*
 * Drives one sub-bomb: it keeps a fixed horizontal heading at constant speed while gravity adds to
 * its downward velocity on every m_8119_ call. It explodes when the block below passes m_280555_,
 * when m_20096_ holds, or when f_19797_ reaches maxFlightTicks. The explosion deals direct damage
 * to the nearest living entity within a small box, then an area explosion that keeps blocks, then
 * a sound and particles. captureBalance fills all six balance fields, and setCapturedBalance
 * overrides four of them with the carrier's values, so directDamage and falloffStart always come
 * from the manager. setSpeed has to run before setDirection.
 */
package net.lorrevia.createliberate.entity;

import java.util.Comparator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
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

/**
 * Any damage is ignored, because m_6469_ returns false, and m_6094_ also returns false.
 */
public class EagleClusterSubBombEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * This is a horizontal unit heading; no vertical direction is stored, since the vertical
     * velocity is carried in the entity's motion.
     */
    private double dirX;
    private double dirZ;
    /**
     * setSpeed keeps this at 0.5 or more; the load path assigns it without that floor.
     */
    private double speed;
    private double gravity;
    private int maxFlightTicks;
    private float directDamage;
    private float explosionRadius;
    private float explosionDamage;
    private float falloffStart;
    private boolean balanceCaptured;

    @Nullable
    private UUID ownerUUID;

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public EagleClusterSubBombEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    private void captureBalance() {
        StratagemBalance b = StratagemBalanceManager.get(m_9236_()).get(StratagemType.EAGLE_CLUSTER);
        gravity = b.value(BalanceField.GRAVITY);
        maxFlightTicks = b.intValue(BalanceField.SECONDARY_MAX_FLIGHT_TICKS);
        directDamage = b.floatValue(BalanceField.DIRECT_DAMAGE);
        explosionRadius = b.floatValue(BalanceField.EXPLOSION_RADIUS);
        explosionDamage = b.floatValue(BalanceField.EXPLOSION_DAMAGE);
        falloffStart = b.floatValue(BalanceField.FALLOFF_START);
        balanceCaptured = true;
    }

    /**
     * Captures the balance first for the values not supplied here, then takes the carrier's
     * values, which the first tick keeps.
     */
    public void setCapturedBalance(double gravity, int maxFlightTicks, float explosionRadius, float explosionDamage) {
        // Capturing first means the later m_8119_ call skips captureBalance and keeps these four
        // carrier values.
        if (!balanceCaptured) captureBalance();
        this.gravity = gravity;
        this.maxFlightTicks = maxFlightTicks;
        this.explosionRadius = explosionRadius;
        this.explosionDamage = explosionDamage;
    }

    /**
     * Stores the horizontal heading and sets the first velocity. For example, (0.784, -0.196,
     * 0.588) has a horizontal length of 0.98, giving dirX 0.8 and dirZ 0.6. Input below 1e-6
     * changes nothing.
     */
    public void setDirection(double vx, double vy, double vz) {
        double len = Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (len < 1e-6) {
            return;
        }
        vx /= len;
        vy /= len;
        vz /= len;
        double horiz = Math.sqrt(vx * vx + vz * vz);
        // A straight-down vector leaves the heading at zero, so each m_8119_ call keeps the
        // horizontal velocity at 0.
        if (horiz < 1e-6) {
            // Pure vertical — horizontal direction is degenerate
            dirX = 0;
            dirZ = 0;
        } else {
            dirX = vx / horiz;
            dirZ = vz / horiz;
        }
        // Only the vertical part lasts: the next m_8119_ call resets the horizontal part to
        // dirX*speed and dirZ*speed. At speed 1.5 that turns (1.176, _, 0.882) into (1.2, _, 0.9).
        this.m_20334_(vx * speed, vy * speed, vz * speed);
    }

    public void setSpeed(double speed) {
        this.speed = Math.max(0.5, speed);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        if (m_9236_().f_46443_) {
            return;
        }

        // This is skipped when setCapturedBalance has already captured, so the carrier's values
        // stay in place.
        if (!balanceCaptured) {
            captureBalance();
        }

        Vec3 mov = this.m_20184_();
        // Gravity is subtracted on every call with no cap. Starting at -0.294 with gravity 0.05,
        // four calls give -0.494.
        double vy = mov.f_82480_ - gravity;
        // The horizontal velocity is rewritten on every call, so the horizontal speed stays fixed
        // whatever the move did to it.
        this.m_20334_(dirX * speed, vy, dirZ * speed);
        this.m_6478_(MoverType.SELF, this.m_20184_());

        // Any one of the three conditions detonates the bomb; the bomb is removed straight after
        // explode.
        if (m_9236_().m_8055_(this.m_20183_().m_7495_()).m_280555_() || this.m_20096_() || this.f_19797_ >= maxFlightTicks) {
            explode();
            this.m_146870_();
            return;
        }

        // A single trail particle goes to each player within 64 blocks, on even f_19797_ values.
        if (m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ % 2 == 0) {
            double x = this.m_20185_();
            double y = this.m_20186_();
            double z = this.m_20189_();
            for (var player : serverLevel.m_6907_()) {
                if (player.m_20275_(x, y, z) < 4096.0) {
                    serverLevel.m_8624_(
                            player,
                            ParticleTypes.f_123762_,
                            true,
                            x,
                            y,
                            z,
                            1,
                            0.05,
                            0.02,
                            0.05,
                            0.01);
                }
            }
        }
    }

    /**
     * Both damage paths use the owner resolved from ownerUUID. The explosion penetration level is
     * read from the manager at detonation time rather than captured.
     */
    private void explode() {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        ServerPlayer owner = StratagemOwnerHelper.getOwner(m_9236_(), this.ownerUUID);

        // Direct hit damage to the nearest living entity (ballistic).
        var directHits = m_9236_()
                .m_6443_(
                        LivingEntity.class, new AABB(x - 0.75, y - 0.75, z - 0.75, x + 0.75, y + 0.75, z + 0.75), LivingEntity::m_6084_);
        // Only the single closest living entity is hit, ranked by squared distance, from a box 1.5
        // blocks on each side.
        directHits.stream()
                .min(Comparator.comparingDouble(e -> e.m_20275_(x, y, z)))
                .ifPresent(target -> {
                    // The ballistic source is built only when a target exists, and it carries the
                    // owner.
                    DamageSource ballistic =
                            ModDamageTypes.Sources.create(
                                    m_9236_().m_9598_(), ModDamageTypes.Kind.BALLISTIC, owner);
                    StratagemDamageContext.hurt(
                            target, ballistic, directDamage, StratagemType.EAGLE_CLUSTER, BalanceField.BALLISTIC_PENETRATION_LEVEL);
                });

        // AoE explosion; blocks are kept.
        StratagemExplosion.applyExplosionSilent(
                m_9236_(),
                this,
                owner,
                x,
                y,
                z,
                explosionRadius,
                explosionDamage,
                Explosion.BlockInteraction.KEEP,
                explosionRadius,
                0,
                falloffStart,
                ModDamageTypes.Kind.EXPLOSION,
                StratagemBalanceManager.get(m_9236_()).get(StratagemType.EAGLE_CLUSTER).intValue(BalanceField.EXPLOSION_PENETRATION_LEVEL));

        // Damage is applied before this check; only the sound and particles need a ServerLevel.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        RandomSource r = this.m_9236_().m_213780_();

        // The pitch varies over a span of 0.2 starting at 0.9.
        this.m_9236_()
                .m_6263_(
                        null,
                        x,
                        y,
                        z,
                        ModSounds.EXPLOSION_CLUSTER.get(),
                        SoundSource.BLOCKS,
                        2.0f,
                        0.9f + r.m_188501_() * 0.2f);

        // 128 * 128 sets a 128-block reach for the burst particles, double the 64 used for the
        // trail.
        for (var player : serverLevel.m_6907_()) {
            if (player.m_20275_(x, y, z) > 128 * 128) {
                continue;
            }
            serverLevel.m_8624_(
                    player,
                    ParticleTypes.f_123815_,
                    true,
                    x,
                    y,
                    z,
                    20,
                    0.4,
                    0.4,
                    0.4,
                    0.5);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Both the carrier-supplied values and the manager-only ones (directDamage, falloffStart) are
     * stored, so a reload restores everything captured.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("DirX", dirX);
        tag.m_128347_("DirZ", dirZ);
        tag.m_128347_("Speed", speed);
        tag.m_128347_("BalanceGravity", gravity);
        tag.m_128405_("BalanceMaxFlightTicks", maxFlightTicks);
        tag.m_128350_("BalanceDirectDamage", directDamage);
        tag.m_128350_("BalanceExplosionRadius", explosionRadius);
        tag.m_128350_("BalanceExplosionDamage", explosionDamage);
        tag.m_128350_("BalanceFalloffStart", falloffStart);
        if (ownerUUID != null) {
            tag.m_128362_("OwnerUUID", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("DirX")) {
            dirX = tag.m_128459_("DirX");
        }
        if (tag.m_128441_("DirZ")) {
            dirZ = tag.m_128459_("DirZ");
        }
        if (tag.m_128441_("Speed")) {
            speed = tag.m_128459_("Speed");
        }
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        if (tag.m_128441_("BalanceGravity")) {
            gravity = tag.m_128459_("BalanceGravity");
        }
        if (tag.m_128441_("BalanceMaxFlightTicks")) {
            maxFlightTicks = tag.m_128451_("BalanceMaxFlightTicks");
        }
        if (tag.m_128441_("BalanceDirectDamage")) {
            directDamage = tag.m_128457_("BalanceDirectDamage");
        }
        if (tag.m_128441_("BalanceExplosionRadius")) {
            explosionRadius = tag.m_128457_("BalanceExplosionRadius");
        }
        if (tag.m_128441_("BalanceExplosionDamage")) {
            explosionDamage = tag.m_128457_("BalanceExplosionDamage");
        }
        if (tag.m_128441_("BalanceFalloffStart")) {
            falloffStart = tag.m_128457_("BalanceFalloffStart");
        }
        // Presence of BalanceGravity alone decides whether captureBalance is skipped after a load.
        balanceCaptured = tag.m_128441_("BalanceGravity");
    }
}
