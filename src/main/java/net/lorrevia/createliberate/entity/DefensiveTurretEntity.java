/*
 * A deployable turret that runs each server tick through a fixed pipeline. It falls under gravity,
 * then sinks and is removed when its lifetime ends or its ammo runs out. Otherwise it takes aim
 * either from a riding player's look and trigger or from a target it picks itself, and fires in
 * the way its kind's mode sets: projectiles, a heat-building laser beam, or a chained tesla arc.
 * Per-kind numbers come from a StratagemBalance that capture() rebuilds lazily from saved NBT, so
 * the entry points call capture() before reading it. Aim, ammo, beam and sink state are synced to
 * clients, while cadence counters stay server-side and are persisted.
 */
package net.lorrevia.createliberate.entity;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.init.ModTags;
import net.lorrevia.createliberate.stratagem.DefensiveBallistics;
import net.lorrevia.createliberate.stratagem.DefensiveKind;
import net.lorrevia.createliberate.stratagem.DefensiveSafety;
import net.lorrevia.createliberate.stratagem.ManualTurretCadence;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.DefensiveCollision;
import net.lorrevia.createliberate.util.DeployableHealth;
import net.lorrevia.createliberate.util.HostileTargetHelper;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DefensiveTurretEntity extends DeployableEntity implements StratagemBlastAware, OwnableEntity, StratagemGeoEntity  {
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
    /**
     * Both ratios are fractions of HEAT_CAPACITY: smoke appears from half capacity, and flames
     * plus the LASER_HOT flag from 0.8 of it.
     */
    private static final double SMOKE_HEAT_RATIO = 0.5;
    private static final double FLAME_HEAT_RATIO = 0.8;
    /**
     * Sinking lasts 20 ticks at 0.1 per tick, so the offset reaches exactly 2.0, the cap applied
     * in tickSinking.
     */
    private static final int SINK_ANIM_TICKS = 20;
    private static final float SINK_PER_TICK = 0.1f;
    /**
     * The kind is synced as its string id; kind() falls back to the machine gun sentry when the id
     * is unknown.
     */
    private static final EntityDataAccessor<String> KIND = SynchedEntityData.defineId(
            DefensiveTurretEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Integer> AMMO = SynchedEntityData.defineId(
            DefensiveTurretEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> AIM_YAW = SynchedEntityData.defineId(
            DefensiveTurretEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> AIM_PITCH = SynchedEntityData.defineId(
            DefensiveTurretEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> BEAM = SynchedEntityData.defineId(
            DefensiveTurretEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> LASER_HOT = SynchedEntityData.defineId(
            DefensiveTurretEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Stored relative to the entity's position (fireLaser subtracts position()), and
     * getBoundingBoxForCulling adds the position back.
     */
    private static final EntityDataAccessor<Vector3f> BEAM_END = SynchedEntityData.defineId(
            DefensiveTurretEntity.class, EntityDataSerializers.VECTOR3);
    private static final EntityDataAccessor<Boolean> SINKING = SynchedEntityData.defineId(
            DefensiveTurretEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> SINK_OFFSET = SynchedEntityData.defineId(
            DefensiveTurretEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Game time of the last projectile that was actually spawned; the -1000 default means no
     * recent shot at spawn.
     */
    private static final EntityDataAccessor<Long> LAST_VISUAL_SHOT = SynchedEntityData.defineId(
            DefensiveTurretEntity.class, EntityDataSerializers.LONG);
    private UUID owner;
    /**
     * UUID of the entity that destroy() notifies through onRocketGone when it resolves to a
     * HellpodEntity.
     */
    private UUID pad;
    /**
     * Null after loading from disk until capture() rebuilds it from saved, so reading it before
     * capture() in a tick would fail.
     */
    private StratagemBalance balance;
    public long lastVisualShot() { return entityData.get(LAST_VISUAL_SHOT); }
    /**
     * Raw balance NBT from the last load, written back unchanged if the turret is saved before the
     * balance is ever restored.
     */
    private CompoundTag saved = new CompoundTag();
    /**
     * health stays -1 until initialize or capture sets it; age counts only non-sinking server
     * ticks, and triggerUntil is the age up to which a held trigger keeps firing.
     */
    private float health = -1; private float baseYaw; private int age, triggerUntil;
    /**
     * Laser firing ticks counted against INITIAL_DELAY_TICKS; reset to zero on every tick the
     * turret is not firing.
     */
    private int warmup;
    private int salvoShots, salvoPause;
    private int magazineShots, reloadTicks, sweepTicks, sinkTicks;
    /**
     * shotCredit holds fractional shots, growing by RPM/1200 per firing tick; for example RPM 600
     * adds 0.5 per tick, giving one shot every two ticks.
     */
    private double shotCredit, heat; private boolean initialized, sinking, hasAimedAtTarget;
    private LivingEntity target;
    /**
     * Tesla charge ticks since the credit reached one; a discharge happens when it reaches
     * INITIAL_DELAY_TICKS.
     */
    private int arcCharge;
    private boolean triggerHeld;
    private final ManualTurretCadence manualCadence = new ManualTurretCadence();
    /**
     * The autocannon fires three-shot bursts separated by a 20-tick pause, tracked by these two
     * counters.
     */
    private int autocannonBurstCount;
    private int autocannonBurstPause;
    /**
     * Age before which the next fire sound is skipped, so rapid shots do not stack sounds.
     */
    private int nextFireSoundTick;
    public DefensiveTurretEntity(EntityType<?> type, Level level) { super(type, level); }
    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        entityData.define(LAST_VISUAL_SHOT, -1000L);
        entityData.define(KIND, "machine_gun_sentry");
        entityData.define(AMMO, 0);
        entityData.define(AIM_YAW, 0f);
        entityData.define(AIM_PITCH, 0f);
        entityData.define(BEAM, false);
        entityData.define(BEAM_END, new Vector3f());
        entityData.define(LASER_HOT, false);
        entityData.define(SINKING, false);
        entityData.define(SINK_OFFSET, 0f);
    }
    public DefensiveKind kind() {
        DefensiveKind k = DefensiveKind.byId(entityData.get(KIND));
        return k == null ? DefensiveKind.MACHINE_GUN_SENTRY : k;
    }
    public int ammo() { return entityData.get(AMMO); }
    public float aimYaw() { return entityData.get(AIM_YAW); }
    public float aimPitch() { return entityData.get(AIM_PITCH); }
    /**
     * Returns the entity yaw, which initialize and readAdditionalSaveData set from baseYaw.
     */
    public float baseYaw() { return getYRot(); }
    public boolean beamActive() { return entityData.get(BEAM); }
    public boolean laserHot() { return entityData.get(LASER_HOT); }
    public float sinkOffset() { return entityData.get(SINK_OFFSET); }
    public Vec3 beamEnd() { return new Vec3(entityData.get(BEAM_END)); }
    /**
     * Origin for aiming, line-of-sight checks, beams and arcs: 1.8 above the feet for the tesla
     * tower, 1.05 for every other kind.
     */
    public Vec3 pivot() { return position().add(0, kind() == DefensiveKind.TESLA_TOWER ? 1.8 : 1.05, 0); }
    /**
     * The culling box is raised 0.5 above and below, stretched down by the sink offset so a
     * sinking model stays drawn, and widened to cover the beam segment while a beam is shown.
     */
    @Override public AABB getBoundingBoxForCulling() {
        AABB model = getBoundingBox().inflate(0, 0.5, 0);
        model = model.minmax(model.move(0, -sinkOffset(), 0));
        return beamActive() ? model.minmax(new AABB(pivot(), position().add(beamEnd()))) : model;
    }
    /**
     * A non-finite yaw falls back to 0. Ammo and health are filled from the balance, and
     * initialized is set so capture() will not refill them later.
     */
    public void initialize(DefensiveKind kind, StratagemBalance balance, UUID owner, UUID pad, float yaw) {
        entityData.set(KIND, kind.id());
        this.balance = balance;
        this.owner = owner;
        this.pad = pad;
        baseYaw = Float.isFinite(yaw) ? yaw : 0;
        setYRot(baseYaw);
        entityData.set(AIM_YAW, baseYaw);
        entityData.set(AMMO, balance.intValue(BalanceField.AMMO_CAPACITY));
        health = balance.floatValue(BalanceField.DEPLOYABLE_HEALTH);
        initialized = true;
    }
    /**
     * After a load, the balance is restored from the saved NBT for this kind's stratagem type;
     * ammo and health are only filled when the turret was never initialized, so loaded values
     * survive.
     */
    private void capture() {
        if (balance == null) balance = CapturedStratagemBalance.restore(
                level(), kind().type(), saved);
        if (!initialized) {
            entityData.set(AMMO, balance.intValue(BalanceField.AMMO_CAPACITY));
            health = balance.floatValue(BalanceField.DEPLOYABLE_HEALTH);
            initialized = true;
        }
    }
    /**
     * Accepted only on the server, for manual kinds, from a living non-spectator who is both
     * riding and controlling this turret.
     */
    public void setTrigger(Player player, boolean held) {
        if (level().isClientSide || !kind().manual || !player.isAlive()
                || player.isSpectator() || getControllingPassenger() != player
                || player.getVehicle() != this) return;
        // A press counts when the trigger goes down fresh or when its 8-tick lease had already
        // lapsed. Each held call renews the lease: held at age 100 keeps firing through age 108.
        boolean pressed = held && (!triggerHeld || triggerUntil < age);
        triggerHeld = held; triggerUntil = held ? age + 8 : 0;
        if (!pressed || !(level() instanceof ServerLevel server)) return;
        // The balance may be null after a load, so it is captured first. The barrel takes one turn
        // step toward the look direction, then fires at once, so a fresh press needs no extra
        // tick.
        capture(); manualCadence.press(age); aim(player.getLookAngle()); fireManual(server);
    }
    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        // A sinking turret does nothing but the sink animation, not even aging.
        if (sinking) { tickSinking(); return; }
        // The beam flag is cleared every tick, and only fireLaser sets it again when the laser
        // actually fires this tick.
        capture(); age++; entityData.set(BEAM, false);
        // Gravity of 0.08 per tick with a floor of -1; horizontal motion is always zeroed.
        setDeltaMovement(0, Math.max(-1, getDeltaMovement().y - .08), 0); move(MoverType.SELF, getDeltaMovement());
        // Falling 16 blocks below the world's minimum build height removes the turret.
        if (getY() < level().getMinBuildHeight() - 16) { destroy(); return; }
        // A lifetime of zero or less means the turret never expires.
        int life = balance.intValue(BalanceField.DEPLOYED_LIFETIME_TICKS);
        if (life > 0 && age >= life) { beginSinking(); return; }
        // Ammo-fed kinds other than the grenadier battlement retire as soon as ammo reaches zero,
        // including right after the last shot of the previous tick.
        if (!kind().energy() && ammo() <= 0
                && kind() != DefensiveKind.GRENADIER_BATTLEMENT) {
            beginSinking(); return;
        }
        // The reload delay counts down every tick, whether or not the turret is firing.
        if (reloadTicks > 0) reloadTicks--;
        Vec3 aim = null; boolean fire = false;
        if (kind().manual) {
            if (getControllingPassenger() instanceof Player player && player.isAlive() && !player.isSpectator()) {
                // Fires while the trigger lease is unexpired. The ammo readout is refreshed every
                // 10 ticks, except on the HMG emplacement.
                aim = player.getLookAngle(); fire = triggerHeld && triggerUntil >= age;
                if (kind() != DefensiveKind.HMG_EMPLACEMENT && age % 10 == 0) player.displayClientMessage(Component.translatable(
                        "stratagem.createliberate.turret_ammo", ammo()), true);
            } else triggerUntil = 0;
        } else {
            // An invalid target is dropped, and a new one is searched only every fifth tick to
            // limit entity scans.
            if (!validTarget(target)) { target = null; hasAimedAtTarget = false; }
            if (target == null && age % 5 == 0) target = selectBestTarget(server,
                    balance.value(BalanceField.SEARCH_RADIUS), null);
            if (target != null) {
                // Indirect kinds point the barrel along the computed launch velocity instead of
                // straight at the target, and fire only once aim() reports the barrel has arrived.
                if (kind().indirect()) {
                    ShotPath path = mortarPath(target);
                    if (path != null) {
                        aim = path.velocity().normalize(); fire = aim(aim);
                    }
                } else { aim = target.getBoundingBox().getCenter().subtract(pivot()).normalize(); fire = aim(aim); }
                if (fire) hasAimedAtTarget = true;
            }
        }
        // For manual kinds the aim() result is ignored; only the trigger decides firing, and the
        // barrel takes one turn step per tick.
        if (kind().manual && aim != null) aim(aim);
        if (sweepTicks > 0) sweepTicks--;
        // Firing is suppressed whenever a hostile stands inside the shot's blast radius.
        if (fire && hasEnemyInsideBlastRadius(server)) fire = false;
        if (!fire) {
            // Capping the credit at one stops it from building into a burst while idle. Warmup and
            // arc charge restart, and the laser cools by COOL_PER_SECOND/20 per tick, down to
            // zero.
            shotCredit = Math.min(shotCredit, 1); warmup = 0; arcCharge = 0;
            if (kind().manual) {
                manualCadence.press(age);
                if (triggerUntil < age) triggerHeld = false;
            }
            if (kind().mode == DefensiveKind.Mode.LASER) heat = Math.max(0, heat
                    - balance.value(BalanceField.COOL_PER_SECOND) / 20);
            emitOverheatParticles(server);
            return;
        }
        // Manual kinds are paced by manualCadence, not by shot credit, salvos or reloads.
        if (kind().manual) { fireManual(server); return; }
        if (reloadTicks > 0) return;
        // The pause only counts down while the turret wants to fire. With a pause of 3, two ticks
        // return and the third reaches zero and goes on to fire.
        if (salvoPause > 0 && --salvoPause > 0) return;
        if (kind() == DefensiveKind.AUTOCANNON_SENTRY && autocannonBurstPause > 0
                && --autocannonBurstPause > 0) return;
        if (kind().mode == DefensiveKind.Mode.LASER) {
            // The laser deals nothing until warmup exceeds INITIAL_DELAY_TICKS. After that, heat
            // grows by HEAT_PER_SECOND/20 per tick, and reaching capacity explodes the turret
            // instead of firing.
            if (++warmup <= balance.intValue(BalanceField.INITIAL_DELAY_TICKS)) return;
            heat += balance.value(BalanceField.HEAT_PER_SECOND) / 20;
            emitOverheatParticles(server);
            if (heat >= balance.value(BalanceField.HEAT_CAPACITY)) {
                explodeFromOverheat(server); destroy(); return;
            }
            fireLaser(server); return;
        }
        // RPM/1200 is RPM/60 shots per second spread over 20 ticks.
        shotCredit += balance.value(BalanceField.RPM) / 1200;
        // The tesla waits for a full credit, then charges for INITIAL_DELAY_TICKS ticks, with a
        // charge sound on the first tick and sparks on every other tick. It then discharges and
        // resets both counters.
        if (kind().mode == DefensiveKind.Mode.ARC) {
            if (shotCredit < 1) return;
            if (arcCharge == 0) server.playSound(null, blockPosition(), ModSounds.TESLA_CHARGE.get(),
                    SoundSource.BLOCKS, .8f, 1);
            Vec3 c = pivot();
            if (arcCharge % 2 == 0) server.sendParticles(ParticleTypes.ELECTRIC_SPARK, c.x, c.y, c.z, 8, .25, .3, .25, .015);
            if (++arcCharge >= balance.intValue(BalanceField.INITIAL_DELAY_TICKS)) {
                fireArc(server); arcCharge = 0; shotCredit = 0;
            }
            return;
        }
        // At most 128 shots per tick. Ammo-fed kinds stop when ammo runs out mid-loop.
        int shots = Math.min(128, (int) shotCredit);
        for (int i = 0; i < shots && (kind().energy() || ammo() > 0); i++) {
            boolean fired = switch (kind().mode) {
                case ARC -> fireArc(server);
                default -> fireProjectile(server);
            };
            // A failed shot keeps at most one credit, so the next tick retries without a backlog.
            if (!fired) { shotCredit = Math.min(shotCredit, 1); break; }
            shotCredit--;
            if (!kind().energy()) entityData.set(AMMO, ammo() - 1);
            // When a magazine empties and ammo remains, the turret reloads for RELOAD_DELAY_TICKS
            // and loses its credit. If ammo is gone, no reload is set, because the turret sinks
            // next tick.
            if (balance.has(BalanceField.MAGAZINE_SIZE)
                    && ++magazineShots >= balance.intValue(BalanceField.MAGAZINE_SIZE) && ammo() > 0) {
                magazineShots = 0; reloadTicks = balance.intValue(BalanceField.RELOAD_DELAY_TICKS); shotCredit = 0; break;
            }
            // After a full salvo the turret pauses SALVO_GAP_TICKS. Credit is set to one so the
            // first shot after the pause is not delayed.
            if (balance.has(BalanceField.SHOTS_PER_SALVO) && ++salvoShots >= balance.intValue(BalanceField.SHOTS_PER_SALVO)) {
                salvoShots = 0; salvoPause = balance.intValue(BalanceField.SALVO_GAP_TICKS); shotCredit = 1; break;
            }
            // Every third autocannon shot starts a 20-tick pause, counted down at the autocannon
            // check above.
            if (kind() == DefensiveKind.AUTOCANNON_SENTRY && ++autocannonBurstCount >= 3) {
                autocannonBurstCount = 0; autocannonBurstPause = 20; shotCredit = 1; break;
            }
        }
    }
    /**
     * A radius of zero or less never blocks. Otherwise the box query only gathers candidates, and
     * DefensiveSafety.blocksShot decides using the squared distance.
     */
    private boolean hasEnemyInsideBlastRadius(ServerLevel server) {
        double radius = DefensiveSafety.blastRadius(kind(), balance);
        return radius > 0 && !server.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius),
                entity -> entity.isAlive() && HostileTargetHelper.isHostileToHelldiver(entity)
                        && DefensiveSafety.blocksShot(distanceToSqr(entity), radius)).isEmpty();
    }
    /**
     * Up to 128 shots while the cadence reports ready; each one spends one ammo and reports the
     * RPM to the cadence. A failed spawn re-presses the cadence and stops the loop.
     */
    private void fireManual(ServerLevel server) {
        if (isRemoved() || ammo() <= 0 || hasEnemyInsideBlastRadius(server)) return;
        for (int i = 0; i < 128 && ammo() > 0
                && manualCadence.ready(age); i++) {
            if (!fireProjectile(server)) { manualCadence.press(age); return; }
            entityData.set(AMMO, ammo() - 1);
            manualCadence.fired(balance.intValue(BalanceField.RPM));
        }
    }
    /**
     * Tesla targets are any living entity except this turret, other deployables, blacklisted
     * entity types and creative or spectator players, so survival players and non-hostile mobs can
     * be struck.
     */
    private boolean teslaTarget(LivingEntity entity) { return entity != this && !(entity instanceof DeployableEntity)
            && entity.isAlive() && !entity.getType().is(ModTags.EntityTypes
                    .TESLA_TOWER_TARGET_BLACKLIST) && !(entity instanceof Player player
                            && (player.isCreative() || player.isSpectator())); }
    /**
     * A target must lie between MIN_TARGET_RANGE, which defaults to 0, and SEARCH_RADIUS, compared
     * as squared distances. Tesla kinds use teslaTarget, and all other kinds require hostility to
     * helldivers.
     */
    private boolean validTarget(LivingEntity entity) {
        if (entity == null || !entity.isAlive() || (kind().mode == DefensiveKind.Mode.ARC
                ? !teslaTarget(entity) : !HostileTargetHelper.isHostileToHelldiver(entity))) return false;
        double range = entity.distanceToSqr(this);
        if (range > Math.pow(balance.value(BalanceField.SEARCH_RADIUS), 2)
                || range < Math.pow(balance.valueOr(BalanceField.MIN_TARGET_RANGE, 0), 2)) return false;
        // Indirect fire needs open sky above the target's head, a visible launch point and a
        // ballistic arc that no block interrupts.
        if (kind().indirect()) {
            ShotPath path = mortarPath(entity);
            return headIsUnobstructed(entity) && path != null && visible(pivot(), path.start())
                    && DefensiveBallistics.clearPath(path.start(), path.velocity(),
                    balance.value(BalanceField.GRAVITY), path.ticks(), this::visible);
        }
        // Direct fire only needs an unobstructed line from the pivot to the centre of the target's
        // box.
        return visible(pivot(), entity.getBoundingBox().getCenter());
    }
    /**
     * Visible means the DefensiveCollision block raycast between the two points misses.
     */
    private boolean visible(Vec3 from, Vec3 to) {
        return DefensiveCollision.blocks(level(), this, from, to).getType() == HitResult.Type.MISS;
    }
    private record ShotPath(Vec3 start, Vec3 velocity, int ticks) {}
    /**
     * Top centre of the bounding box, the aim point for arcing shots.
     */
    private Vec3 headPoint(LivingEntity entity) {
        var box = entity.getBoundingBox();
        return new Vec3(box.getCenter().x, box.maxY, box.getCenter().z);
    }
    /**
     * A ray from the head straight up to the maximum build height must be clear, so shells
     * dropping from above can reach a target under a roof only when no block is in the way.
     */
    private boolean headIsUnobstructed(LivingEntity entity) {
        Vec3 head = headPoint(entity);
        return visible(head, new Vec3(head.x, level().getMaxBuildHeight(), head.z));
    }
    /**
     * Shells launch 0.6 above the pivot toward the target's head. Null means the ballistics found
     * no trajectory within the speed, flight-time, gravity and arc-height limits.
     */
    private ShotPath mortarPath(LivingEntity entity) {
        Vec3 origin = pivot().add(0, .6, 0); Vec3 relative = headPoint(entity).subtract(origin);
        var trajectory = DefensiveBallistics.optimalTrajectory(relative,
                balance.value(BalanceField.PROJECTILE_SPEED),
                balance.intValue(BalanceField.MAX_FLIGHT_TICKS), balance.value(BalanceField.GRAVITY),
                balance.value(BalanceField.MIN_ARC_HEIGHT));
        return trajectory == null ? null : new ShotPath(origin, trajectory.velocity(), trajectory.ticks());
    }
    /**
     * Yaw follows the Minecraft convention atan2(-x, z): direction (0,0,1) gives 0 and (-1,0,0)
     * gives 90. Pitch is the negated arcsine of y, so looking straight up gives -90.
     */
    private boolean aim(Vec3 direction) {
        float wantedYaw = (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
        float wantedPitch = (float) -Math.toDegrees(Math.asin(Mth.clamp(direction.y, -1, 1)));
        // The grenadier battlement can only swing 85 degrees to either side of its placement yaw.
        if (kind() == DefensiveKind.GRENADIER_BATTLEMENT) wantedYaw = baseYaw + Mth.clamp(
                Mth.wrapDegrees(wantedYaw - baseYaw), -85, 85);
        // Pitch limits: indirect kinds -89 to 60, flame -90 to 90, others -85 to 60, with negative
        // meaning upward.
        wantedPitch = Mth.clamp(wantedPitch,
                kind().indirect() ? -89f : kind().mode == DefensiveKind.Mode.FLAME ? -90f : -85f,
                kind().mode == DefensiveKind.Mode.FLAME ? 90f : 60f);
        // Both axes turn by TURN_SPEED/20 degrees per tick; TURN_SPEED 180 gives 9 degrees per
        // tick, so a 90-degree swing takes 10 ticks. The result is true only once both axes are
        // within 0.01 degrees.
        float speed = (float) balance.value(BalanceField.TURN_SPEED) / 20;
        entityData.set(AIM_YAW, Mth.approachDegrees(aimYaw(), wantedYaw, speed));
        entityData.set(AIM_PITCH, Mth.approachDegrees(aimPitch(), wantedPitch, speed));
        return Math.abs(Mth.wrapDegrees(wantedYaw - aimYaw())) <= .01f &&
                Math.abs(wantedPitch - aimPitch()) <= .01f;
    }
    /**
     * Shots follow the current synced barrel angle, not the exact target direction.
     */
    private Vec3 direction() { return Vec3.directionFromRotation(aimPitch(), aimYaw()); }
    /**
     * The grenadier and HMG play on every shot; other kinds are throttled to 6, 10, 12 or 20 ticks
     * between sounds depending on kind.
     */
    private void playFireSound(ServerLevel server) {
        if (kind() != DefensiveKind.GRENADIER_BATTLEMENT && kind()
                != DefensiveKind.HMG_EMPLACEMENT && age < nextFireSoundTick) return;
        RegistryObject<SoundEvent> sound = switch (kind()) {
            case MACHINE_GUN_SENTRY -> ModSounds.TURRET_MACHINE_GUN;
            case GATLING_SENTRY -> ModSounds.TURRET_GATLING;
            case HMG_EMPLACEMENT -> ModSounds.TURRET_HMG;
            case AUTOCANNON_SENTRY -> ModSounds.TURRET_AUTOCANNON;
            case ANTI_TANK_EMPLACEMENT -> ModSounds.TURRET_ANTI_TANK;
            case ROCKET_SENTRY -> ModSounds.TURRET_ROCKET;
            case MORTAR_SENTRY -> ModSounds.TURRET_MORTAR;
            case EMS_MORTAR_SENTRY -> ModSounds.TURRET_EMS_MORTAR;
            case GAS_MORTAR_SENTRY -> ModSounds.TURRET_GAS_MORTAR;
            case GRENADIER_BATTLEMENT -> ModSounds.TURRET_GRENADIER;
            case FLAME_SENTRY -> ModSounds.TURRET_FLAME;
            default -> ModSounds.TURRET_MACHINE_GUN;
        };
        nextFireSoundTick = age + switch (kind()) {
            case HMG_EMPLACEMENT -> 0;
            case AUTOCANNON_SENTRY, ANTI_TANK_EMPLACEMENT -> 6;
            case ROCKET_SENTRY -> 12;
            case MORTAR_SENTRY, EMS_MORTAR_SENTRY, GAS_MORTAR_SENTRY -> 10;
            case GRENADIER_BATTLEMENT -> 0;
            default -> 20;
        };
        Vec3 c = pivot();
        server.playSound(null, c.x, c.y, c.z, sound.get(), SoundSource.BLOCKS, .9f, 1);
    }
    /**
     * By default a projectile leaves 0.9 ahead of the pivot along the barrel at PROJECTILE_SPEED.
     */
    private boolean fireProjectile(ServerLevel server) {
        DefensiveProjectileEntity projectile = ModEntities.DEFENSIVE_PROJECTILE.get().create(server);
        if (projectile == null) return false;
        Vec3 origin = pivot().add(direction().scale(.9));
        Vec3 velocity = direction().scale(balance.value(BalanceField.PROJECTILE_SPEED));
        // Indirect shots recompute the arc to the current target and give up if it is gone or
        // blocked. Flame shots start at the pivot with a random spread of three quarters of
        // SPREAD_HALF_ANGLE.
        if (kind().indirect() && target != null) {
            ShotPath path = mortarPath(target);
            if (path == null || !DefensiveBallistics.clearPath(path.start(), path.velocity(),
                    balance.value(BalanceField.GRAVITY), path.ticks(), this::visible)) return false;
            origin = path.start(); velocity = path.velocity();
        } else if (kind().mode == DefensiveKind.Mode.FLAME) {
            origin = pivot(); velocity = DefensiveBallistics.spreadDirection(direction(),
                    balance.value(BalanceField.SPREAD_HALF_ANGLE) * .75,
                    random.nextDouble(), random.nextDouble()).scale(
                            balance.value(BalanceField.PROJECTILE_SPEED));
        }
        // The launch point must be visible from the pivot so shots do not spawn through a wall.
        if (!visible(pivot(), origin)) return false;
        // When a player is riding a manual kind, that rider's UUID is credited for the shot
        // instead of the turret's owner.
        projectile.initialize(kind(), balance, kind().manual && getControllingPassenger() != null
                ? getControllingPassenger().getUUID() : owner, getUUID());
        projectile.moveTo(origin); projectile.setDeltaMovement(velocity);
        if (!server.addFreshEntity(projectile)) return false;
        // The visual shot time and sound are recorded only after the world accepts the projectile.
        entityData.set(LAST_VISUAL_SHOT, server.getGameTime()); playFireSound(server); return true;
    }
    /**
     * The tesla picks a random candidate. Light guns prefer the nearest, but when two squared
     * distances are within 20 percent of their mean they prefer lower health. For example 100 and
     * 110 differ by 10, under the threshold of 21, so health decides.
     */
    private LivingEntity selectBestTarget(ServerLevel server, double radius, LivingEntity exclude) {
        DefensiveKind kind = kind();
        List<LivingEntity> candidates = server.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(radius), entity -> entity != exclude && validTarget(entity));
        if (candidates.isEmpty()) return null;
        if (kind == DefensiveKind.TESLA_TOWER) return candidates.get(random.nextInt(candidates.size()));
        if (kind == DefensiveKind.MACHINE_GUN_SENTRY || kind == DefensiveKind.GATLING_SENTRY || kind == DefensiveKind.FLAME_SENTRY) {
            return candidates.stream().min((a, b) -> {
                double da = distanceToSqr(a), db = distanceToSqr(b);
                double ha = a.getHealth(), hb = b.getHealth();
                double distDiff = Math.abs(da - db);
                double avgDist = (da + db) / 2;
                double threshold = avgDist * 0.2;
                if (distDiff > threshold) return Double.compare(da, db);
                return Double.compare(ha, hb);
            }).orElse(null);
        }
        // Autocannon and rocket sentries use the same distance band but prefer the healthier
        // target. All other kinds simply take the nearest.
        if (kind == DefensiveKind.AUTOCANNON_SENTRY || kind == DefensiveKind.ROCKET_SENTRY) {
            return candidates.stream().min((a, b) -> {
                double da = distanceToSqr(a), db = distanceToSqr(b);
                double ha = a.getHealth(), hb = b.getHealth();
                double distDiff = Math.abs(da - db);
                double avgDist = (da + db) / 2;
                double threshold = avgDist * 0.2;
                if (distDiff > threshold) return Double.compare(da, db);
                return Double.compare(hb, ha);
            }).orElse(null);
        }
        return candidates.stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
    }
    /**
     * Nearest valid entity in search range other than the current one, without the per-kind
     * preferences.
     */
    private LivingEntity findOtherTarget(ServerLevel server, LivingEntity current) {
        double radius = balance.value(BalanceField.SEARCH_RADIUS);
        return server.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius),
                entity -> entity != current && validTarget(entity)).stream()
                .min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
    }
    /**
     * Beam reach is BEAM_RANGE or, when that is absent, SEARCH_RADIUS. It is cut short at the
     * first block, then at the first living entity that is not riding this turret.
     */
    private void fireLaser(ServerLevel server) {
        Vec3 start = pivot();
        Vec3 end = start.add(direction().scale(balance.valueOr(BalanceField.BEAM_RANGE,
                balance.value(BalanceField.SEARCH_RADIUS))));
        BlockHitResult block = DefensiveCollision.blocks(server, this, start, end);
        if (block.getType() != HitResult.Type.MISS) end = block.getLocation();
        EntityHitResult entityHit = DefensiveCollision.entity(server, this, start, end,
                entity -> entity instanceof LivingEntity living && living.isAlive() && !hasPassenger(entity));
        if (entityHit != null && entityHit.getEntity() instanceof LivingEntity living) {
            end = entityHit.getLocation();
            // Damage per tick is DIRECT_DAMAGE times RPM/1200; DIRECT_DAMAGE 10 at RPM 600 deals 5
            // per tick. Invulnerability frames are cleared so every tick lands, and ignition is
            // IGNITE_DURATION_TICKS converted to seconds, at least one.
            if (HostileTargetHelper.isStratagemTarget(living, server)) {
                living.invulnerableTime = 0;
                var source = ModDamageTypes.Sources.create(server.registryAccess(),
                        ModDamageTypes.Kind.LASER, this);
                StratagemDamageContext.hurt(living, source,
                        balance.floatValue(BalanceField.DIRECT_DAMAGE) * balance.floatValue(BalanceField.RPM) / 1200f,
                        balance.intValue(BalanceField.LASER_PENETRATION_LEVEL));
                living.setSecondsOnFire(Math.max(1, balance.intValue(BalanceField.IGNITE_DURATION_TICKS) / 20));
            }
        }
        // The beam still stops at and renders to an entity that is not a valid stratagem target;
        // it just deals no damage.
        entityData.set(BEAM_END, end.subtract(position()).toVector3f());
        entityData.set(BEAM, true);
    }

    /**
     * With a capacity of 100, heat 60 gives one smoke puff per tick. Heat 85 gives three puffs,
     * two flames and sets LASER_HOT for the client.
     */
    private void emitOverheatParticles(ServerLevel server) {
        if (kind().mode != DefensiveKind.Mode.LASER || balance == null) return;
        double capacity = balance.value(BalanceField.HEAT_CAPACITY);
        entityData.set(LASER_HOT, heat >= capacity * FLAME_HEAT_RATIO);
        if (heat < capacity * SMOKE_HEAT_RATIO) return; // no overheat effect below ~50%
        Vec3 c = pivot(); double ratio = Math.max(0, Math.min(1, heat / capacity));
        server.sendParticles(ParticleTypes.SMOKE, c.x, c.y, c.z,
                ratio >= FLAME_HEAT_RATIO ? 3 : 1, .22, .18, .22, .015);
        if (heat >= capacity * FLAME_HEAT_RATIO) server.sendParticles(ParticleTypes.FLAME,
                c.x, c.y, c.z, 2, .18, .12, .18, .02);
    }
    /**
     * The overheat blast reuses the incendiary mines balance from the server's balance manager.
     */
    private void explodeFromOverheat(ServerLevel server) {
        StratagemBalance incendiary = StratagemBalanceManager.get(server).get(StratagemType.INCENDIARY_MINES);
        MineEntity.triggerIncendiaryExplosion(server, this, owner, true,
                getX(), getY(), getZ(), incendiary);
    }
    /**
     * Safe to call repeatedly. The synced SINKING flag makes isAlive false on both sides, and
     * riders are ejected at once.
     */
    private void beginSinking() {
        if (sinking || isRemoved()) return;
        sinking = true; sinkTicks = SINK_ANIM_TICKS; target = null; triggerHeld = false;
        entityData.set(BEAM, false); entityData.set(SINKING, true);
        setDeltaMovement(Vec3.ZERO); ejectPassengers();
    }

    /**
     * Each tick lowers the model by 0.1, capped at 2, and removes the turret when the countdown
     * ends.
     */
    private void tickSinking() {
        setDeltaMovement(Vec3.ZERO);
        entityData.set(SINK_OFFSET, Math.min(2, entityData.get(SINK_OFFSET) + SINK_PER_TICK));
        if (--sinkTicks <= 0) destroy();
    }

    /**
     * The chain strikes up to CHAIN_TARGETS entities. Each link deals indiscriminate damage and
     * applies slowness and weakness, then jumps to the nearest unstruck tesla target within
     * CHAIN_RADIUS of the last hit point that is in line of sight.
     */
    private boolean fireArc(ServerLevel server) {
        if (!validTarget(target)) return false;
        Set<LivingEntity> struck = new HashSet<>();
        LivingEntity current = target; Vec3 previous = pivot();
        var source = ModDamageTypes.Sources.create(server.registryAccess(),
                ModDamageTypes.Kind.BALLISTIC, this);
        for (int i = 0; i < balance.intValue(BalanceField.CHAIN_TARGETS) && current != null; i++) {
            // The hit entity enters the struck set before the checks, so the chain never returns
            // to it.
            Vec3 point = current.getBoundingBox().getCenter(); struck.add(current);
            if (teslaTarget(current)) {
                current.invulnerableTime = 0;
                StratagemDamageContext.hurtIndiscriminately(current, source,
                        balance.floatValue(BalanceField.DIRECT_DAMAGE),
                        balance.intValue(BalanceField.BALLISTIC_PENETRATION_LEVEL));
                current.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                        balance.intValue(BalanceField.SECOND_EFFECT_DURATION_TICKS),
                        balance.intValue(BalanceField.EFFECT_AMPLIFIER)));
                current.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,
                        balance.intValue(BalanceField.SECOND_EFFECT_DURATION_TICKS),
                        balance.intValue(BalanceField.SECOND_EFFECT_AMPLIFIER)));
            }
            // 24 spark particles are drawn evenly along each link, starting at the previous point.
            Vec3 delta = point.subtract(previous);
            for (int step = 0; step < 24; step++) { Vec3 p = previous.add(
                    delta.scale(step / 24.0));
                server.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x,
                        p.y, p.z, 1, .05, .05, .05, 0); }
            previous = point; Vec3 origin = point; double radius = balance.value(BalanceField.CHAIN_RADIUS);
            // The box only gathers candidates; the real radius test uses each entity's feet
            // position against the centre of the last one hit.
            current = server.getEntitiesOfClass(LivingEntity.class, new AABB(point, point).inflate(radius),
                    entity -> teslaTarget(entity) && !struck.contains(entity)
                            && entity.position().distanceToSqr(origin) <= radius * radius
                            && visible(origin, entity.getBoundingBox().getCenter()))
                    .stream().min(Comparator.comparingDouble(entity ->
                            entity.position().distanceToSqr(origin))).orElse(null);
        }
        // Returns true even when the chain ended early, so the caller always resets charge and
        // credit.
        server.playSound(null, blockPosition(), ModSounds.TESLA_DISCHARGE.get(), SoundSource.BLOCKS, .8f, 1);
        return true;
    }
    /**
     * Only manual kinds can be mounted, and not while sneaking or spectating. Mounting happens on
     * the server, only when the seat is empty and ammo remains, but both sides report success.
     */
    @Override public InteractionResult interact(Player player, InteractionHand hand) {
        if (!kind().manual || player.isShiftKeyDown() || player.isSpectator()) return InteractionResult.PASS;
        if (!level().isClientSide && getPassengers().isEmpty() && ammo() > 0) {
            player.startRiding(this);
            player.displayClientMessage(Component.translatable(
                    kind() == DefensiveKind.ANTI_TANK_EMPLACEMENT
                            ? "stratagem.createliberate.anti_tank_controls"
                            : "stratagem.createliberate.turret_controls"), false);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }
    /**
     * Manual kinds seat exactly one passenger.
     */
    @Override protected boolean canAddPassenger(Entity passenger) { return kind().manual && getPassengers().isEmpty(); }
    @Override @Nullable public LivingEntity getControllingPassenger() {
        for (Entity passenger : getPassengers()) if (passenger instanceof Player player) return player;
        return null;
    }
    /**
     * The rider sits 0.8 behind the pivot along the aim yaw and 0.2 up, so they swing around with
     * the barrel.
     */
    @Override protected void positionRider(Entity passenger, Entity.MoveFunction update) {
        if (!hasPassenger(passenger)) return;
        Vec3 offset = Vec3.directionFromRotation(0, aimYaw()).scale(-0.8);
        update.accept(passenger, getX() + offset.x, getY() + .2, getZ() + offset.z);
    }
    @Override public boolean isPickable() { return true; }
    /**
     * Reads the synced flag so clients also treat a sinking turret as dead.
     */
    @Override public boolean isAlive() { return !isRemoved() && !entityData.get(SINKING); }
    @Override public boolean canBeCollidedWith() { return true; }
    @Override public boolean isPushable() { return false; }
    /**
     * Non-finite or non-positive damage is ignored. A sneaking player's hit on the grenadier
     * battlement dismantles it at once.
     */
    @Override public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isRemoved() || !Float.isFinite(amount) || amount <= 0) return false;
        if (kind() == DefensiveKind.GRENADIER_BATTLEMENT && source.getEntity() instanceof Player player
                && player.isShiftKeyDown()) { destroy(); return true; }
        capture();
        // Fire damage is scaled by FIRE_DAMAGE_MULTIPLIER, which defaults to 1.
        if (source.is(DamageTypeTags.IS_FIRE)) amount *= balance.valueOr(BalanceField.FIRE_DAMAGE_MULTIPLIER, 1);
        // hurtMarked is cleared so the hit does not flag a velocity update for clients; the turret
        // stays put.
        health = DeployableHealth.afterDamage(health, amount); hurtMarked = false;
        if (health <= 0) destroy(); return true;
    }
    /**
     * Guarded by isRemoved so a second call does nothing. Riders are ejected before the smoke and
     * pod notification.
     */
    private void destroy() {
        if (isRemoved()) return; ejectPassengers();
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.SMOKE, getX(), getY() + .5, getZ(), 12, .5, .4, .5, .02);
            if (pad != null && server.getEntity(pad) instanceof HellpodEntity pod) pod.onRocketGone();
        }
        discard();
    }
    @Nullable public UUID getOwnerUUID() { return owner; }
    /**
     * Resolves the owner only on the server and only while it is a loaded living entity.
     */
    @Nullable public LivingEntity getOwner() { return owner == null || !(level() instanceof ServerLevel server)
            ? null : server.getEntity(owner) instanceof LivingEntity living ? living : null; }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("Kind", kind().id()); tag.putInt("Ammo", ammo());
        tag.putInt("Age", age); tag.putFloat("Health", health);
        tag.putFloat("BaseYaw", baseYaw); tag.putFloat("AimYaw", aimYaw());
        tag.putFloat("AimPitch", aimPitch()); tag.putDouble("ShotCredit", shotCredit);
        tag.putDouble("Heat", heat); tag.putBoolean("Initialized", initialized);
        tag.putBoolean("Sinking", sinking); tag.putInt("SinkTicks", sinkTicks);
        tag.putInt("SalvoShots", salvoShots); tag.putInt("SalvoPause", salvoPause);
        tag.putInt("MagazineShots", magazineShots); tag.putInt("ReloadTicks", reloadTicks);
        tag.putInt("SweepTicks", sweepTicks); tag.putBoolean("HasAimedAtTarget", hasAimedAtTarget);
        tag.putFloat("SinkOffset", sinkOffset());
        // The manual cadence is stored as the time remaining, so it can be re-based on the loaded
        // age.
        tag.putDouble("ManualShotCooldown", manualCadence.remaining(age));
        tag.putInt("AutocannonBurstCount", autocannonBurstCount);
        tag.putInt("AutocannonBurstPause", autocannonBurstPause);
        if (owner != null) tag.putUUID("Owner", owner);
        if (pad != null) tag.putUUID("Pad", pad);
        // A balance never restored since load is written back from the raw saved tag.
        tag.put("Balance", balance == null ? saved : CapturedStratagemBalance.save(balance));
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        // An unknown kind id leaves the current synced kind unchanged.
        DefensiveKind loadedKind = DefensiveKind.byId(tag.getString("Kind"));
        if (loadedKind != null) entityData.set(KIND, loadedKind.id());
        entityData.set(AMMO, Math.max(0, tag.getInt("Ammo")));
        age = Math.max(0, tag.getInt("Age")); health = tag.getFloat("Health");
        baseYaw = tag.getFloat("BaseYaw"); setYRot(baseYaw);
        entityData.set(AIM_YAW, tag.getFloat("AimYaw")); entityData.set(AIM_PITCH, tag.getFloat("AimPitch"));
        // Credit is clamped to 0 to 1 so a reload cannot fire a saved backlog.
        shotCredit = Math.max(0, Math.min(1, tag.getDouble("ShotCredit")));
        heat = Math.max(0, tag.getDouble("Heat")); initialized = tag.getBoolean("Initialized");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        pad = tag.hasUUID("Pad") ? tag.getUUID("Pad") : null;
        saved = tag.getCompound("Balance").copy();
        // Clearing balance makes the next capture() rebuild it from saved. A turret saved mid-sink
        // with no ticks left restarts the full 20-tick countdown.
        balance = null; sinking = tag.getBoolean("Sinking"); sinkTicks = Math.max(0, tag.getInt("SinkTicks"));
        if (sinking && sinkTicks == 0) sinkTicks = SINK_ANIM_TICKS;
        entityData.set(SINKING, sinking); entityData.set(SINK_OFFSET, Math.max(0, tag.getFloat("SinkOffset")));
        // Trigger and charge states are not restored, so a reloaded manual turret waits for a
        // fresh press.
        triggerUntil = 0; warmup = 0; triggerHeld = false; arcCharge = 0;
        manualCadence.restore(age, tag.getDouble("ManualShotCooldown"));
        salvoShots = Math.max(0, tag.getInt("SalvoShots")); salvoPause = Math.max(0, tag.getInt("SalvoPause"));
        magazineShots = Math.max(0, tag.getInt("MagazineShots")); reloadTicks = Math.max(0, tag.getInt("ReloadTicks"));
        sweepTicks = Math.max(0, tag.getInt("SweepTicks")); hasAimedAtTarget = tag.getBoolean("HasAimedAtTarget");
        autocannonBurstCount = Math.max(0, tag.getInt("AutocannonBurstCount"));
        autocannonBurstPause = Math.max(0, tag.getInt("AutocannonBurstPause"));
    }
}
