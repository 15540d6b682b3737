/*
 * Drives a drop pod on the server, moving it down each tick in steps of at most half a block at a
 * speed set by its payload, breaking some blocks in its path, damaging living entities it passes
 * through, and stopping on the highest block or Shulker top it meets. On touchdown it plays a
 * sound, deals radial impact damage and spawns the entity for its PayloadKind, rebuilt from the
 * balance snapshot stored by the payload setters. After onRocketGone is called, including when a
 * spawn fails, it waits, sinks a little each tick and removes itself. Damage can remove it sooner,
 * and its health, payload data and timers are kept in save data.
 */
package net.lorrevia.createliberate.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Hellpod: a drop container that falls to the ground and deploys the stratagem payload.
 * Once the payload is gone it sinks into the ground and is removed. Sized 1×1×1/16.
 */
public class HellpodEntity extends Entity implements GeoEntity, StratagemBlastAware {

    /**
     * Negated to 3.0, this is the distance fallen per tick for rocket and hellbomb pods, and for
     * captured payloads whose snapshot fall_speed is not positive.
     */
    private static final double FALL_SPEED = -3.0;
    /**
     * Largest single sub-step, so a 3.0 fall runs as six 0.5 steps and each step checks for
     * support before moving.
     */
    private static final double FALL_STEP = 0.5;
    /**
     * Ticks between onRocketGone and the start of the sink motion.
     */
    private static final int SINK_DELAY_TICKS = 600;
    private static final int SINK_ANIM_TICKS = 20;
    /**
     * 20 sink ticks at 0.025 each lower the pod 0.5 blocks in total before it is removed.
     */
    private static final double SINK_PER_TICK = 0.025;

    /**
     * Chooses the entity that deployPayload spawns, and whether health comes from a captured
     * snapshot or from shared balance; ROCKET is the default.
     */
    public enum PayloadKind {
        ROCKET,
        HELLBOMB,
        DEFENSIVE,
        MINES,
        SHIELD,
        SUPPORT_WEAPON
    }

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * UUIDs of entities already hurt by the fall, so each one takes fall damage at most once per
     * pod across all sub-steps and ticks; this set is not saved.
     */
    private final java.util.Set<java.util.UUID> fallDamagedEntities = new java.util.HashSet<>();
    /**
     * health -1 means not yet set and maxHealth 0 means unknown; captureHealth fills both on first
     * use.
     */
    private float health = -1f, maxHealth;
    /**
     * Runs its body only until maxHealth is positive. Captured payloads read deployable_health
     * from their snapshot, hellbombs use hellbomb balance and all other kinds use the solo silo
     * entry; a non-positive result falls back to 20. Health then starts at max, or a loaded value
     * is clamped, e.g. loaded 50 with max 30 becomes 30.
     */
    private void captureHealth() {
        if (maxHealth > 0f) return;
        if (hasCapturedPayload())
            maxHealth = (float) defensiveBalance.m_128459_("deployable_health");
        else if (payloadKind == PayloadKind.HELLBOMB)
            maxHealth = net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager.getHellbomb(m_9236_()).maxHealth();
        else
            maxHealth = net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager.get(m_9236_()).get(net.lorrevia.createliberate.stratagem.StratagemType.PAYLOAD_SOLO_SILO).floatValue(net.lorrevia.createliberate.stratagem.balance.BalanceField.DEPLOYABLE_HEALTH);
        if (maxHealth <= 0f) maxHealth = 20f;
        health = health < 0f ? maxHealth : Math.min(health, maxHealth);
    }
    public float getHealth() { return health; }
    /**
     * Id of the captured stratagem; it stays empty for rocket and hellbomb pods.
     */
    private String defensiveId = "";
    /**
     * Balance snapshot read for fall_speed, max_flight_ticks and deployable_health, and restored
     * into the payload when it deploys.
     */
    private CompoundTag defensiveBalance = new CompoundTag();
    /**
     * Counts falling ticks, but only for captured payloads.
     */
    private int flightTicks;
    /**
     * When true and carrying mines, no blocks are broken during the fall; it is also passed to the
     * spawned mine.
     */
    private boolean mineSafe = true;

    /**
     * Captured payloads are the four kinds that carry an id plus a balance snapshot; ROCKET and
     * HELLBOMB do not.
     */
    private boolean hasCapturedPayload() {
        return payloadKind == PayloadKind.DEFENSIVE || payloadKind == PayloadKind.MINES
                || payloadKind == PayloadKind.SHIELD || payloadKind == PayloadKind.SUPPORT_WEAPON;
    }

    /**
     * Gives the id only while a captured payload is still in flight, and null after landing or for
     * other kinds.
     */
    public String pendingStratagemId() {
        return hasCapturedPayload() && !landed ? defensiveId : null;
    }

    /**
     * Each payload setter replaces kind, id and snapshot. Call it before the first tick, because
     * captureHealth fixes maxHealth on its first run and later setters will not change it.
     */
    public void setMinePayload(net.lorrevia.createliberate.stratagem.MineKind kind,
                                net.lorrevia.createliberate.stratagem.balance.StratagemBalance balance,
                                boolean safe) {
        this.payloadKind = PayloadKind.MINES;
        this.defensiveId = kind.id();
        this.mineSafe = safe;
        this.defensiveBalance = net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance.save(balance);
    }

    public void setDefensivePayload(net.lorrevia.createliberate.stratagem.DefensiveKind kind,
                                    net.lorrevia.createliberate.stratagem.balance.StratagemBalance balance) {
        this.payloadKind = PayloadKind.DEFENSIVE;
        this.defensiveId = kind.id();
        this.defensiveBalance = net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance.save(balance);
    }
    /**
     * No kind object is passed, so the id comes from the shield stratagem type itself.
     */
    public void setShieldPayload(net.lorrevia.createliberate.stratagem.balance.StratagemBalance balance) {
        this.payloadKind = PayloadKind.SHIELD;
        this.defensiveId = net.lorrevia.createliberate.stratagem.StratagemType.SHIELD_GENERATOR_RELAY.getId();
        this.defensiveBalance = net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance.save(balance);
    }
    public void setSupportWeaponPayload(net.lorrevia.createliberate.stratagem.SupportWeaponDefinition definition,
                                        net.lorrevia.createliberate.stratagem.balance.StratagemBalance balance) {
        this.payloadKind = PayloadKind.SUPPORT_WEAPON;
        this.defensiveId = definition.id();
        this.defensiveBalance = net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance.save(balance);
    }

    /** Synced to the client: whether the pod is still falling. */
    private static final EntityDataAccessor<Boolean> FALLING =
            SynchedEntityData.m_135353_(HellpodEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Reads the synced flag, so it also gives the right answer on clients.
     */
    public boolean isFalling() {
        return this.f_19804_.m_135370_(FALLING);
    }

    /**
     * A positive value counts down after landing and reaching 0 starts the sink motion.
     */
    private int sinkDelayTicks = -1; // -1 = sink not scheduled yet
    private int sinkAnimTicks;
    private PayloadKind payloadKind = PayloadKind.ROCKET;
    @javax.annotation.Nullable
    private java.util.UUID ownerUuid;
    /**
     * NaN means no yaw was given; it is then left out of save data and passed on as NaN.
     */
    private float deployYaw = Float.NaN;

    public HellpodEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Registers the synced falling flag with a starting value of false.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(FALLING, false);
    }

    /**
     * All movement, landing and sinking logic runs on the server; clients only call the base
     * update.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            return;
        }
        // Fills health on the first tick, in case no damage or save has done so yet.
        captureHealth();

        if (!this.landed) {
            // Set every falling tick so clients keep seeing the pod as falling.
            this.f_19804_.m_135381_(FALLING, true);
            // A captured payload falling longer than its max_flight_ticks (200 when absent), or
            // more than 16 blocks below the level's lowest height, is removed without deploying.
            if (hasCapturedPayload() && (++flightTicks > (defensiveBalance.m_128441_("max_flight_ticks") ? defensiveBalance.m_128451_("max_flight_ticks") : 200)
                    || m_20186_() < m_9236_().m_141937_() - 16)) { m_146870_(); return; }
            // Total drop for this tick, taken from the snapshot for captured payloads.
            double remaining = hasCapturedPayload() ? defensiveBalance.m_128459_("fall_speed") : -FALL_SPEED;
            if (remaining <= 0.0) remaining = -FALL_SPEED;
            // Splits the drop into sub-steps, e.g. 1.2 runs as 0.5, 0.5 and 0.2; the 1e-6 bound
            // stops a float leftover from adding a tiny extra step.
            while (remaining > 1e-6) {
            double step = Math.min(FALL_STEP, remaining);
            remaining -= step;
            double fromY = this.m_20191_().f_82289_;
            double proposedY = fromY - step;
            // Blocks are broken before the support search, so a broken block cannot count as a
            // landing surface.
            breakPartialBlocksInFallPath(step);
            Double supportY = findLandingSupportY(fromY, proposedY);
            // Snaps to the support top when found, otherwise moves the full step.
            double toY = supportY != null ? supportY : proposedY;
            // Damage uses the real travelled range, so entities below a support surface are not
            // hit.
            applyFallDamage(fromY, toY);
            this.m_6034_(this.m_20185_(), toY, this.m_20189_());
            // Velocity is cleared so base entity motion adds nothing to the position set here.
            this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            if (supportY != null) {
                // The delivery tracker is told before landed is set, while pendingStratagemId
                // still returns the id.
                if (hasCapturedPayload() && m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)
                    net.lorrevia.createliberate.tracker.StratagemDeliveryTracker.completePrimary(sl, this, defensiveId);
                this.landed = true;
                this.f_19804_.m_135381_(FALLING, false);
                // Impact damage runs before the payload spawns, so the new entity is not hit by
                // it.
                applyLandingImpact();
                deployPayload();
                return;
            }
            }
            // No support in any sub-step; falling continues next tick.
            return;
        }

        // After landing: wait out the delay, sink into the ground, then vanish.
        if (this.sinkDelayTicks > 0) {
            // When the countdown reaches 0 the sink motion is armed; the pod does not move on that
            // tick.
            this.sinkDelayTicks--;
            if (this.sinkDelayTicks == 0) {
                this.sinkAnimTicks = SINK_ANIM_TICKS;
            }
            return;
        }
        // Each sink tick lowers the pod by SINK_PER_TICK and removes it when the count reaches
        // zero.
        if (this.sinkAnimTicks > 0) {
            this.sinkAnimTicks--;
            this.m_6034_(this.m_20185_(), this.m_20186_() - SINK_PER_TICK, this.m_20189_());
            if (this.sinkAnimTicks == 0) {
                this.m_146870_();
            }
        }
    }

    /**
     * Damage falls off with the square of distance past the inner radius. Example: damage 417,
     * inner 0.5, outer 2.5, entity at 1.5 gives (1 - 1.0/2.0)^2 = 0.25, so 104.25. Outer is never
     * less than inner; when they are equal only the full-damage core applies, and the 1e-6 guard
     * prevents division by zero.
     */
    private void applyLandingImpact() {
        if (!(m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), net.lorrevia.createliberate.init.ModSounds.HELLPOD_LAND.get(), SoundSource.BLOCKS, 1f, 1f);
        var balance = hellpodImpactBalance();
        float damage = (float) balance.valueOr(net.lorrevia.createliberate.stratagem.balance.BalanceField.HELLPOD_LANDING_DAMAGE, 417.0);
        double inner = balance.valueOr(net.lorrevia.createliberate.stratagem.balance.BalanceField.HELLPOD_LANDING_INNER_RADIUS, 0.5);
        double outer = Math.max(inner, balance.valueOr(net.lorrevia.createliberate.stratagem.balance.BalanceField.HELLPOD_LANDING_OUTER_RADIUS, inner));
        int penetration = balance.intValueOr(net.lorrevia.createliberate.stratagem.balance.BalanceField.HELLPOD_LANDING_PENETRATION_LEVEL, 10);
        var source = net.lorrevia.createliberate.init.ModDamageTypes.Sources.explosion(sl.m_9598_());
        // The query cube has side 2×outer around the pod, and the distance check below trims it to
        // a sphere.
        for (var e : sl.m_6443_(LivingEntity.class, net.minecraft.world.phys.AABB.m_165882_(m_20182_(), outer*2, outer*2, outer*2), LivingEntity::m_6084_)) {
            double dist = e.m_20270_(this); if (dist > outer) continue;
            float hit = dist <= inner ? damage : (float)(damage * Math.pow(Math.max(0, 1 - (dist-inner)/Math.max(outer-inner,1e-6)), 2));
            if (hit > 0) net.lorrevia.createliberate.util.StratagemDamageContext.hurt(e, source, hit, penetration);
        }
        // Particles use the block below, fall back to the pod's own block if that is air, and are
        // skipped when both are air.
        net.minecraft.core.BlockPos pos = m_20183_().m_7495_(); var state = sl.m_8055_(pos);
        if (state.m_60795_()) state = sl.m_8055_(m_20183_());
        if (!state.m_60795_()) sl.m_8767_(new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, state),
                m_20185_(), m_20186_()+0.1, m_20189_(), 60, .5, .1, .5, .2);
    }

    /**
     * Sweeps the box down by this step and destroys each block in the covered cells that is not
     * air, has a non-empty collision shape and fails the second state check. It is skipped for
     * safe mine payloads and on non-server levels.
     */
    private void breakPartialBlocksInFallPath(double fallDistance) {
        if ((payloadKind == PayloadKind.MINES && mineSafe) || !(m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        var swept = m_20191_().m_82363_(0.0, -fallDistance, 0.0);
        for (var pos : net.minecraft.core.BlockPos.m_121976_(net.minecraft.util.Mth.m_14107_(swept.f_82288_), net.minecraft.util.Mth.m_14107_(swept.f_82289_), net.minecraft.util.Mth.m_14107_(swept.f_82290_), net.minecraft.util.Mth.m_14107_(swept.f_82291_), net.minecraft.util.Mth.m_14107_(swept.f_82292_), net.minecraft.util.Mth.m_14107_(swept.f_82293_))) {
            var st = sl.m_8055_(pos);
            if (st.m_60795_()) continue;
            var shape = st.m_60812_(sl, pos);
            if (shape.m_83281_() || st.m_60804_(sl, pos)) continue;
            sl.m_46961_(pos.m_7949_(), false);
        }
    }

    /**
     * Impact and fall damage use shared balance, hellbomb entries for HELLBOMB and solo silo
     * entries for every other kind, never the captured snapshot.
     */
    private net.lorrevia.createliberate.stratagem.balance.StratagemBalance hellpodImpactBalance() {
        var type = payloadKind == PayloadKind.HELLBOMB ? net.lorrevia.createliberate.stratagem.StratagemType.NUX_223HELLBOMB : net.lorrevia.createliberate.stratagem.StratagemType.PAYLOAD_SOLO_SILO;
        return net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager.get(m_9236_()).get(type);
    }

    /**
     * The sweep box runs from the new bottom up to the old top (fromY plus box height) and is
     * grown by 0.01. A non-positive damage value turns fall damage off.
     */
    private void applyFallDamage(double fromY, double toY) {
        if (!(m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        var balance = hellpodImpactBalance();
        float damage = (float) balance.valueOr(
                net.lorrevia.createliberate.stratagem.balance.BalanceField.HELLPOD_FALL_DAMAGE, 333.0);
        int penetration = balance.intValueOr(
                net.lorrevia.createliberate.stratagem.balance.BalanceField.HELLPOD_FALL_PENETRATION_LEVEL, 10);
        if (damage <= 0f) return;
        net.minecraft.world.phys.AABB before = m_20191_();
        double height = before.m_82376_();
        net.minecraft.world.phys.AABB sweep = new net.minecraft.world.phys.AABB(before.f_82288_, toY, before.f_82290_, before.f_82291_, fromY + height, before.f_82293_).m_82400_(0.01);
        var source = net.lorrevia.createliberate.init.ModDamageTypes.Sources.ballistic(sl.m_9598_());
        for (var e : sl.m_6443_(LivingEntity.class, sweep, entity -> entity.m_6084_() && !fallDamagedEntities.contains(entity.m_20148_()))) {
            // A UUID is recorded only when the hurt call reports success, so an entity whose hit
            // fails can be tried again on a later step.
            if (e.m_20191_().m_82381_(sweep) && net.lorrevia.createliberate.util.StratagemDamageContext.hurt(e, source, damage, penetration)) fallDamagedEntities.add(e.m_20148_());
        }
    }

    // ── 落地支承检测 ─────────
    // 在本步下落范围内，找与包围盒 XZ 相交（擦边不算）的方块碰撞箱顶面，取最高者作为落点。
    // 每步移动距离封顶 FALL_STEP，所以不会垂直穿过整格方块。
    /** @return 支承面的最高 Y（含 Shulker），无支承返回 null（继续下落） */
    @Nullable
    private Double findLandingSupportY(double fromY, double proposedY) {
        net.minecraft.world.phys.AABB box = m_20191_();
        double lower = Math.min(fromY, proposedY);
        double best = Double.NEGATIVE_INFINITY;

        int minX = net.minecraft.util.Mth.m_14107_(box.f_82288_);
        // The 1e-7 offsets keep a box edge lying exactly on a block boundary from pulling in the
        // next column, e.g. X 3.0 to 4.0 scans only column 3.
        int maxX = net.minecraft.util.Mth.m_14107_(box.f_82291_ - 1.0E-7);
        int minZ = net.minecraft.util.Mth.m_14107_(box.f_82290_);
        int maxZ = net.minecraft.util.Mth.m_14107_(box.f_82293_ - 1.0E-7);
        // Covers the cells from the one holding the step bottom to the one holding fromY, e.g.
        // fromY 65.0, step 0.5 gives Y 64 to 65.
        int minY = net.minecraft.util.Mth.m_14107_(lower - 1.0E-7);
        int maxY = net.minecraft.util.Mth.m_14107_(fromY + 1.0E-7);

        for (var pos : net.minecraft.core.BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
            var state = m_9236_().m_8055_(pos);
            // Only blocks whose state passes the upward-face check can act as support.
            if (!state.m_60783_(m_9236_(), pos, net.minecraft.core.Direction.UP))
                continue;
            var shape = state.m_60812_(m_9236_(), pos);
            if (shape.m_83281_())
                continue;
            // The shape's bounding box is used, so its top is the shape's highest point, e.g. 64.5
            // for a bottom slab in cell 64.
            var local = shape.m_83215_();
            var worldShape = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            // 实际 XZ 相交（擦边不算）
            if (worldShape.f_82291_ <= box.f_82288_ || worldShape.f_82288_ >= box.f_82291_
                    || worldShape.f_82293_ <= box.f_82290_ || worldShape.f_82290_ >= box.f_82293_)
                continue;
            double shapeTop = worldShape.f_82292_;
            // shapeTop 须落在 [lower, from+ε] 才算“这一步会碰到”的支承面
            if (shapeTop > fromY + 1.0E-6 || shapeTop < lower - 1.0E-6)
                continue;
            // Keeps the highest qualifying top, so of several surfaces within one step the pod
            // stops on the first one it would reach.
            if (shapeTop > best)
                best = shapeTop;
        }

        // 也把 Shulker 当支承
        var entitySweep = new net.minecraft.world.phys.AABB(
                box.f_82288_, lower - 0.01, box.f_82290_,
                box.f_82291_, fromY + 0.01, box.f_82293_);
        // Live Shulkers inside the step's range pass the same XZ overlap and height checks as
        // blocks.
        for (var e : m_9236_().m_6249_(this, entitySweep,
                candidate -> candidate instanceof net.minecraft.world.entity.monster.Shulker && candidate.m_6084_())) {
            var sb = e.m_20191_();
            if (sb.f_82291_ <= box.f_82288_ || sb.f_82288_ >= box.f_82291_
                    || sb.f_82293_ <= box.f_82290_ || sb.f_82290_ >= box.f_82293_)
                continue;
            double top = sb.f_82292_;
            if (top > fromY + 1.0E-6 || top < lower - 1.0E-6)
                continue;
            if (top > best)
                best = top;
        }

        // Null means nothing was reached in this step.
        return best == Double.NEGATIVE_INFINITY ? null : best;
    }

    /** 落地：按载荷类型生成对应实体；生成失败则开始下沉。 */
    private void deployPayload() {
        // Each payload branch resolves its definition, creates the entity, sets it up and spawns
        // it; any lookup, creation or spawn failure calls onRocketGone so the pod still sinks.
        if (payloadKind == PayloadKind.MINES) {
            var kind = net.lorrevia.createliberate.stratagem.MineKind.byId(defensiveId);
            var mine = net.lorrevia.createliberate.init.ModEntities.MINE.get().m_20615_(m_9236_());
            if (kind == null || mine == null) { onRocketGone(); return; }
            mine.initialize(kind, net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance.restore(
                    m_9236_(), kind.type(), defensiveBalance), ownerUuid, mineSafe, m_20148_(), true);
            // 1/16 is the pod's own height, so the payload sits on the pod's top face.
            mine.m_6034_(m_20185_(), m_20186_() + 1.0 / 16, m_20189_());
            if (!m_9236_().m_7967_(mine)) onRocketGone();
            return;
        }
        if (payloadKind == PayloadKind.DEFENSIVE) {
            var def = net.lorrevia.createliberate.stratagem.DefensiveKind.byId(defensiveId);
            var turret = net.lorrevia.createliberate.init.ModEntities.DEFENSIVE_TURRET.get().m_20615_(m_9236_());
            if (def == null || turret == null) { onRocketGone(); return; }

            // Example: deployYaw 0 becomes 270 before wrapping. Every other kind, or a NaN yaw,
            // gets deployYaw unchanged.
            float y = def == net.lorrevia.createliberate.stratagem.DefensiveKind.GRENADIER_BATTLEMENT && !Float.isNaN(deployYaw)
                    // The grenadier battlement takes a remapped yaw.
                    ? net.minecraft.util.Mth.m_14177_(270f - deployYaw) : deployYaw;
            turret.initialize(def, net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance.restore(
                    m_9236_(), def.type(), defensiveBalance), ownerUuid, m_20148_(), y);
            turret.m_6034_(m_20185_(), m_20186_() + 1.0 / 16, m_20189_());
            if (!m_9236_().m_7967_(turret)) onRocketGone();
            return;
        }

        if (payloadKind == PayloadKind.SHIELD) {
            var relay = net.lorrevia.createliberate.init.ModEntities.SHIELD_GENERATOR_RELAY.get().m_20615_(m_9236_());
            if (relay != null) { relay.initialize(net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance.restore(m_9236_(),
                    net.lorrevia.createliberate.stratagem.StratagemType.SHIELD_GENERATOR_RELAY, defensiveBalance), ownerUuid, m_20148_());
                relay.m_6034_(m_20185_(), m_20186_() + 1.0/16, m_20189_()); if(!m_9236_().m_7967_(relay)) onRocketGone(); }
            else onRocketGone(); return;
        }

        if (payloadKind == PayloadKind.SUPPORT_WEAPON) {
            var def = net.lorrevia.createliberate.stratagem.SupportWeaponRegistry.byId(defensiveId);
            var stand = net.lorrevia.createliberate.init.ModEntities.WEAPON_STAND.get().m_20615_(m_9236_());
            if (def == null || stand == null) { onRocketGone(); return; }
            // Unlike the other captured kinds, the weapon stand gets no restored balance, only the
            // definition, owner and pod UUID.
            stand.initialize(def, ownerUuid, m_20148_());
            stand.m_6034_(m_20185_(), m_20186_() + 1.0/16, m_20189_());
            if (!m_9236_().m_7967_(stand)) onRocketGone();
            return;
        }

        // The hellbomb spawns at the pod's position with no offset, carrying the pod UUID and the
        // deploy yaw.
        if (payloadKind == PayloadKind.HELLBOMB) {
            var hb = net.lorrevia.createliberate.init.ModEntities.HELLBOMB.get().m_20615_(m_9236_());
            if (hb != null) {
                hb.m_6034_(m_20185_(), m_20186_(), m_20189_());
                hb.setPadSource(m_20148_());
                hb.setScreenYaw(deployYaw);
                m_9236_().m_7967_(hb);
            } else {
                onRocketGone();
            }
            return;
        }

        // Default branch, covering ROCKET: the rocket records this pod as its source and the owner
        // as its user.
        PayloadRocketEntity rocket = net.lorrevia.createliberate.init.ModEntities.PAYLOAD_ROCKET.get()
                .m_20615_(m_9236_());
        if (rocket != null) {
            rocket.m_6034_(m_20185_(), m_20186_(), m_20189_());
            rocket.setPadSource(m_20148_());
            rocket.setUserUuid(this.ownerUuid);
            m_9236_().m_7967_(rocket);
        } else {
            onRocketGone();
        }
    }

    /** Starts the sink countdown once the payload is gone, unless one is already scheduled. */
    public void onRocketGone() {
        // Only the first call schedules the countdown; later calls do not restart it.
        if (this.sinkDelayTicks < 0) this.sinkDelayTicks = SINK_DELAY_TICKS;
    }

    /** Once the shield retracts, start the sink-and-vanish. */
    public void onShieldRetracted() {
        // Shield pods that are not already sinking get a fixed 12-tick delay, which replaces any
        // longer countdown already running.
        if (payloadKind == PayloadKind.SHIELD && this.sinkAnimTicks == 0)
            this.sinkDelayTicks = Math.max(1, 12);
    }

    /** Removes this pod immediately, no sink animation. */
    public void onPayloadExploded() {
        // Removes the pod at once, skipping both the delay and the sink motion.
        this.m_146870_();
    }

    public void setOwnerUuid(@Nullable java.util.UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    @javax.annotation.Nullable
    private java.util.UUID directTargetUUID;

    /**
     * Integer.MIN_VALUE marks the value as unset; it is saved and loaded as is.
     */
    private int beaconLandY = Integer.MIN_VALUE;

    public void setBeaconLandY(int y) { this.beaconLandY = y; }

    public void setDirectTarget(@javax.annotation.Nullable java.util.UUID directTargetUUID) {
        this.directTargetUUID = directTargetUUID;
    }

    public void setPayloadKind(@javax.annotation.Nullable PayloadKind kind) {
        this.payloadKind = kind != null ? kind : PayloadKind.ROCKET;
    }

    /** Yaw handed to the deployed payload. */
    public void setDeployYaw(float yaw) {
        this.deployYaw = yaw;
    }

    /**
     * Damage is handled only on the server. Removed pods and amounts rejected by DeployableHealth
     * are ignored; health is filled before subtracting, and at zero or below the pod is destroyed.
     * Returns true whenever damage was applied.
     */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (m_9236_().f_46443_) return false;
        if (m_213877_() || !net.lorrevia.createliberate.util.DeployableHealth.validDamage(amount)) return false;
        captureHealth();
        health = net.lorrevia.createliberate.util.DeployableHealth.afterDamage(health, amount);
        this.f_19864_ = false;
        if (health <= 0f) destroyAsPlaceholder();
        return true;
    }
    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    /**
     * Shows one particle at the pod, then removes it with no payload or sink step.
     */
    private void destroyAsPlaceholder() {
        if (m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)
            sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123812_, m_20185_(), m_20186_()+.1, m_20189_(),1,0,0,0,0);
        m_146870_();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    /** Set once the pod has touched down. */
    private boolean landed;

    /**
     * captureHealth runs first so saved health is never the -1 marker. Owner, yaw and target are
     * written only when set.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        captureHealth();
        tag.m_128350_("Health", health); tag.m_128350_("MaxHealth", maxHealth);
        tag.m_128359_("DefensiveId", defensiveId);
        tag.m_128365_("DefensiveBalance", defensiveBalance);
        tag.m_128405_("FlightTicks", flightTicks);
        tag.m_128379_("Landed", this.landed);
        tag.m_128405_("SinkDelay", this.sinkDelayTicks);
        tag.m_128405_("SinkAnim", this.sinkAnimTicks);
        tag.m_128359_("PayloadKind", this.payloadKind.name());
        tag.m_128379_("MineSafe", mineSafe);
        if (this.ownerUuid != null)
            tag.m_128362_("OwnerUUID", this.ownerUuid);
        if (!Float.isNaN(this.deployYaw))
            tag.m_128350_("DeployYaw", this.deployYaw);
        tag.m_128405_("BeaconLandY", this.beaconLandY);
        if (this.directTargetUUID != null)
            tag.m_128362_("DirectTargetUUID", this.directTargetUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing MineSafe loads as true and a missing Health as -1, so captureHealth resets it.
        // Negative stored values are clamped to 0, and the balance tag is copied so the loaded tag
        // is not shared.
        mineSafe = !tag.m_128441_("MineSafe") || tag.m_128471_("MineSafe"); health = tag.m_128441_("Health") ? Math.max(0, tag.m_128457_("Health")) : -1; maxHealth = tag.m_128441_("MaxHealth") ? Math.max(0, tag.m_128457_("MaxHealth")) : 0; defensiveId = tag.m_128461_("DefensiveId"); defensiveBalance = tag.m_128469_("DefensiveBalance").m_6426_(); flightTicks = tag.m_128451_("FlightTicks");
        this.landed = tag.m_128471_("Landed");
        // The synced flag is rebuilt from landed, since it is not saved itself.
        this.f_19804_.m_135381_(FALLING, !this.landed);
        this.sinkDelayTicks = tag.m_128451_("SinkDelay");
        this.sinkAnimTicks = tag.m_128451_("SinkAnim");
        // A missing SinkDelay must become -1 rather than 0, or onRocketGone could never schedule
        // the sink.
        if (!tag.m_128441_("SinkDelay")) {
            this.sinkDelayTicks = -1;
        }
        String kind = tag.m_128461_("PayloadKind");
        // An empty or unknown name falls back to ROCKET instead of failing the load.
        try {
            this.payloadKind = PayloadKind.valueOf(kind);
        } catch (IllegalArgumentException e) {
            this.payloadKind = PayloadKind.ROCKET;
        }
        this.deployYaw = tag.m_128441_("DeployYaw") ? tag.m_128457_("DeployYaw") : Float.NaN;
        this.ownerUuid = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        this.beaconLandY = tag.m_128441_("BeaconLandY") ? tag.m_128451_("BeaconLandY") : Integer.MIN_VALUE;
        this.directTargetUUID = tag.m_128403_("DirectTargetUUID") ? tag.m_128342_("DirectTargetUUID") : null;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20398_(1.0F, 1.0F / 16.0F);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    /**
     * Returns the cache created once for this entity.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
