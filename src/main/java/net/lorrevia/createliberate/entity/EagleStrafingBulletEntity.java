/*
 * Flies a strafing-gun bullet on the server toward a fixed target point, sweeping each tick's path
 * for a living entity to strike. Balance values are read once, either on the first server tick or
 * early through setCapturedBalance, and are saved so bullets in flight keep them. The flight ends
 * when the path crosses an entity, or when the bullet nears the target, drops to the target's
 * height or outlives maxLifetimeTicks. The bullet is then placed at the impact point, and onImpact
 * deals direct ballistic damage plus explosion damage with quadratic falloff and removes it. Flyby
 * sounds and tracer particles are sent along the way.
 */
package net.lorrevia.createliberate.entity;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.ParticleTrailHelper;
import net.lorrevia.createliberate.util.ProjectileIntersection;
import net.lorrevia.createliberate.util.ProjectileSoundLimiter;
import net.lorrevia.createliberate.util.StratagemDamageContext;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Entidade de bala do Eagle Strafing Gun.
 * Voa até o alvo (tempo de vida padrão de 60 ticks). Dano direto na primeira entidade
 * atingida no trajeto + dano em área com queda quadrática pela distância. Particulas tracer.
 */
public class EagleStrafingBulletEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * These balance values are used in flight and on impact. They are filled by captureBalance,
     * setCapturedBalance or NBT.
     */
    private float directDamage;
    private float areaDamage;
    private double areaRadius;
    private double areaFalloffStart;
    private int maxLifetimeTicks;
    private double projectileSpeed;
    private boolean balanceCaptured;
    private double targetX, targetY, targetZ;

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }
    /**
     * Resolved to a player only at impact, to attribute both damage sources.
     */
    @Nullable private UUID ownerUUID;

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public void setTarget(double x, double y, double z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
    }

    public EagleStrafingBulletEntity(EntityType<?> type, Level level) {
        super(type, level);
        // With noPhysics set, a move just shifts the position without block collision. The flight
        // therefore ends through the distance, height and lifetime checks in the tick, not by
        // hitting terrain.
        this.f_19794_ = true;
    }

    private void captureBalance() {
        StratagemBalance b = StratagemBalanceManager.get(this.m_9236_())
                .get(StratagemType.EAGLE_STRAFING_GUN);
        this.directDamage = b.floatValue(BalanceField.DIRECT_DAMAGE);
        this.areaDamage = b.floatValue(BalanceField.AREA_DAMAGE);
        this.areaRadius = b.value(BalanceField.AREA_RADIUS);
        this.areaFalloffStart = b.value(BalanceField.FALLOFF_START);
        // 60 is the fallback passed to intValueOr for MAX_FLIGHT_TICKS.
        this.maxLifetimeTicks = b.intValueOr(BalanceField.MAX_FLIGHT_TICKS, 60);
        this.projectileSpeed = b.value(BalanceField.PROJECTILE_SPEED);
        this.balanceCaptured = true;
    }

    /**
     * The other values are captured from the balance first, so this speed is kept.
     */
    public void setCapturedBalance(double projectileSpeed) {
        // Capturing first means the later lazy capture in the tick is skipped, so it cannot
        // overwrite the given speed.
        if (!this.balanceCaptured) captureBalance();
        this.projectileSpeed = projectileSpeed;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        // The base entity tick runs on both sides before the client returns early.
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        // Read once, so bullets already in flight keep their values, also saved ones.
        if (!this.balanceCaptured) captureBalance();

        double oldX = this.m_20185_(), oldY = this.m_20186_(), oldZ = this.m_20189_();

        // The bullet is re-aimed at the target only while EagleMomentumFlight.active reports true.
        // Otherwise it keeps its current velocity.
        if (EagleMomentumFlight.active(this)) {
            this.m_20256_(EagleMomentumFlight.aimedVelocity(this, new Vec3(targetX, targetY, targetZ),
                    projectileSpeed, 0.0, 0.0));
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());

        double newX = this.m_20185_(), newY = this.m_20186_(), newZ = this.m_20189_();

        Level level = this.m_9236_();
        // The box spans this tick's start and end positions, grown by 0.6. This lets the bullet
        // find entities it passed between ticks, not only those at the end point.
        AABB sweepBox = new AABB(
                Math.min(oldX, newX), Math.min(oldY, newY), Math.min(oldZ, newZ),
                Math.max(oldX, newX), Math.max(oldY, newY), Math.max(oldZ, newZ)
        ).m_82400_(0.6);
        List<LivingEntity> hits = level.m_6443_(LivingEntity.class, sweepBox, e -> e.m_6084_());
        // The candidates, the segment from the old position to the new one, and 0.2 are passed in.
        // An empty result means no entity was struck this tick.
        Optional<ProjectileIntersection.Hit> hit = ProjectileIntersection.first(
                hits, new Vec3(oldX, oldY, oldZ), this.m_20182_(), 0.2);

        double dx = targetX - newX, dy = targetY - newY, dz = targetZ - newZ;
        // E.g. a bullet 1.0 block straight above the target gives 1.0 < 1.44 and ends. 1.44 is 1.2
        // squared, so the radius is 1.2 blocks. The height and lifetime checks end the flight even
        // when the bullet misses that radius.
        boolean reachedGround = dx * dx + dy * dy + dz * dz < 1.44
                || newY <= targetY
                || this.f_19797_ > maxLifetimeTicks;

        // An entity hit takes precedence over reaching the target. Otherwise, on an ending tick,
        // the bullet snaps exactly onto the target.
        if (hit.isPresent()) {
            this.m_146884_(hit.get().position());
        } else if (reachedGround) {
            this.m_6034_(targetX, targetY, targetZ);
        }

        // Positions are re-read after the snap, so the sound and particles of this tick appear at
        // the final spot.
        newX = this.m_20185_();
        newY = this.m_20186_();
        newZ = this.m_20189_();

        // Som de flyby: no primeiro tick + repete a cada 4 ticks via ProjectileSoundLimiter.

        if (level instanceof ServerLevel sl) {
            // The flyby sound plays on tick 1 and every multiple of 4, e.g. ticks 1, 4, 8, 12.
            if (this.f_19797_ == 1 || this.f_19797_ % 4 == 0) {
                ProjectileSoundLimiter.play(this.m_9236_(), newX, newY, newZ,
                        ModSounds.PROJECTILE_FLYBY.get(), 0.5f);
            }
            // Tracer trail (particula a cada tick)
            for (ServerPlayer p : sl.m_6907_()) {
                // Only players within 64 blocks (4096 is 64 squared) get the tracer.
                if (p.m_20275_(newX, newY, newZ) < 4096) {
                    ParticleTrailHelper.spawnEquidistantTrail(
                            sl, p, ParticleTypes.f_123783_,
                            new Vec3(newX, newY, newZ),
                            this.m_20184_(),
                            1.5 // espaçamento 1.5 blocos entre partículas
                    );
                }
            }
        }

        // A struck entity is passed on for direct damage. Reaching the target passes null, so only
        // area damage applies.
        if (hit.isPresent()) {
            onImpact(hit.get().target());
            return;
        }
        if (reachedGround) {
            onImpact(null);
        }
    }

    private void onImpact(@Nullable LivingEntity directTarget) {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();

        // Som de impacto no ground (ou no target)
        ProjectileSoundLimiter.play(this.m_9236_(), x, y, z,
                ModSounds.PROJECTILE_IMPACT.get(), 0.4f);

        // The owner is looked up once and shared by both damage sources.
        ServerPlayer owner = StratagemOwnerHelper.getOwner(this.m_9236_(), this.ownerUUID);

        DamageSource ballistic = ModDamageTypes.Sources.create(this.m_9236_().m_9598_(), ModDamageTypes.Kind.BALLISTIC, owner);
        DamageSource explosion = ModDamageTypes.Sources.create(this.m_9236_().m_9598_(), ModDamageTypes.Kind.EXPLOSION, owner);

        // Only a struck entity takes direct ballistic damage. The area loop below does not exclude
        // it, so it can also take explosion damage.
        if (directTarget != null) {
            StratagemDamageContext.hurt(
                    directTarget, ballistic, this.directDamage,
                    StratagemType.EAGLE_STRAFING_GUN,
                    BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }
        // The cube is only a coarse query. The next check keeps entities inside the sphere of
        // areaRadius.
        AABB areaBox = new AABB(
                x - this.areaRadius, y - this.areaRadius, z - this.areaRadius,
                x + this.areaRadius, y + this.areaRadius, z + this.areaRadius
        );
        for (Entity living : this.m_9236_().m_6443_(Entity.class, areaBox,
                StratagemDamageContext::isDamageableEntity)) {
            // Comparing squared distances skips the square root for entities outside the sphere.
            if (living.m_20275_(x, y, z) > (double) this.areaRadius * this.areaRadius) continue;
            double distance = Math.sqrt(living.m_20275_(x, y, z));
            float damage;
            // Full areaDamage applies up to areaFalloffStart, then damage falls with t squared.
            // E.g. with areaRadius 4, falloffStart 1 and distance 2.5, denominator = 3, t = 1 -
            // 1.5/3 = 0.5 and damage = areaDamage × 0.25. At distance 4, t = 0.
            double denominator = this.areaRadius - this.areaFalloffStart;
            if (distance <= this.areaFalloffStart) {
                damage = this.areaDamage;
            } else {
                // Flooring the denominator at 1e-6 avoids division by zero when the radius equals
                // falloffStart. The outer max keeps t from going negative.
                double t = Math.max(0.0, 1.0 - (distance - this.areaFalloffStart) / Math.max(denominator, 1e-6));
                damage = (float) (this.areaDamage * Math.pow(t, 2));
            }
            StratagemDamageContext.hurt(
                    living, explosion, damage,
                    StratagemType.EAGLE_STRAFING_GUN,
                    BalanceField.EXPLOSION_PENETRATION_LEVEL);
        }

        if (this.m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                // 16384 is 128 squared, so the 20-particle burst reaches players within 128
                // blocks.
                if (p.m_20275_(x, y, z) <= 16384) {
                    sl.m_8624_(p, ParticleTypes.f_123815_, true, x, y, z, 20, 0.4, 0.4, 0.4, 0.5);
                }
            }
        }

        this.m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Refusing all damage means incoming hits cannot hurt or remove the bullet.
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The target and all balance values are written on every save.
        tag.m_128347_("TargetX", this.targetX);
        tag.m_128347_("TargetY", this.targetY);
        tag.m_128347_("TargetZ", this.targetZ);
        tag.m_128350_("BalanceDirectDamage", this.directDamage);
        tag.m_128350_("BalanceAreaDamage", this.areaDamage);
        tag.m_128347_("BalanceAreaRadius", this.areaRadius);
        tag.m_128347_("BalanceFalloffStart", this.areaFalloffStart);
        tag.m_128405_("BalanceMaxLifetimeTicks", this.maxLifetimeTicks);
        tag.m_128347_("BalanceProjectileSpeed", this.projectileSpeed);
        if (this.ownerUUID != null) tag.m_128362_("OwnerUUID", this.ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each value is replaced only when its key exists. Otherwise the current field value
        // stays.
        if (tag.m_128441_("TargetX")) this.targetX = tag.m_128459_("TargetX");
        if (tag.m_128441_("TargetY")) this.targetY = tag.m_128459_("TargetY");
        if (tag.m_128441_("TargetZ")) this.targetZ = tag.m_128459_("TargetZ");
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        if (tag.m_128441_("BalanceDirectDamage")) this.directDamage = tag.m_128457_("BalanceDirectDamage");
        if (tag.m_128441_("BalanceAreaDamage")) this.areaDamage = tag.m_128457_("BalanceAreaDamage");
        if (tag.m_128441_("BalanceAreaRadius")) this.areaRadius = tag.m_128459_("BalanceAreaRadius");
        if (tag.m_128441_("BalanceFalloffStart")) this.areaFalloffStart = tag.m_128459_("BalanceFalloffStart");
        if (tag.m_128441_("BalanceMaxLifetimeTicks")) this.maxLifetimeTicks = tag.m_128451_("BalanceMaxLifetimeTicks");
        if (tag.m_128441_("BalanceProjectileSpeed")) this.projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
        // Only BalanceProjectileSpeed marks the balance as captured. Without it, the next server
        // tick recaptures every value, overwriting any restored ones.
        this.balanceCaptured = tag.m_128441_("BalanceProjectileSpeed");
    }
}
