/*
 * Flies one orbital gatling round on the server and checks each tick whether its step crossed a
 * living entity. It detonates on a hit, near its target, at or below the target height, or when
 * its flight time runs out. Damage, radius and lifetime come from the ORBITAL_GATLING_BARRAGE
 * balance entry, either pushed in through setCapturedBalance or read lazily on the first server
 * tick. Detonation deals ballistic damage to a struck entity and explosion damage to everything in
 * a sphere, plays an impact sound, sends a particle to nearby players and removes the entity.
 * Target, owner and balance values are written to and read back from saved data.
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
import net.lorrevia.createliberate.util.ParticleTrailHelper;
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
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Client-side instances only run the inherited tick and serve the animation cache; movement, hit
 * tests and damage happen on the server.
 */
public class OrbitalGatlingProjectileEntity extends Entity implements StratagemGeoEntity {
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private double targetX;
    private double targetY;
    private double targetZ;
    /**
     * Null when no owner was set or loaded; it is resolved through StratagemOwnerHelper only at
     * impact time, so damage attribution uses whatever that lookup returns then.
     */
    @Nullable
    private UUID ownerUUID;
    private float directDamage;
    private float areaDamage;
    private double areaRadius;
    private double projectileSpeed;
    private int maxLifetimeTicks;
    /**
     * Stays false until setCapturedBalance or the first server tick fills the balance fields, so
     * values handed in before spawning are not overwritten by a fresh lookup.
     */
    private boolean balanceCaptured;

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    /**
     * The point is not used to steer; movement follows the entity's current velocity, and the
     * target only sets the detonation height and a 1.2-block trigger radius.
     */
    public void setTarget(double x, double y, double z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
    }

    public OrbitalGatlingProjectileEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Reads the current balance for this level each time it runs, so a projectile takes whatever
     * values are configured at its first server tick.
     */
    private void captureBalance() {
        StratagemBalance balance = StratagemBalanceManager.get(this.m_9236_())
                .get(StratagemType.ORBITAL_GATLING_BARRAGE);
        this.directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        this.areaDamage = balance.floatValue(BalanceField.AREA_DAMAGE);
        this.areaRadius = balance.value(BalanceField.AREA_RADIUS);
        this.projectileSpeed = balance.value(BalanceField.PROJECTILE_SPEED);
        this.maxLifetimeTicks = balance.intValue(BalanceField.MAX_FLIGHT_TICKS);
    }

    /**
     * Marks the balance as captured, so tick never calls captureBalance and these values stay
     * fixed even if the level's balance changes mid-flight.
     */
    public void setCapturedBalance(float directDamage, float areaDamage, double areaRadius, double projectileSpeed, int maxLifetimeTicks) {
        this.directDamage = directDamage;
        this.areaDamage = areaDamage;
        this.areaRadius = areaRadius;
        this.projectileSpeed = projectileSpeed;
        this.maxLifetimeTicks = maxLifetimeTicks;
        this.balanceCaptured = true;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Clients return right after the inherited tick, so they never move, hit-test or detonate
        // the projectile themselves.
        if (this.m_9236_().f_46443_) {
            return;
        }

        if (!this.balanceCaptured) {
            this.captureBalance();
        }

        double oldX = this.m_20185_();
        double oldY = this.m_20186_();
        double oldZ = this.m_20189_();

        // The positions before and after this move bound the segment used for the hit test below;
        // the move uses the velocity unchanged.
        this.m_6478_(MoverType.SELF, this.m_20184_());

        double newX = this.m_20185_();
        double newY = this.m_20186_();
        double newZ = this.m_20189_();

        Level level = this.m_9236_();

        if (level instanceof ServerLevel sl) {
            // Every fourth tick, which is at most five flyby sounds per second at 20 ticks per
            // second, routed through ProjectileSoundLimiter.
            if (this.f_19797_ % 4 == 0) {
                ProjectileSoundLimiter.play(this.m_9236_(), newX, newY, newZ,
                        ModSounds.PROJECTILE_FLYBY.get(), 0.5F);
            }
            for (ServerPlayer p : sl.m_6907_()) {
                // 4096 is 64 squared, so only players within 64 blocks of the new position get the
                // trail.
                if (p.m_20275_(newX, newY, newZ) < 4096) {
                    ParticleTrailHelper.spawnEquidistantTrail(sl, p,
                            ParticleTypes.f_123783_, new Vec3(newX, newY, newZ),
                            this.m_20184_(), 1.5);
                }
            }
        }

        // The box spans both ends of this tick's step, grown by 0.6 on every side, to gather
        // candidates cheaply before the sampled segment test filters them.
        AABB sweepBox = new AABB(
                Math.min(oldX, newX), Math.min(oldY, newY), Math.min(oldZ, newZ),
                Math.max(oldX, newX), Math.max(oldY, newY), Math.max(oldZ, newZ)
        ).m_82400_(0.6);

        List<LivingEntity> hits = level.m_6443_(LivingEntity.class, sweepBox,
                e -> e.m_6084_());

        for (LivingEntity living : hits) {
            // Each candidate's box is padded by 0.2 and the first one containing a sample point is
            // hit; returning stops the tick because onImpact has removed the entity.
            if (segmentIntersectsAABB(oldX, oldY, oldZ, newX, newY, newZ,
                    living.m_20191_().m_82400_(0.2))) {
                this.onImpact(living);
                return;
            }
        }

        // Detonate near the target, once below it, or when the flight time runs out
        double dx = this.targetX - newX;
        double dy = this.targetY - newY;
        double dz = this.targetZ - newZ;
        // 1.44 is 1.2 squared, so detonation fires within 1.2 blocks of the target; the height
        // check catches a round stepping past the target between ticks, e.g. from y 70.5 to 68.9
        // against a target at 69.
        if (dx * dx + dy * dy + dz * dz < 1.44 || newY <= this.targetY || this.f_19797_ > this.maxLifetimeTicks) {
            this.onImpact(null);
        }
    }

    // Approximates the segment test by sampling evenly spaced points along it
    private static boolean segmentIntersectsAABB(double x1, double y1, double z1,
                                                  double x2, double y2, double z2, AABB box) {
        // 16 intervals give 17 points including both ends; a 3.2-block step is sampled every 0.2
        // blocks.
        int samples = 16;
        for (int i = 0; i <= samples; i++) {
            double t = (double) i / samples;
            double px = x1 + t * (x2 - x1);
            double py = y1 + t * (y2 - y1);
            double pz = z1 + t * (z2 - z1);
            if (box.m_82393_(px, py, pz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passing null skips the direct hit and applies only the area blast at the current position.
     */
    private void onImpact(@Nullable LivingEntity directTarget) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        ProjectileSoundLimiter.play(this.m_9236_(), x, y, z,
                ModSounds.PROJECTILE_IMPACT.get(), 0.4F);

        ServerPlayer owner = StratagemOwnerHelper.getOwner(this.m_9236_(), this.ownerUUID);

        // Uses the server's registry access when a server is attached and falls back to the
        // level's own otherwise.
        RegistryAccess registryAccess =
                this.m_9236_().m_7654_() != null
                        ? this.m_9236_().m_7654_().m_206579_()
                        : this.m_9236_().m_9598_();
        DamageSource ballisticSource =
                ModDamageTypes.Sources.create(registryAccess, ModDamageTypes.Kind.BALLISTIC, owner);
        DamageSource explosionSource =
                ModDamageTypes.Sources.create(registryAccess, ModDamageTypes.Kind.EXPLOSION, owner);

        // A struck entity takes ballistic damage here and, if it passes the area filter and lies
        // within the radius, explosion damage again in the loop below.
        if (directTarget != null) {
            StratagemDamageContext.hurt(directTarget, ballisticSource, this.directDamage,
                    StratagemType.ORBITAL_GATLING_BARRAGE, BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        // The cube, twice the radius on each side, is only a broad query; with radius 3 an entity
        // near a corner at squared distance 27 is dropped by the sphere check since 27 > 9.
        AABB areaBox = new AABB(
                x - this.areaRadius, y - this.areaRadius, z - this.areaRadius,
                x + this.areaRadius, y + this.areaRadius, z + this.areaRadius
        );

        for (Entity living : this.m_9236_().m_6443_(Entity.class, areaBox,
                StratagemDamageContext::isDamageableEntity)) {
            // Compares the squared distance from the entity's position, not its hitbox, against
            // the squared radius.
            if (living.m_20275_(x, y, z) <= this.areaRadius * this.areaRadius) {
                StratagemDamageContext.hurt(living, explosionSource, this.areaDamage,
                        StratagemType.ORBITAL_GATLING_BARRAGE, BalanceField.EXPLOSION_PENETRATION_LEVEL);
            }
        }

        if (this.m_9236_() instanceof ServerLevel) {
            ServerLevel sl = (ServerLevel) this.m_9236_();
            for (ServerPlayer p : sl.m_6907_()) {
                // 16384 is 128 squared, so players within 128 blocks get one particle at the
                // impact point with a 0.15 spread and zero speed.
                if (p.m_20275_(x, y, z) <= 16384.0) {
                    sl.m_8624_(p, ParticleTypes.f_123813_, true, x, y, z, 1, 0.15, 0.15, 0.15, 0.0);
                }
            }
        }

        // Removal ends ticking, so a projectile detonates once.
        this.m_146870_();
    }

    /**
     * Returns false for every damage source, so the projectile cannot be shot down or damaged.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * BalanceCaptured is written here but not read back; loading derives the flag from the
     * lifetime key instead.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("TargetX", this.targetX);
        tag.m_128347_("TargetY", this.targetY);
        tag.m_128347_("TargetZ", this.targetZ);
        tag.m_128350_("BalanceDirectDamage", this.directDamage);
        tag.m_128350_("BalanceAreaDamage", this.areaDamage);
        tag.m_128347_("BalanceAreaRadius", this.areaRadius);
        tag.m_128347_("BalanceProjectileSpeed", this.projectileSpeed);
        tag.m_128405_("BalanceMaxLifetimeTicks", this.maxLifetimeTicks);
        tag.m_128379_("BalanceCaptured", this.balanceCaptured);
        if (this.ownerUUID != null) {
            tag.m_128362_("OwnerUUID", this.ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each field keeps its current value when its key is missing, so partial tags leave
        // defaults in place.
        if (tag.m_128441_("TargetX")) {
            this.targetX = tag.m_128459_("TargetX");
        }
        if (tag.m_128441_("TargetY")) {
            this.targetY = tag.m_128459_("TargetY");
        }
        if (tag.m_128441_("TargetZ")) {
            this.targetZ = tag.m_128459_("TargetZ");
        }
        // The owner is cleared when no id is stored, matching the save side that skips a null
        // owner.
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        if (tag.m_128441_("BalanceDirectDamage")) {
            this.directDamage = tag.m_128457_("BalanceDirectDamage");
        }
        if (tag.m_128441_("BalanceAreaDamage")) {
            this.areaDamage = tag.m_128457_("BalanceAreaDamage");
        }
        if (tag.m_128441_("BalanceAreaRadius")) {
            this.areaRadius = tag.m_128459_("BalanceAreaRadius");
        }
        if (tag.m_128441_("BalanceProjectileSpeed")) {
            this.projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
        }
        if (tag.m_128441_("BalanceMaxLifetimeTicks")) {
            this.maxLifetimeTicks = tag.m_128451_("BalanceMaxLifetimeTicks");
        }
        // Any tag holding a lifetime counts as captured, so a reloaded projectile keeps its saved
        // damage and radius instead of reading the balance again; a tag without it gets captured
        // on the next server tick.
        this.balanceCaptured = tag.m_128441_("BalanceMaxLifetimeTicks");
    }
}
