/*
 * Flies one shell in a straight line along its velocity, checks each update for a living entity
 * crossed by its path, and detonates on a hit or when it reaches or passes its target. Balance
 * values for ORBITAL_120MM_HE_BARRAGE are read in the constructor and written to the tag, so a
 * loaded shell keeps the numbers it had. Detonation deals ballistic damage to a directly hit
 * entity, then explosion damage with quadratic falloff to everything within explosionRadius, both
 * through StratagemDamageContext with the shell's demolition value. It then runs a
 * StratagemExplosion that breaks blocks unless safe mode is on, plays the HE effect and removes
 * itself. Orbital120mmBarrageEntity sets owner, safe mode, target, position and velocity before
 * adding the shell.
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
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class Orbital120mmShellEntity extends Entity implements StratagemGeoEntity {
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ballistic damage given only to the entity the swept check hit; splash uses the area fields.
     */
    private float directDamage;
    private float areaDamage;
    private float areaMinDamage;
    /**
     * Distance up to which splash deals full areaDamage; beyond it damage falls toward
     * areaMinDamage at explosionRadius.
     */
    private double areaFalloffStart;
    private double explosionRadius;
    /**
     * Compared with f_19797_; a missing MAX_FLIGHT_TICKS gives 80.
     */
    private int maxLifetimeTicks;
    private int demolition;

    // ── Target position ───────────────────────────────────────────────

    private double targetX, targetY, targetZ;

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    // ── Config fields ─────────────────────────────────────────────────

    private boolean safeMode = false;
    @Nullable private UUID ownerUUID;

    public void setOwnerUUID(@Nullable UUID ownerUUID) { this.ownerUUID = ownerUUID; }
    public void setSafeMode(boolean safeMode) { this.safeMode = safeMode; }

    /**
     * Detonation point for every explosion without a direct hit; the shell is moved here before
     * exploding.
     */
    public void setTarget(double x, double y, double z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
    }

    public Orbital120mmShellEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        // Balance is read for whatever level constructs the entity; loaded tag values overwrite
        // these afterwards.
        StratagemBalance balance = StratagemBalanceManager.get(level).get(StratagemType.ORBITAL_120MM_HE_BARRAGE);
        this.directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        this.areaDamage = balance.floatValue(BalanceField.AREA_DAMAGE);
        this.areaFalloffStart = balance.value(BalanceField.FALLOFF_START);
        this.areaMinDamage = balance.floatValue(BalanceField.MIN_AREA_DAMAGE);
        this.explosionRadius = balance.value(BalanceField.EXPLOSION_RADIUS);
        this.maxLifetimeTicks = balance.intValueOr(BalanceField.MAX_FLIGHT_TICKS, 80);
        this.demolition = balance.intValue(BalanceField.DEMOLITION);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;

        double sx = m_20185_();
        double sy = m_20186_();
        double sz = m_20189_();
        // The positions before and after this move bound the swept collision check, so the whole
        // step is tested and not just its end point.
        this.m_6478_(MoverType.SELF, this.m_20184_());
        double ex = m_20185_();
        double ey = m_20186_();
        double ez = m_20189_();

        Level level = m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                // The squared distance is compared with 64 * 64, so trail particles go only to
                // players within 64 blocks.
                if (player.m_20275_(ex, ey, ez) < 64 * 64) {
                    serverLevel.m_8624_(player, ParticleTypes.f_123744_, true, ex, ey, ez, 3, 0.15, 0.1, 0.15, 0.03);
                    serverLevel.m_8624_(player, ParticleTypes.f_175834_, true, ex, ey, ez, 2, 0.2, 0.1, 0.2, 0.02);
                }
            }
        }

        // Swept-segment collision: check if line from old to new position
        // intersects any entity's bounding box expanded by a small margin.
        AABB sweepBox = new AABB(
                Math.min(sx, ex), Math.min(sy, ey), Math.min(sz, ez),
                Math.max(sx, ex), Math.max(sy, ey), Math.max(sz, ez)
        ).m_82400_(0.7);

        // The step's box grown by 0.7 narrows the candidates before the finer per-entity segment
        // test.
        List<LivingEntity> list = level.m_6443_(LivingEntity.class, sweepBox,
                e -> e.m_6084_());
        for (LivingEntity living : list) {
            AABB inflated = living.m_20191_().m_82400_(0.3);
            // The first entity in list order whose box, grown by 0.3, lies on the path wins; the
            // shell explodes at its new position and skips the target checks.
            if (segmentIntersectsAABB(sx, sy, sz, ex, ey, ez, inflated)) {
                explode(living);
                return;
            }
        }

        // Ground / timeout / proximity safety
        double dx = targetX - ex;
        double dy = targetY - ey;
        double dz = targetZ - ez;
        double distSqToTarget = dx * dx + dy * dy + dz * dz;

        // 1.44 is 1.2 squared, so a shell within 1.2 blocks of the target, at or below its height,
        // m_20096_ true, or past maxLifetimeTicks, detonates there.
        if (distSqToTarget < 1.44 || ey <= targetY || this.m_20096_() || this.f_19797_ > maxLifetimeTicks) {
            this.m_6034_(targetX, targetY, targetZ);
            explode(null);
        }
    }

    /**
     * Returns true if the line segment (x0,y0,z0)→(x1,y1,z1) passes through
     * the given AABB, sampled at 16 evenly spaced intervals.
     */
    private static boolean segmentIntersectsAABB(
            double x0, double y0, double z0,
            double x1, double y1, double z1,
            AABB box
    ) {
        // Tests 17 points including both ends; a move of 8 blocks puts them 0.5 apart, so a box
        // thinner than that along the path can fall between samples.
        int samples = 16;
        for (int i = 0; i <= samples; i++) {
            double t = (double) i / samples;
            double px = x0 + t * (x1 - x0);
            double py = y0 + t * (y1 - y0);
            double pz = z0 + t * (z1 - z0);
            if (box.m_82393_(px, py, pz)) return true;
        }
        return false;
    }

    // ── Explosion ─────────────────────────────────────────────────────

    private void explode(@Nullable LivingEntity directTarget) {
        // Read after any snap to the target, so the blast centers on the target or on the shell's
        // position at a direct hit.
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        Level level = m_9236_();
        ServerPlayer ownerPlayer = StratagemOwnerHelper.getOwner(level, ownerUUID);

        // Uses the registry access from m_7654_ when that is not null, else the level's own, to
        // build the two damage sources.
        RegistryAccess registryAccess = level.m_7654_() != null
                ? level.m_7654_().m_206579_()
                : level.m_9598_();
        DamageSource ballisticSource = ModDamageTypes.Sources.create(
                registryAccess, ModDamageTypes.Kind.BALLISTIC, ownerPlayer);
        DamageSource explosionSource = ModDamageTypes.Sources.create(
                registryAccess, ModDamageTypes.Kind.EXPLOSION, ownerPlayer);

        // Entity damage is applied before the explosion runs, inside
        // StratagemDamageContext.withDemolition with this shell's demolition value.
        StratagemDamageContext.withDemolition(demolition, () ->
                applyEntityDamage(level, ballisticSource, explosionSource, directTarget, x, y, z));

        // ── Block destruction via StratagemExplosion ──
        Explosion.BlockInteraction blockInteraction = safeMode
                ? Explosion.BlockInteraction.KEEP
                : Explosion.BlockInteraction.DESTROY;

        // Safe mode passes KEEP, so the explosion is still built and run but no blocks are removed
        // afterward.
        Explosion expl = new StratagemExplosion(
                level, this, x, y, z, (float) explosionRadius, false, blockInteraction, demolition);
        expl.m_46061_();

        // Block positions collected by expl are passed one by one to destroyBlockSilent, only when
        // safe mode is off.
        if (blockInteraction == Explosion.BlockInteraction.DESTROY) {
            for (BlockPos pos : expl.m_46081_()) {
                StratagemExplosion.destroyBlockSilent(level, pos, this);
            }
        }

        if (level instanceof ServerLevel) {
            CBCExplosionHelper.playHeShellExplosion(
                    level, x, y, z, (float) explosionRadius, ModSounds.EXPLOSION_HE.get());
        }

        // Removal comes last, after damage, blocks and effects.
        this.m_146870_();
    }

    private void applyEntityDamage(
            Level level,
            DamageSource ballisticSource,
            DamageSource explosionSource,
            @Nullable LivingEntity directTarget,
            double x,
            double y,
            double z
    ) {
        // 1. Direct hit — full damage (targeted directly by swept collision)
        if (directTarget != null) {
            // A direct-hit entity inside the radius also appears in the splash list below, so it
            // takes both direct and area damage.
            StratagemDamageContext.hurt(
                    directTarget,
                    ballisticSource,
                    directDamage,
                    StratagemType.ORBITAL_120MM_HE_BARRAGE,
                    BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        // 2. HE splash — full damage up to the falloff start, then quadratic falloff
        AABB areaBox = AABB.m_165882_(new Vec3(x, y, z), explosionRadius * 2, explosionRadius * 2, explosionRadius * 2);
        // The query box is a cube of side 2 * explosionRadius; the distance check below trims it
        // to a sphere.
        List<? extends Entity> nearby = level.m_6443_(Entity.class, areaBox,
                StratagemDamageContext::isDamageableEntity);
        for (Entity living : nearby) {
            double distance = Math.sqrt(living.m_20275_(x, y, z));
            // With a radius of 6, an entity at a cube corner is about 10.4 blocks away and is
            // skipped.
            if (distance > explosionRadius) continue;
            float damage = areaDamageAt(distance);
            // Zero or negative results, possible when areaMinDamage is not positive, deal no hit.
            if (damage <= 0f) continue;
            StratagemDamageContext.hurt(
                    living,
                    explosionSource,
                    damage,
                    StratagemType.ORBITAL_120MM_HE_BARRAGE,
                    BalanceField.EXPLOSION_PENETRATION_LEVEL);
        }
    }

    /**
     * With areaDamage 40, minimum 10, falloff start 2 and radius 6: distance 4 gives t 0.5 and 10
     * + 30 * 0.25 = 17.5, distance 6 gives 10.
     */
    private float areaDamageAt(double distance) {
        if (distance <= areaFalloffStart) return areaDamage;
        double denom = explosionRadius - areaFalloffStart;
        // A falloff start at or beyond the radius leaves no falloff band, so any distance past the
        // start gets the minimum.
        if (denom <= 0) return areaMinDamage;
        double t = (distance - areaFalloffStart) / denom;
        return (float) (areaMinDamage + (areaDamage - areaMinDamage) * Math.pow(1.0 - t, 2.0));
    }

    /**
     * Always returns false, whatever the source or amount.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /**
     * Stores target, config and every balance value so a reloaded shell flies and hits with its
     * original numbers.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("TargetX", targetX);
        tag.m_128347_("TargetY", targetY);
        tag.m_128347_("TargetZ", targetZ);
        tag.m_128379_("SafeMode", safeMode);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        tag.m_128350_("BalanceDirectDamage", directDamage);
        tag.m_128350_("BalanceAreaDamage", areaDamage);
        tag.m_128347_("BalanceFalloffStart", areaFalloffStart);
        tag.m_128350_("BalanceMinAreaDamage", areaMinDamage);
        tag.m_128347_("BalanceExplosionRadius", explosionRadius);
        tag.m_128405_("BalanceMaxLifetimeTicks", maxLifetimeTicks);
        tag.m_128405_("BalanceDemolition", demolition);
    }

    /**
     * Each key is applied only when present, so values from an older tag fall back to what the
     * constructor read from the current balance.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("TargetX")) targetX = tag.m_128459_("TargetX");
        if (tag.m_128441_("TargetY")) targetY = tag.m_128459_("TargetY");
        if (tag.m_128441_("TargetZ")) targetZ = tag.m_128459_("TargetZ");
        if (tag.m_128441_("SafeMode")) safeMode = tag.m_128471_("SafeMode");
        // A tag without OwnerUUID clears any owner already set.
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        if (tag.m_128441_("BalanceDirectDamage")) directDamage = tag.m_128457_("BalanceDirectDamage");
        if (tag.m_128441_("BalanceAreaDamage")) areaDamage = tag.m_128457_("BalanceAreaDamage");
        if (tag.m_128441_("BalanceFalloffStart")) areaFalloffStart = tag.m_128459_("BalanceFalloffStart");
        if (tag.m_128441_("BalanceMinAreaDamage")) areaMinDamage = tag.m_128457_("BalanceMinAreaDamage");
        if (tag.m_128441_("BalanceExplosionRadius")) explosionRadius = tag.m_128459_("BalanceExplosionRadius");
        if (tag.m_128441_("BalanceMaxLifetimeTicks")) maxLifetimeTicks = tag.m_128451_("BalanceMaxLifetimeTicks");
        if (tag.m_128441_("BalanceDemolition")) demolition = tag.m_128451_("BalanceDemolition");
    }
}
