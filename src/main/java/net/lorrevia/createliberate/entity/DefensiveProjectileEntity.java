/*
 * Moves a projectile fired by a defensive turret or its owner on the server each tick. Each tick
 * it sweeps the segment from the current position to the next one against blocks, then against
 * entities, and turns the first hit into direct damage, an optional area explosion and, for EMS or
 * gas kinds, a scheduled lingering field. The kind id is synced to clients. Damage, range and
 * timing come from a StratagemBalance passed to initialize, or rebuilt lazily from the saved tag
 * after loading. Direct-fire kinds stop after travelling their search radius, while indirect kinds
 * fall under gravity until they hit something or time out.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModParticles;
import net.lorrevia.createliberate.stratagem.DefensiveKind;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.DefensiveCollision;
import net.lorrevia.createliberate.util.HostileTargetHelper;
import net.lorrevia.createliberate.util.LingeringFire;
import net.lorrevia.createliberate.util.ProjectileVisualMotion;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalEmsFieldHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalGasZoneHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Server authoritative projectiles (bullets, shells, missiles). */
public class DefensiveProjectileEntity extends Entity implements StratagemGeoEntity {
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Upper bound on the per-tick chance of emitting flame particles, before the spacing and age
     * factors shrink it.
     */
    private static final double FLAME_PARTICLE_BASE_CHANCE = 0.45;
    /**
     * Search radius for other flame projectiles; a neighbour this far away or farther leaves the
     * particle chance unreduced.
     */
    private static final double FLAME_PARTICLE_SPACING_RANGE = 1.75;
    /**
     * Per-tick chance that a flame projectile tries to start ground fire at all.
     */
    private static final double FLAME_GROUND_FIRE_CHANCE = 0.01;
    /**
     * Ground fire is only placed when the projectile is at most this many blocks above the
     * surface.
     */
    private static final double FLAME_GROUND_FIRE_MAX_DISTANCE = 2.0;

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    // Defensive kind id, synced to the client.
    private static final EntityDataAccessor<String> KIND = SynchedEntityData.m_135353_(DefensiveProjectileEntity.class, EntityDataSerializers.f_135030_);

    /**
     * When turret is set it wins over owner, both as the damage source and as the attribution for
     * ground fire and gas.
     */
    private UUID owner, turret;
    /**
     * Null after loading until first needed, then rebuilt from saved.
     */
    private StratagemBalance balance;
    /**
     * Raw balance tag from the last load, kept so that saving before the balance is rebuilt writes
     * it back unchanged.
     */
    private CompoundTag saved = new CompoundTag();
    private int age;
    /**
     * Cumulative path length, compared against SEARCH_RADIUS for direct-fire kinds; it is
     * persisted so the range limit survives reloads.
     */
    private double distanceTravelled;
    private final ProjectileVisualMotion visualMotion = new ProjectileVisualMotion();

    public ProjectileVisualMotion visualMotion() { return visualMotion; }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        // Records the jump from the current position to the server-sent target in visualMotion
        // before the inherited interpolation handling runs.
        visualMotion.move(m_20182_(), new Vec3(x, y, z));
        super.m_6453_(x, y, z, yaw, pitch, steps, teleport);
    }

    public DefensiveProjectileEntity(EntityType<?> type, Level level) { super(type, level); }

    /**
     * Default kind until initialize or a load overwrites it.
     */
    @Override
    protected void m_8097_() { this.f_19804_.m_135372_(KIND, "machine_gun_sentry"); }

    /**
     * An id that byId does not resolve falls back to the machine gun sentry kind.
     */
    public DefensiveKind kind() {
        DefensiveKind k = DefensiveKind.byId(this.f_19804_.m_135370_(KIND));
        return k == null ? DefensiveKind.MACHINE_GUN_SENTRY : k;
    }

    /**
     * Run on the server before the first tick so the balance is set directly; writing the kind to
     * synced data is what lets clients see it.
     */
    public void initialize(DefensiveKind kind, StratagemBalance balance, UUID owner, UUID turret) {
        this.f_19804_.m_135381_(KIND, kind.id());
        this.balance = balance;
        this.owner = owner;
        this.turret = turret;
    }

    /** Projectile impact damage against enemy energy shields. */
    public float shieldImpactDamage() {
        // Restores the balance lazily, as the tick does, so this works even before the first tick
        // after loading.
        if (this.balance == null) this.balance = CapturedStratagemBalance.restore(m_9236_(), kind().type(), this.saved);
        // A missing area damage counts as zero; for example, direct 8 plus area 4 gives 12.
        return this.balance.floatValue(BalanceField.DIRECT_DAMAGE) + (float) this.balance.valueOr(BalanceField.AREA_DAMAGE, 0.0);
    }

    /**
     * Each server tick expires the projectile if needed, clamps the step to the remaining range,
     * and sweeps blocks then entities. It then resolves an entity hit, a block hit or free flight,
     * in that order.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients do nothing here; their position comes from sync and m_6453_.
        if (!(m_9236_() instanceof ServerLevel server)) return;
        if (this.balance == null) this.balance = CapturedStratagemBalance.restore(m_9236_(), kind().type(), this.saved);
        // Expire after the maximum flight time or once far below the world's minimum height.
        if (++age > this.balance.intValue(BalanceField.MAX_FLIGHT_TICKS) || m_20186_() < m_9236_().m_141937_() - 16) { m_146870_(); return; }

        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        boolean rangeEnded = false;
        if (!kind().indirect()) {
            // For example, a SEARCH_RADIUS of 40 with 38 travelled leaves 2; a step of length 3 is
            // scaled down to length 2 and rangeEnded is set.
            double remaining = this.balance.value(BalanceField.SEARCH_RADIUS) - this.distanceTravelled;
            if (remaining <= 0.0) { m_146870_(); return; }
            if (motion.m_82553_() >= remaining) {
                motion = motion.m_82541_().m_82490_(remaining);
                rangeEnded = true;
            }
        }
        Vec3 to = from.m_82549_(motion);
        // The full clamped step is counted even when a block stops the projectile earlier.
        this.distanceTravelled += motion.m_82553_();
        BlockHitResult block = DefensiveCollision.blocks(m_9236_(), this, from, to);
        // Ending the entity sweep at the block hit point keeps entities behind the wall from being
        // hit.
        Vec3 end = block.m_6662_() == HitResult.Type.MISS ? to : block.m_82450_();
        // Excludes the firing turret, hellpods and any entity riding a DefensiveTurretEntity.
        EntityHitResult hit = DefensiveCollision.entity(m_9236_(), this, from, end,
                e -> e.m_6084_() && e.m_6087_() && !e.m_20148_().equals(this.turret) && !(e instanceof HellpodEntity)
                        && !(e.m_20202_() instanceof DefensiveTurretEntity));
        boolean flame = kind().mode == DefensiveKind.Mode.FLAME;
        if (flame) {
            // Flame effects sit at the entity hit point if there is one, otherwise at the end of
            // the sweep.
            Vec3 projectilePoint = hit == null ? end : hit.m_82450_();
            emitFlameParticles(server, projectilePoint, motion);
            igniteGround(server, projectilePoint);
        }
        if (hit != null) {
            m_146884_(hit.m_82450_());
            // If the turret UUID is set but the entity lookup finds nothing, the source entity is
            // null; the owner is used only when there is no turret.
            Entity damageSourceEntity = this.turret != null ? server.m_8791_(this.turret) : StratagemOwnerHelper.getOwner(server, this.owner);
            DamageSource source = ModDamageTypes.Sources.create(server.m_9598_(), flame ? ModDamageTypes.Kind.FIRE : ModDamageTypes.Kind.BALLISTIC, damageSourceEntity);
            if (hit.m_82443_() instanceof LivingEntity living) {
                if (HostileTargetHelper.isStratagemTarget(living, server)) {
                    living.f_19802_ = 0; // bypass the invulnerability timer
                    // Flame kinds use the fire penetration field, others the ballistic one;
                    // ignition happens only when the hurt call reports success.
                    if (StratagemDamageContext.hurt(living, source, this.balance.floatValue(BalanceField.DIRECT_DAMAGE), this.balance.intValue(flame ? BalanceField.FIRE_PENETRATION_LEVEL : BalanceField.BALLISTIC_PENETRATION_LEVEL))) {
                        // The tick duration becomes whole seconds rounded up; for example, 50
                        // ticks gives ceil(2.5) = 3 seconds.
                        if (flame) living.m_20254_((int) Math.ceil(this.balance.intValue(BalanceField.IGNITE_DURATION_TICKS) / 20.0));
                    }
                }
            } else hit.m_82443_().m_6469_(source, this.balance.floatValue(BalanceField.DIRECT_DAMAGE));
            // Any entity hit, including a living entity that is not a target, still triggers
            // impact and removes the projectile.
            impact(server);
        } else if (block.m_6662_() != HitResult.Type.MISS) {
            // Moves to the block hit point first, so impact effects centre on it.
            m_146884_(end); impact(server);
        } else {
            m_146884_(to);
            // Gravity is subtracted after moving, so it shapes the next tick's step; for example,
            // a vertical speed of 0 becomes -GRAVITY.
            m_20256_(m_20184_().m_82520_(0, -this.balance.value(BalanceField.GRAVITY), 0));
            if (kind().mode == DefensiveKind.Mode.ROCKET)
                server.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_(), m_20189_(), 1, 0, 0, 0, 0);
            // A range-limited projectile that misses is removed only after reaching the exact end
            // of its range.
            if (rangeEnded) m_146870_();
        }
    }

    private void emitFlameParticles(ServerLevel server, Vec3 point, Vec3 motion) {
        // The trace follows the code: a neighbour at 0.875 gives a spacing factor of 0.5, age 10
        // gives 1/1.8 ≈ 0.556, and the chance becomes 0.45 × 0.5 × 0.556 ≈ 0.125.
        var nearby = new AABB(point, point).m_82400_(FLAME_PARTICLE_SPACING_RANGE);
        double nearest = Double.MAX_VALUE;
        for (DefensiveProjectileEntity other : server.m_6443_(DefensiveProjectileEntity.class, nearby,
                projectile -> projectile != this && projectile.kind().mode == DefensiveKind.Mode.FLAME))
            nearest = Math.min(nearest, point.m_82554_(other.m_20182_()));
        double spacingFactor = nearest == Double.MAX_VALUE ? 1.0 : Mth.m_14008_(nearest / FLAME_PARTICLE_SPACING_RANGE, 0.0, 1.0);
        double ageFactor = 1.0 / (1.0 + this.age * 0.08);
        if (this.f_19796_.m_188500_() >= FLAME_PARTICLE_BASE_CHANCE * spacingFactor * ageFactor) return;
        // Particle speed is 35% of the projectile speed, capped at 0.35; for example, a speed of
        // 0.5 gives 0.175 along the motion direction.
        Vec3 momentum = motion.m_82556_() == 0.0 ? Vec3.f_82478_ : motion.m_82541_().m_82490_(Math.min(0.35, motion.m_82553_() * 0.35));
        server.m_8767_(ModParticles.STRATAGEM_FLAME.get(), point.f_82479_, point.f_82480_, point.f_82481_, 1,
                momentum.f_82479_, momentum.f_82480_, momentum.f_82481_, 0);
        // A second particle uses 70% of that momentum.
        server.m_8767_(ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_, 1,
                momentum.f_82479_ * 0.7, momentum.f_82480_ * 0.7, momentum.f_82481_ * 0.7, 0);
    }

    private void igniteGround(ServerLevel server, Vec3 point) {
        if (this.f_19796_.m_188500_() >= FLAME_GROUND_FIRE_CHANCE) return;
        int blockX = Mth.m_14107_(point.f_82479_);
        int blockZ = Mth.m_14107_(point.f_82481_);
        // The ground block is the one just below the top motion-blocking height of the column.
        int groundY = server.m_6924_(Heightmap.Types.MOTION_BLOCKING, blockX, blockZ);
        var ground = new BlockPos(blockX, groundY - 1, blockZ);
        // Fire needs the point to be at or up to 2 blocks above that surface, inside the world
        // border, free of fluid, and passing the block state's solidity check.
        if (point.f_82480_ < groundY || point.f_82480_ - groundY > FLAME_GROUND_FIRE_MAX_DISTANCE
                || !server.m_6857_().m_61937_(ground)
                || !server.m_6425_(ground).m_76178_()
                || !server.m_8055_(ground).m_60804_(server, ground)) return;
        MineEntity.spawnGroundFireArea(server, point.f_82479_, groundY, point.f_82481_,
                this.turret != null ? this.turret : this.owner, LingeringFire.Parameters.fromBalance(this.balance));
    }

    private void impact(ServerLevel server) {
        // Area damage runs only when the balance has AREA_DAMAGE. Targets inside AREA_RADIUS first
        // get their invulnerability reset, so the explosion can land right after a direct hit.
        if (this.balance.has(BalanceField.AREA_DAMAGE)) {
            for (LivingEntity e : server.m_6443_(LivingEntity.class, m_20191_().m_82400_(this.balance.value(BalanceField.AREA_RADIUS)),
                    living -> living.m_6084_() && HostileTargetHelper.isStratagemTarget(living, server)))
                e.f_19802_ = 0; // bypass the invulnerability timer
            Entity damageSourceEntity = this.turret != null ? server.m_8791_(this.turret) : StratagemOwnerHelper.getOwner(server, this.owner);
            // Blocks are kept, AREA_RADIUS is passed for two radius arguments, and damage falls
            // off from FALLOFF_START.
            StratagemExplosion.applyExplosionSilent(server, this, damageSourceEntity, m_20185_(), m_20186_(), m_20189_(),
                    this.balance.floatValue(BalanceField.AREA_RADIUS), this.balance.floatValue(BalanceField.AREA_DAMAGE),
                    Explosion.BlockInteraction.KEEP,
                    this.balance.floatValue(BalanceField.AREA_RADIUS), this.balance.intValue(BalanceField.DEMOLITION),
                    this.balance.floatValue(BalanceField.FALLOFF_START), ModDamageTypes.Kind.EXPLOSION,
                    this.balance.intValue(BalanceField.EXPLOSION_PENETRATION_LEVEL));
            if (kind().mode != DefensiveKind.Mode.EMS && kind().mode != DefensiveKind.Mode.GAS)
                CBCExplosionHelper.playSentryShellExplosion(server, m_20185_(), m_20186_(), m_20189_());
        }
        // The EMS and gas fields are scheduled whether or not area damage applied.
        if (kind().mode == DefensiveKind.Mode.EMS)
            OrbitalEmsFieldHandler.schedule(server, m_20185_(), m_20186_(), m_20189_(),
                    this.balance.value(BalanceField.EFFECT_RADIUS), this.balance.intValue(BalanceField.EFFECT_DURATION_TICKS),
                    this.balance.intValue(BalanceField.EFFECT_INTERVAL_TICKS),
                    this.balance.intValue(BalanceField.SECOND_EFFECT_DURATION_TICKS),
                    this.balance.intValue(BalanceField.EFFECT_AMPLIFIER),
                    this.balance.intValue(BalanceField.SECOND_EFFECT_AMPLIFIER), true);
        else if (kind().mode == DefensiveKind.Mode.GAS)
            OrbitalGasZoneHandler.schedule(server, m_20185_(), m_20186_(), m_20189_(),
                    this.balance.value(BalanceField.EFFECT_RADIUS), this.balance.intValue(BalanceField.EFFECT_DURATION_TICKS),
                    this.turret != null ? this.turret : this.owner, this.balance.floatValue(BalanceField.EFFECT_DAMAGE),
                    this.balance.intValue(BalanceField.EFFECT_DAMAGE_INTERVAL_TICKS),
                    this.balance.intValue(BalanceField.EFFECT_INTERVAL_TICKS),
                    this.balance.intValue(BalanceField.WITHER_DURATION_TICKS),
                    this.balance.intValue(BalanceField.EFFECT_AMPLIFIER),
                    this.balance.intValue(BalanceField.POISON_PENETRATION_LEVEL));
        // One impact always ends the projectile.
        m_146870_();
    }

    /**
     * The balance is always written: the live balance captured, or the loaded tag passed through
     * when not yet restored.
     */
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("Kind", kind().id()); tag.m_128405_("Age", age); tag.m_128347_("DistanceTravelled", distanceTravelled);
        if (owner != null) tag.m_128362_("Owner", owner);
        if (turret != null) tag.m_128362_("Turret", turret); tag.m_128365_("Balance", balance == null ? this.saved : CapturedStratagemBalance.save(balance));
    }

    @Override protected void m_7378_(CompoundTag tag) {
        DefensiveKind k = DefensiveKind.byId(tag.m_128461_("Kind"));
        // An unrecognised kind leaves the current kind; a negative age or distance is clamped to
        // zero.
        if (k != null) this.f_19804_.m_135381_(KIND, k.id()); age = Math.max(0, tag.m_128451_("Age"));
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        distanceTravelled = Math.max(0.0, tag.m_128459_("DistanceTravelled"));
        // The balance tag is copied and balance is cleared, so the next tick or shield query
        // rebuilds it from the copy.
        turret = tag.m_128403_("Turret") ? tag.m_128342_("Turret") : null; this.saved = tag.m_128469_("Balance").m_6426_(); balance = null;
    }
}
