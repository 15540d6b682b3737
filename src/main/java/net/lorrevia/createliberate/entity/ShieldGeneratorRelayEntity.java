/*
 * Runs a deployable spherical shield centred just above the entity. The shield soaks damage into a
 * shield pool, regenerates on each server tick, and collapses when the pool empties, the relay's
 * own health runs out, or its lifetime ends. Shield, max shield, broken flag, radius, collapse
 * start tick and recent impacts are kept in synced entity data so clients can draw them. Balance
 * values come from a StratagemBalance that is stored as a tag, and capture() rebuilds it lazily
 * after loading. Collapse is one-way: beginCollapse marks the relay broken, stamps the start tick
 * and notifies the linked HellpodEntity, and finish() ends the entity COLLAPSE_TICKS later.
 */
package net.lorrevia.createliberate.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.util.DeployableHealth;
import net.lorrevia.createliberate.util.ShieldBarrier;
import net.lorrevia.createliberate.util.ShieldBarrierState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ShieldGeneratorRelayEntity extends Entity implements StratagemBlastAware, ShieldBarrier, StratagemGeoEntity {
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Number of ticks between the start of a collapse and finish(); collapseProgress divides by
     * it.
     */
    public static final int COLLAPSE_TICKS = 32;
    /**
     * An impact stays in the synced list only while it is younger than this many ticks.
     */
    public static final int RIPPLE_TICKS = 18;
    /**
     * Cap on synced impacts; recordImpact keeps at most one fewer old entries so the new one fits.
     */
    private static final int MAX_IMPACTS = 12;
    private static final EntityDataAccessor<Float> SHIELD = SynchedEntityData.m_135353_(ShieldGeneratorRelayEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> MAX_SHIELD = SynchedEntityData.m_135353_(ShieldGeneratorRelayEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> BROKEN = SynchedEntityData.m_135353_(ShieldGeneratorRelayEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(ShieldGeneratorRelayEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Game tick when collapse began, or -1 while not collapsing; collapsing() tests for >= 0.
     */
    private static final EntityDataAccessor<Long> COLLAPSE_START = SynchedEntityData.m_135353_(ShieldGeneratorRelayEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Holds a "Hits" list of X/Y/Z/Tick compounds written by recordImpact.
     */
    private static final EntityDataAccessor<CompoundTag> IMPACTS = SynchedEntityData.m_135353_(ShieldGeneratorRelayEntity.class, EntityDataSerializers.f_135042_);

    /**
     * Direction is a unit vector from shieldCenter toward the hit point; tick is the game time of
     * the hit.
     */
    public record Impact(Vec3 direction, long tick) {
    }

    /**
     * Immutable list decoded from IMPACTS whenever that value changes; starts empty.
     */
    private List<Impact> visibleImpacts = List.of();
    /**
     * UUID of the entity told about the collapse in beginCollapse; may be null.
     */
    private UUID padUuid;
    private final ShieldBarrierState barrierState = new ShieldBarrierState();
    private StratagemBalance balance;
    /**
     * Captured form of balance, kept so saving and restoring do not need the live balance.
     */
    private CompoundTag savedBalance = new CompoundTag();
    /**
     * -1 means unset, so capture fills it to maxHealth instead of clamping it.
     */
    private float health = -1;
    private float maxHealth;
    /**
     * Counts only ticks spent not collapsing and is compared against DEPLOYED_LIFETIME_TICKS.
     */
    private int age;
    private boolean initialized;

    public ShieldGeneratorRelayEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        // Starting values until initialize or loading overwrite them; radius 15 is the fallback
        // shieldRadius uses when the barrier state has none.
        f_19804_.m_135372_(SHIELD, 0f);
        f_19804_.m_135372_(MAX_SHIELD, 0f);
        f_19804_.m_135372_(BROKEN, false);
        f_19804_.m_135372_(RADIUS, 15f);
        f_19804_.m_135372_(COLLAPSE_START, -1L);
        f_19804_.m_135372_(IMPACTS, new CompoundTag());
    }

    /**
     * Fills shield and health to full from the balance and marks the relay initialized, so capture
     * will not recompute them unless maxShield or maxHealth is later found <= 0.
     */
    public void initialize(StratagemBalance balance, @Nullable UUID ownerUuid, UUID padUuid) {
        this.balance = balance;
        savedBalance = CapturedStratagemBalance.save(balance);
        barrierState.configure(balance, ownerUuid);
        this.padUuid = padUuid;
        maxHealth = balance.floatValue(BalanceField.DEPLOYABLE_HEALTH);
        health = maxHealth;
        f_19804_.m_135381_(SHIELD, (float) balance.value(BalanceField.SHIELD_CAPACITY));
        f_19804_.m_135381_(MAX_SHIELD, (float) balance.value(BalanceField.SHIELD_CAPACITY));
        f_19804_.m_135381_(RADIUS, (float) balance.value(BalanceField.SHIELD_RADIUS));
        initialized = true;
    }

    /**
     * Runs before any balance read. After loading, balance is null, so it is restored from
     * savedBalance while the owner already held by barrierState is kept. If the relay was never
     * initialized or has a non-positive max, health and shield are clamped to the new limits, e.g.
     * health 30 with a new maxHealth of 20 becomes 20, and health -1 becomes 20.
     */
    private void capture() {
        if (balance == null) {
            balance = CapturedStratagemBalance.restore(m_9236_(), StratagemType.SHIELD_GENERATOR_RELAY, savedBalance);
            barrierState.configure(balance, barrierState.ownerUuid());
            f_19804_.m_135381_(RADIUS, (float) barrierState.radius());
        }
        if (!initialized || maxShield() <= 0 || maxHealth <= 0) {
            maxHealth = balance.floatValue(BalanceField.DEPLOYABLE_HEALTH);
            health = health < 0 ? maxHealth : Math.min(health, maxHealth);
            f_19804_.m_135381_(SHIELD, Math.max(0, Math.min(f_19804_.m_135370_(SHIELD), (float) balance.value(BalanceField.SHIELD_CAPACITY))));
            f_19804_.m_135381_(MAX_SHIELD, (float) balance.value(BalanceField.SHIELD_CAPACITY));
            initialized = true;
        }
    }

    public float shield() {
        return f_19804_.m_135370_(SHIELD);
    }

    public float maxShield() {
        return f_19804_.m_135370_(MAX_SHIELD);
    }

    public boolean shieldBroken() {
        return f_19804_.m_135370_(BROKEN);
    }

    /**
     * A positive radius from barrierState wins; otherwise the synced RADIUS is used.
     */
    public double shieldRadius() {
        double configured = barrierState.radius();
        return configured > 0 ? configured : f_19804_.m_135370_(RADIUS);
    }

    public double shieldRegenPerSecond() {
        capture();
        return barrierState.regenPerSecond();
    }

    public double shieldMomentumRetention() {
        capture();
        return barrierState.momentumRetention();
    }

    @Override
    @Nullable
    public Entity shieldOwner() {
        return barrierState.resolveOwner(m_9236_());
    }

    public ShieldBarrierState shieldState() {
        return barrierState;
    }

    /**
     * All distance checks and impact directions are measured from a point 0.25 above the entity's
     * position.
     */
    public Vec3 shieldCenter() {
        return m_20182_().m_82520_(0, 0.25, 0);
    }

    public boolean collapsing() {
        return f_19804_.m_135370_(COLLAPSE_START) >= 0;
    }

    /**
     * True only when the relay is not removed, not collapsing, not broken and still has shield
     * points.
     */
    public boolean shieldActive() {
        return !m_213877_() && !collapsing() && !shieldBroken() && shield() > 0;
    }

    /**
     * Uses game time plus partialTick for smooth rendering. With a start at 100, time 116 and
     * partialTick 0, it gives 16/32 = 0.5; the result is clamped to [0, 1] and is 0 when not
     * collapsing.
     */
    public float collapseProgress(float partialTick) {
        return collapsing()
                ? Mth.m_14036_((m_9236_().m_46467_() - f_19804_.m_135370_(COLLAPSE_START) + partialTick) / COLLAPSE_TICKS, 0, 1)
                : 0;
    }

    public List<Impact> impacts() {
        return visibleImpacts;
    }

    public float unknownProjectileCost() {
        capture();
        return (float) balance.value(BalanceField.SHIELD_IMPACT_COST);
    }

    /**
     * Runs on the server only. It keeps at most the last 11 previous hits that are under 18 ticks
     * old, appends the new one, and writes a fresh compound so the synced value changes. With 15
     * stored hits it starts at index 15-12+1=4 and scans indices 4..14.
     */
    public void recordImpact(Vec3 point) {
        if (m_9236_().f_46443_) {
            return;
        }
        long now = m_9236_().m_46467_();
        ListTag hits = new ListTag();
        ListTag previous = f_19804_.m_135370_(IMPACTS).m_128437_("Hits", Tag.TAG_COMPOUND);
        for (int i = Math.max(0, previous.size() - MAX_IMPACTS + 1); i < previous.size(); i++) {
            CompoundTag hit = previous.m_128728_(i);
            if (now - hit.m_128454_("Tick") < RIPPLE_TICKS) {
                hits.add(hit.m_6426_());
            }
        }
        Vec3 direction = point.m_82546_(shieldCenter()).m_82541_();
        CompoundTag hit = new CompoundTag();
        hit.m_128347_("X", direction.f_82479_);
        hit.m_128347_("Y", direction.f_82480_);
        hit.m_128347_("Z", direction.f_82481_);
        hit.m_128356_("Tick", now);
        hits.add(hit);
        CompoundTag update = new CompoundTag();
        update.m_128365_("Hits", hits);
        f_19804_.m_135381_(IMPACTS, update);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (IMPACTS.equals(key)) {
            List<Impact> hits = new ArrayList<>();
            ListTag data = f_19804_.m_135370_(IMPACTS).m_128437_("Hits", Tag.TAG_COMPOUND);
            // At most MAX_IMPACTS entries are read, which matches the cap recordImpact writes.
            for (int i = 0; i < Math.min(MAX_IMPACTS, data.size()); i++) {
                CompoundTag hit = data.m_128728_(i);
                hits.add(new Impact(
                        new Vec3(hit.m_128459_("X"), hit.m_128459_("Y"), hit.m_128459_("Z")),
                        hit.m_128454_("Tick")
                ));
            }
            visibleImpacts = List.copyOf(hits);
        }
    }

    public boolean contains(Vec3 point) {
        // Compares squared distances to avoid a square root: with radius 15, a point 14 away gives
        // 196 <= 225. Always false while the shield is inactive.
        return shieldActive() && point.m_82557_(shieldCenter()) <= shieldRadius() * shieldRadius();
    }

    /**
     * Rejects non-finite or non-positive amounts and does nothing when inactive or on the client.
     * The shield floors at 0 and reaching 0 starts the collapse, e.g. shield 5 and amount 8 leave
     * 0. Returns true whenever points were taken.
     */
    public boolean absorb(float amount) {
        if (m_9236_().f_46443_ || !shieldActive() || !Float.isFinite(amount) || amount <= 0) {
            return false;
        }
        float next = Math.max(0, shield() - amount);
        f_19804_.m_135381_(SHIELD, next);
        if (next <= 0) {
            beginCollapse();
        }
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        // Restores the balance before the lifetime and regen reads below.
        capture();
        // While collapsing, only the finish check runs; age and regen stop.
        if (collapsing()) {
            if (collapseProgress(0) >= 1) {
                finish();
            }
            return;
        }
        age++;
        int lifetime = balance.intValue(BalanceField.DEPLOYED_LIFETIME_TICKS);
        // The && binds tighter than ||, so a lifetime <= 0 never expires the relay.
        if (shieldBroken() || shield() <= 0 || lifetime > 0 && age >= lifetime) {
            beginCollapse();
            return;
        }
        if (!shieldBroken()) {
            // Adds one twentieth of the per-second regen each tick, e.g. 10 per second gives 0.5
            // per tick, capped at maxShield.
            float next = Math.min(maxShield(), shield() + (float) (shieldRegenPerSecond() / 20.0));
            f_19804_.m_135381_(SHIELD, next);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || collapsing() || !DeployableHealth.validDamage(amount)) {
            return false;
        }
        capture();
        health = DeployableHealth.afterDamage(health, amount);
        f_19864_ = false;
        if (health <= 0) {
            beginCollapse();
        }
        return true;
    }

    /**
     * Idempotent: a second call while collapsing or after removal does nothing, so the start tick
     * and the pad notice happen once.
     */
    private void beginCollapse() {
        if (collapsing() || m_213877_()) {
            return;
        }
        f_19804_.m_135381_(BROKEN, true);
        f_19804_.m_135381_(COLLAPSE_START, m_9236_().m_46467_());
        // The pad is looked up by UUID in the server level of this relay's dimension and is
        // notified only if it is a HellpodEntity.
        if (m_9236_().m_7654_() != null
                && padUuid != null
                && m_9236_().m_7654_().m_129880_(m_9236_().m_46472_()) != null) {
            Entity anchor = m_9236_().m_7654_().m_129880_(m_9236_().m_46472_()).m_8791_(padUuid);
            if (anchor instanceof HellpodEntity pod) {
                pod.onShieldRetracted();
            }
        }
    }

    private void finish() {
        m_146870_();
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_() && !collapsing();
    }

    @Override
    public boolean m_5829_() {
        return !collapsing();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public AABB m_6921_() {
        double radius = shieldRadius();
        Vec3 center = shieldCenter();
        return new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Called first so the saved values reflect a restored balance and clamped health and
        // shield.
        capture();
        tag.m_128350_("Health", health);
        tag.m_128350_("MaxHealth", maxHealth);
        tag.m_128350_("Shield", shield());
        tag.m_128350_("MaxShield", maxShield());
        tag.m_128379_("Broken", shieldBroken());
        tag.m_128356_("CollapseStart", f_19804_.m_135370_(COLLAPSE_START));
        tag.m_128405_("Age", age);
        tag.m_128379_("Initialized", initialized);
        tag.m_128365_("Balance", savedBalance.m_6426_());
        if (barrierState.ownerUuid() != null) {
            tag.m_128362_("Owner", barrierState.ownerUuid());
        }
        tag.m_128365_("ShieldBarrier", barrierState.save());
        if (padUuid != null) {
            tag.m_128362_("Pad", padUuid);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing Health key yields -1, so capture refills it to max.
        health = tag.m_128441_("Health") ? tag.m_128457_("Health") : -1;
        maxHealth = tag.m_128457_("MaxHealth");
        f_19804_.m_135381_(SHIELD, Math.max(0, tag.m_128457_("Shield")));
        f_19804_.m_135381_(MAX_SHIELD, Math.max(0, tag.m_128457_("MaxShield")));
        f_19804_.m_135381_(BROKEN, tag.m_128471_("Broken"));
        // A missing CollapseStart yields -1, meaning not collapsing.
        f_19804_.m_135381_(COLLAPSE_START, tag.m_128441_("CollapseStart") ? tag.m_128454_("CollapseStart") : -1);
        age = Math.max(0, tag.m_128451_("Age"));
        initialized = tag.m_128471_("Initialized");
        savedBalance = tag.m_128469_("Balance").m_6426_();
        // Sets the synced radius straight from the saved balance so it is right before capture
        // restores the balance.
        if (savedBalance.m_128441_("shield_radius")) {
            f_19804_.m_135381_(RADIUS, (float) savedBalance.m_128459_("shield_radius"));
        }
        // A saved ShieldBarrier compound takes precedence; otherwise only the Owner UUID is
        // applied.
        if (tag.m_128425_("ShieldBarrier", Tag.TAG_COMPOUND)) {
            barrierState.load(tag.m_128469_("ShieldBarrier"));
        } else if (tag.m_128403_("Owner")) {
            barrierState.setOwnerUuid(tag.m_128342_("Owner"));
        }
        padUuid = tag.m_128403_("Pad") ? tag.m_128342_("Pad") : null;
        // Forces the next capture() to rebuild balance from savedBalance.
        balance = null;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20398_(1.4f, 2);
    }
}
