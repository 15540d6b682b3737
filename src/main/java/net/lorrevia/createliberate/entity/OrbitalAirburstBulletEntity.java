/*
 * Moves a secondary airburst bullet each server tick, hits the first living entity its path
 * crosses, and otherwise detonates at its ground target. Each update copies the strike's balance
 * values into fields once, moves by the current velocity, then tests the segment from the old to
 * the new position against nearby living entities; a hit passes that entity to explode as the
 * direct target. If nothing is hit, the bullet snaps onto its target and explodes with no direct
 * target once it gets close, drops to the target height, touches ground or outlives its tick
 * limit. explode applies ballistic and falloff area damage, plays effects and removes the entity.
 */
package net.lorrevia.createliberate.entity;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.ProjectileSoundLimiter;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.core.RegistryAccess;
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

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Secondary projectile of the Orbital Airburst Strike.
 *
 * <p>Spawned by {@link OrbitalAirburstMainProjectileEntity} and flies in a straight line toward its
 * ground target. The first living entity on its path takes direct ballistic damage; on impact, at the
 * target or when its lifetime runs out, it deals falloff area damage around the impact point.
 */
public class OrbitalAirburstBulletEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    /**
     * Ground point set by the spawning projectile; used for the arrival test and as the detonation
     * point once the bullet stops.
     */
    private double targetX, targetY, targetZ;
    @Nullable private UUID ownerUUID;

    /**
     * False until balance values are copied in; the copies keep one bullet's numbers fixed for its
     * whole flight and are read back from saved data, so a reloaded bullet does not capture again.
     */
    private boolean balanceCaptured;
    private double scatterRadius;
    private double bulletSpeed;
    private float directDamage;
    private float areaDamage;
    private double areaFalloffStart;
    private float areaMinDamage;
    private double areaRadius;
    private int maxLifetimeTicks;

    public void setOwnerUUID(@Nullable UUID uuid) { this.ownerUUID = uuid; }

    public void setTarget(double x, double y, double z) {
        this.targetX = x; this.targetY = y; this.targetZ = z;
    }

    public OrbitalAirburstBulletEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Exempts the entity from physics, so the move call does not collide with blocks; impacts
        // are found by the checks in the update instead.
        this.f_19794_ = true;
    }

    private void captureBalance() {
        StratagemBalance bal = StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.ORBITAL_AIRBURST_STRIKE);
        this.scatterRadius = bal.value(BalanceField.SCATTER_RADIUS);
        this.bulletSpeed = bal.value(BalanceField.SECONDARY_PROJECTILE_SPEED);
        this.directDamage = bal.floatValue(BalanceField.DIRECT_DAMAGE);
        this.areaDamage = bal.floatValue(BalanceField.AREA_DAMAGE);
        this.areaFalloffStart = bal.value(BalanceField.FALLOFF_START);
        this.areaMinDamage = bal.floatValue(BalanceField.MIN_AREA_DAMAGE);
        this.areaRadius = bal.value(BalanceField.AREA_RADIUS);
        // Falls back to 80 ticks when the balance has no value.
        this.maxLifetimeTicks = bal.intValueOr(BalanceField.SECONDARY_MAX_FLIGHT_TICKS, 80);
        this.balanceCaptured = true;
    }

    @Override protected void m_8097_() { }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client copies only render; all movement and damage run on the server.
        if (this.m_9236_().f_46443_) return;

        if (!balanceCaptured) {
            captureBalance();
        }

        // The position before the move is kept so the whole path covered this tick can be tested,
        // not just the end point, which a fast bullet could jump past.
        double ox = this.m_20185_(), oy = this.m_20186_(), oz = this.m_20189_();
        this.m_6478_(MoverType.SELF, this.m_20184_());
        double nx = this.m_20185_(), ny = this.m_20186_(), nz = this.m_20189_();

        Level level = this.m_9236_();
        if (level instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                // Squared distance is compared with 64 squared, so only players within 64 blocks
                // get the trail particle.
                if (p.m_20275_(nx, ny, nz) < 64.0 * 64.0) {
                    sl.m_8624_(p, ParticleTypes.f_123762_, true, nx, ny, nz, 1, 0.05, 0.02, 0.05, 0.01);
                }
            }
        }

        // Box spanning the old and new positions, grown by 0.7 on every side, acts as a cheap
        // first filter for candidates near the path.
        AABB sweepBox = new AABB(
                Math.min(ox, nx), Math.min(oy, ny), Math.min(oz, nz),
                Math.max(ox, nx), Math.max(oy, ny), Math.max(oz, nz)
        ).m_82400_(0.7);
        List<LivingEntity> hits = level.m_6443_(LivingEntity.class, sweepBox, e -> e.m_6084_());
        for (LivingEntity living : hits) {
            // The exact test inflates each candidate's box by 0.3; the first candidate in query
            // order that the path touches takes the direct hit, and the update ends because
            // explode removes the bullet.
            if (segmentIntersectsAABB(ox, oy, oz, nx, ny, nz, living.m_20191_().m_82400_(0.3))) {
                explode(living);
                return;
            }
        }
        double dx = targetX - nx, dy = targetY - ny, dz = targetZ - nz;
        // True within 1.2 blocks of the target, compared as squared distances.
        boolean touchedTarget = dx * dx + dy * dy + dz * dz < 1.2 * 1.2;
        // Any one of four stops ends the flight: close enough, at or below the target height (so a
        // bullet that overshoots still detonates), ground contact, or age above the lifetime
        // limit.
        if (touchedTarget || ny <= targetY || this.m_20096_() || this.f_19797_ > maxLifetimeTicks) {
            // Snapping first centers the blast on the target rather than wherever the bullet
            // stopped.
            this.m_6034_(targetX, targetY, targetZ);
            explode(null);
        }
    }

    /**
     * Approximates a segment-box intersection by testing 17 evenly spaced points from start to end
     * inclusive; a 3.2-block step samples every 0.2 blocks, so a box thinner than that spacing
     * along the path can be missed.
     */
    private static boolean segmentIntersectsAABB(double x1, double y1, double z1, double x2, double y2, double z2, AABB box) {
        int samples = 16;
        for (int i = 0; i <= samples; i++) {
            double t = (double) i / samples;
            double px = x1 + t * (x2 - x1);
            double py = y1 + t * (y2 - y1);
            double pz = z1 + t * (z2 - z1);
            if (box.m_82393_(px, py, pz)) return true;
        }
        return false;
    }

    /**
     * Damage is centered on the current position, which is the target point when called from the
     * arrival branch. The direct target is not excluded from the area pass, so it can take both
     * ballistic and area damage.
     */
    private void explode(@Nullable LivingEntity directTarget) {
        double cx = this.m_20185_(), cy = this.m_20186_(), cz = this.m_20189_();
        Level level = this.m_9236_();
        ServerPlayer owner = StratagemOwnerHelper.getOwner(level, ownerUUID);

        // Uses the server's registry access when a server is available, otherwise the level's own.
        RegistryAccess registry =
                level.m_7654_() != null ? level.m_7654_().m_206579_() : level.m_9598_();
        DamageSource ballisticSource = ModDamageTypes.Sources.create(
                registry, ModDamageTypes.Kind.BALLISTIC, owner);
        DamageSource explosionSource = ModDamageTypes.Sources.create(
                registry, ModDamageTypes.Kind.EXPLOSION, owner);

        if (directTarget != null) {
            StratagemDamageContext.hurt(directTarget, ballisticSource, directDamage,
                    StratagemType.ORBITAL_AIRBURST_STRIKE, BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        AABB areaBox = new AABB(
                cx - areaRadius, cy - areaRadius, cz - areaRadius,
                cx + areaRadius, cy + areaRadius, cz + areaRadius
        );
        List<Entity> nearby = level.m_6443_(Entity.class, areaBox, StratagemDamageContext::isDamageableEntity);
        for (Entity entity : nearby) {
            // The cube query includes corners farther than the radius from the center; this
            // distance check drops them.
            double d = Math.sqrt(entity.m_20275_(cx, cy, cz));
            if (d > areaRadius) continue;
            float dmg = areaDamageAt(d);
            // Skips zero or negative results, such as a minimum damage of zero at the edge.
            if (dmg <= 0f) continue;
            StratagemDamageContext.hurt(entity, explosionSource, dmg,
                    StratagemType.ORBITAL_AIRBURST_STRIKE, BalanceField.EXPLOSION_PENETRATION_LEVEL);
        }

        // Without a server level, no sound or particles are sent, but the bullet is still removed.
        if (!(level instanceof ServerLevel sl)) {
            this.m_146870_();
            return;
        }

        level.m_213780_();

        ProjectileSoundLimiter.play(
                this.m_9236_(),
                cx, cy, cz,
                ModSounds.PROJECTILE_IMPACT.get(),
                0.3f);

        for (ServerPlayer p : sl.m_6907_()) {
            // Impact particles reach only players within 128 blocks.
            if (p.m_20275_(cx, cy, cz) > 128.0 * 128.0) continue;
            sl.m_8624_(p, ParticleTypes.f_123815_, true, cx, cy, cz, 20, 0.4, 0.4, 0.4, 0.5);
        }

        this.m_146870_();
    }

    /**
     * Full damage up to the falloff start, then a quadratic ease down to the minimum at the
     * radius. Example: damage 20, minimum 4, falloff start 2, radius 6 and distance 4 give t =
     * 0.5, (1 - 0.5)^2 = 0.25, and a result of 4 + 16 * 0.25 = 8.
     */
    private float areaDamageAt(double distance) {
        if (distance <= areaFalloffStart) return areaDamage;
        double denominator = areaRadius - areaFalloffStart;
        // A falloff start at or beyond the radius leaves no falloff band, so every distance past
        // the start gets the minimum.
        if (denominator <= 0.0) return areaMinDamage;
        double t = (distance - areaFalloffStart) / denominator;
        return (float) (areaMinDamage + (areaDamage - areaMinDamage) * Math.pow(1.0 - t, 2.0));
    }

    /**
     * Returns false for every damage attempt, so nothing can hurt the bullet in flight.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }

    /**
     * Saves the target, owner and every balance copy so a reload resumes the same flight.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("TargetX", targetX);
        tag.m_128347_("TargetY", targetY);
        tag.m_128347_("TargetZ", targetZ);
        tag.m_128347_("BalanceScatterRadius", scatterRadius);
        tag.m_128347_("BalanceBulletSpeed", bulletSpeed);
        tag.m_128350_("BalanceDirectDamage", directDamage);
        tag.m_128350_("BalanceAreaDamage", areaDamage);
        tag.m_128347_("BalanceFalloffStart", areaFalloffStart);
        tag.m_128350_("BalanceMinAreaDamage", areaMinDamage);
        tag.m_128347_("BalanceAreaRadius", areaRadius);
        tag.m_128405_("BalanceMaxLifetimeTicks", maxLifetimeTicks);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("TargetX")) targetX = tag.m_128459_("TargetX");
        if (tag.m_128441_("TargetY")) targetY = tag.m_128459_("TargetY");
        if (tag.m_128441_("TargetZ")) targetZ = tag.m_128459_("TargetZ");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Balance values are read only when the scatter-radius key exists; otherwise
        // balanceCaptured ends false and the next update captures current balance values.
        if (tag.m_128441_("BalanceScatterRadius")) {
            scatterRadius = tag.m_128459_("BalanceScatterRadius");
            bulletSpeed = tag.m_128459_("BalanceBulletSpeed");
            directDamage = tag.m_128457_("BalanceDirectDamage");
            areaDamage = tag.m_128457_("BalanceAreaDamage");
            areaFalloffStart = tag.m_128459_("BalanceFalloffStart");
            areaMinDamage = tag.m_128457_("BalanceMinAreaDamage");
            areaRadius = tag.m_128459_("BalanceAreaRadius");
            maxLifetimeTicks = tag.m_128451_("BalanceMaxLifetimeTicks");
        }
        balanceCaptured = tag.m_128441_("BalanceScatterRadius");
    }
}
