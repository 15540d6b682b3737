/*
 * Flies a rocket on the server toward either a live entity target or a fixed point, then explodes
 * to deal direct and area damage. Callers set the owner and the target (setTarget or
 * setTargetPoint), and may preset the tuning values with setCapturedBalance; otherwise the first
 * server tick loads them from the stratagem balance table. Each server tick re-aims, moves, sends
 * particles to nearby players, and checks for a hit, an arrival or a timeout, any of which calls
 * explode. The target id, the last aim point, the tuning values and the owner are saved to and
 * restored from the entity tag, so a reloaded rocket keeps flying with the same numbers.
 */
package net.lorrevia.createliberate.entity;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.ProjectileIntersection;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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

public class Eagle110RocketEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Synced entity id of the tracked target; 0 means a fixed-point target, and getTarget treats
     * it as no entity.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID =
            SynchedEntityData.m_135353_(Eagle110RocketEntity.class, EntityDataSerializers.f_135028_);

    private float directDamage;
    private float areaDamage;
    private float areaMinDamage;
    private double areaFalloffStart;
    private double areaRadius;
    private double speed;
    private int maxLifetimeTicks;
    /**
     * Set by captureBalance, setCapturedBalance or a loaded tag; while false, the next server tick
     * loads values from the balance table.
     */
    private boolean balanceCaptured;

    /**
     * Aim point, refreshed every tick while the target resolves, so if the target is lost the
     * rocket keeps flying to where it was last seen.
     */
    private double lastTargetX;
    private double lastTargetY;
    private double lastTargetZ;
    @Nullable private UUID ownerUUID;

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public void setTarget(LivingEntity target) {
        this.f_19804_.m_135381_(DATA_TARGET_ID, target.m_19879_());
        this.lastTargetX = target.m_20185_();
        // Aims at m_20186_ plus half of m_20206_ rather than the base Y; the tick loop uses the
        // same offset.
        this.lastTargetY = target.m_20186_() + target.m_20206_() * 0.5;
        this.lastTargetZ = target.m_20189_();
    }

    public void setTargetPoint(double x, double y, double z) {
        // Zeroing the id makes getTarget return null, so the tick loop uses the fixed-point
        // arrival rules.
        this.f_19804_.m_135381_(DATA_TARGET_ID, 0);
        this.lastTargetX = x;
        this.lastTargetY = y;
        this.lastTargetZ = z;
    }

    public Eagle110RocketEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    private void captureBalance() {
        StratagemBalance balance = StratagemBalanceManager.get(m_9236_()).get(StratagemType.EAGLE_110_ROCKET_PODS);
        this.directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        this.areaDamage = balance.floatValue(BalanceField.AREA_DAMAGE);
        this.areaFalloffStart = balance.value(BalanceField.FALLOFF_START);
        this.areaMinDamage = balance.floatValue(BalanceField.MIN_AREA_DAMAGE);
        this.areaRadius = balance.value(BalanceField.AREA_RADIUS);
        this.speed = balance.value(BalanceField.SECONDARY_PROJECTILE_SPEED);
        // Falls back to 100 ticks when the balance table has no MAX_FLIGHT_TICKS value.
        this.maxLifetimeTicks = balance.intValueOr(BalanceField.MAX_FLIGHT_TICKS, 100);
        this.balanceCaptured = true;
    }

    /**
     * Fills the balance values directly and marks them captured, so the first server tick keeps
     * every value set here.
     */
    public void setCapturedBalance(double speed, float directDamage, float areaDamage,
            float areaMinDamage, double areaFalloffStart, double areaRadius, int maxLifetimeTicks) {
        this.speed = speed;
        this.directDamage = directDamage;
        this.areaDamage = areaDamage;
        this.areaMinDamage = areaMinDamage;
        this.areaFalloffStart = areaFalloffStart;
        this.areaRadius = areaRadius;
        this.maxLifetimeTicks = maxLifetimeTicks;
        this.balanceCaptured = true;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_TARGET_ID, 0);
    }

    @Nullable
    private LivingEntity getTarget() {
        // Returns null for id 0, for an id that no longer resolves, for a non-living entity, or
        // when m_6084_ is false.
        int id = this.f_19804_.m_135370_(DATA_TARGET_ID);
        if (id == 0) return null;
        Entity entity = m_9236_().m_6815_(id);
        return entity instanceof LivingEntity living && living.m_6084_() ? living : null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All flight and damage logic runs server-side only; the client gets nothing past
        // super.m_8119_.
        if (m_9236_().f_46443_) return;
        // Loads the tuning values on the first server tick unless a caller or a saved tag already
        // supplied them.
        if (!balanceCaptured) captureBalance();

        // The pre-move position is kept so the hit test can sweep the whole segment travelled this
        // tick.
        double oldX = m_20185_();
        double oldY = m_20186_();
        double oldZ = m_20189_();

        LivingEntity target = getTarget();
        if (target != null) {
            lastTargetX = target.m_20185_();
            lastTargetY = target.m_20186_() + target.m_20206_() * 0.5;
            lastTargetZ = target.m_20189_();
            Vec3 base = EagleMomentumFlight.basePosition(this);
            double dx = lastTargetX - base.f_82479_;
            double dy = lastTargetY - base.f_82480_;
            double dz = lastTargetZ - base.f_82481_;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Guards the normalisation against a zero-length vector when the base position sits on
            // the aim point; the velocity is then left unchanged.
            if (len > 1e-6) {
                m_20334_(dx / len * speed, dy / len * speed, dz / len * speed);
            }
        }
        // When EagleMomentumFlight.active is true, its aimedVelocity toward the last aim point
        // replaces the velocity set above.
        if (EagleMomentumFlight.active(this)) {
            m_20256_(EagleMomentumFlight.aimedVelocity(this,
                    new Vec3(lastTargetX, lastTargetY, lastTargetZ), speed, 0, 0));
        }
        m_6478_(MoverType.SELF, m_20184_());

        double newX = m_20185_();
        double newY = m_20186_();
        double newZ = m_20189_();

        if (m_9236_() instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                // Compares against 64*64, so particles go only to players within 64 units of the
                // new position.
                if (player.m_20275_(newX, newY, newZ) < 64 * 64) {
                    serverLevel.m_8624_(player, ParticleTypes.f_123744_, true,
                            newX, newY, newZ, 3, 0.15, 0.1, 0.15, 0.03);
                    serverLevel.m_8624_(player, ParticleTypes.f_175834_, true,
                            newX, newY, newZ, 2, 0.2, 0.1, 0.2, 0.02);
                }
            }
        }

        // Re-read after the move, so a target that stopped resolving this tick skips the sweep and
        // falls through to the fixed-point rules.
        LivingEntity currentTarget = getTarget();
        if (currentTarget != null) {
            // Tests the segment from the old to the new position against the target's box inflated
            // by 0.5, so a fast rocket cannot pass through the target between ticks.
            Optional<Vec3> hit = ProjectileIntersection.point(
                    currentTarget.m_20191_().m_82400_(0.5),
                    new Vec3(oldX, oldY, oldZ),
                    m_20182_());
            if (hit.isPresent()) {
                // Moves the rocket to the intersection point first, so the blast is centred where
                // it struck.
                m_146884_(hit.get());
                explode(currentTarget);
                // Returning stops the arrival and timeout checks from running after the explosion.
                return;
            }
        }

        if (currentTarget == null) {
            double dx = lastTargetX - newX;
            double dy = lastTargetY - newY;
            double dz = lastTargetZ - newZ;
            // 1.44 is 1.2 squared, so the rocket detonates within 1.2 units of the point, once at
            // or below its Y, or after maxLifetimeTicks ticks.
            if ((dx * dx + dy * dy + dz * dz < 1.44) || (newY <= lastTargetY) || f_19797_ > maxLifetimeTicks) {
                // Snaps to the aim point so the blast lands exactly there, even when triggered by
                // the timeout.
                m_6034_(lastTargetX, lastTargetY, lastTargetZ);
                explode(null);
            }
        } else if (f_19797_ > maxLifetimeTicks) {
            // With a live target that was not hit, only the lifetime limit ends the flight, and no
            // direct damage is dealt.
            explode(null);
        }
    }

    private void explode(@Nullable LivingEntity directTarget) {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();
        Level level = m_9236_();
        var owner = StratagemOwnerHelper.getOwner(level, ownerUUID);
        // Two sources with the same owner: ballistic for the direct hit, explosion for the area
        // pass.
        var ballisticSrc = ModDamageTypes.Sources.create(level.m_9598_(), ModDamageTypes.Kind.BALLISTIC, owner);
        var explosionSrc = ModDamageTypes.Sources.create(level.m_9598_(), ModDamageTypes.Kind.EXPLOSION, owner);

        if (directTarget != null) {
            StratagemDamageContext.hurt(directTarget, ballisticSrc, directDamage, StratagemType.EAGLE_110_ROCKET_PODS,
                    BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        // The cube only pre-filters candidates; the distance check below trims it to a sphere of
        // areaRadius.
        AABB areaBox = new AABB(x - areaRadius, y - areaRadius, z - areaRadius,
                x + areaRadius, y + areaRadius, z + areaRadius);
        // The direct target is not excluded here, so a rocket that hits it can also apply area
        // damage to it.
        for (Entity living : level.m_6443_(Entity.class, areaBox,
                StratagemDamageContext::isDamageableEntity)) {
            double d = Math.sqrt(living.m_20275_(x, y, z));
            if (d > areaRadius) continue;
            float damage = areaDamageAt(d);
            // Skips entities whose computed damage is zero or negative, which can happen when
            // areaMinDamage is 0 or negative at the edge of the blast.
            if (damage <= 0) continue;
            StratagemDamageContext.hurt(living, explosionSrc, damage, StratagemType.EAGLE_110_ROCKET_PODS,
                    BalanceField.EXPLOSION_PENETRATION_LEVEL);
        }

        if (level instanceof ServerLevel) {
            CBCExplosionHelper.playHeShellExplosion(level, x, y, z, 2.0f,
                    ModSounds.EXPLOSION_HE.get(), 0.45f);
        }
        m_146870_();
    }

    /**
     * Gives full damage out to areaFalloffStart, then eases quadratically down to areaMinDamage at
     * areaRadius. For example, with 20 full, 5 minimum, falloff start 2 and radius 6, a distance
     * of 4 gives t = 0.5 and 5 + 15 * 0.25 = 8.75.
     */
    private float areaDamageAt(double distance) {
        if (distance <= areaFalloffStart) return areaDamage;
        double denominator = areaRadius - areaFalloffStart;
        // A radius at or inside the falloff start would divide by zero or a negative number, so
        // the minimum is returned instead.
        if (denominator <= 0) return areaMinDamage;
        double t = (distance - areaFalloffStart) / denominator;
        return (float) (areaMinDamage + (areaDamage - areaMinDamage) * Math.pow(1.0 - t, 2.0));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returns false for every damage call and changes no state, so nothing can shoot the
        // rocket down.
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("TargetId", this.f_19804_.m_135370_(DATA_TARGET_ID));
        tag.m_128347_("LastTargetX", lastTargetX);
        tag.m_128347_("LastTargetY", lastTargetY);
        tag.m_128347_("LastTargetZ", lastTargetZ);
        tag.m_128350_("BalanceDirectDamage", directDamage);
        tag.m_128350_("BalanceAreaDamage", areaDamage);
        tag.m_128350_("BalanceMinAreaDamage", areaMinDamage);
        tag.m_128347_("BalanceFalloffStart", areaFalloffStart);
        tag.m_128347_("BalanceAreaRadius", areaRadius);
        tag.m_128347_("BalanceSpeed", speed);
        tag.m_128405_("BalanceMaxLifetimeTicks", maxLifetimeTicks);
        if (this.ownerUUID != null) tag.m_128362_("OwnerUUID", this.ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("TargetId")) this.f_19804_.m_135381_(DATA_TARGET_ID, tag.m_128451_("TargetId"));
        this.lastTargetX = tag.m_128459_("LastTargetX");
        this.lastTargetY = tag.m_128459_("LastTargetY");
        this.lastTargetZ = tag.m_128459_("LastTargetZ");
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        if (tag.m_128441_("BalanceDirectDamage")) this.directDamage = tag.m_128457_("BalanceDirectDamage");
        if (tag.m_128441_("BalanceAreaDamage")) this.areaDamage = tag.m_128457_("BalanceAreaDamage");
        if (tag.m_128441_("BalanceMinAreaDamage")) this.areaMinDamage = tag.m_128457_("BalanceMinAreaDamage");
        if (tag.m_128441_("BalanceFalloffStart")) this.areaFalloffStart = tag.m_128459_("BalanceFalloffStart");
        if (tag.m_128441_("BalanceAreaRadius")) this.areaRadius = tag.m_128459_("BalanceAreaRadius");
        if (tag.m_128441_("BalanceSpeed")) this.speed = tag.m_128459_("BalanceSpeed");
        if (tag.m_128441_("BalanceMaxLifetimeTicks")) this.maxLifetimeTicks = tag.m_128451_("BalanceMaxLifetimeTicks");
        // Only tags that contain BalanceDirectDamage count as captured; other tags lead to a fresh
        // load from the balance table on the next server tick.
        this.balanceCaptured = tag.m_128441_("BalanceDirectDamage");
    }
}
