/*
 * A falling orbital smoke shell. On its first server update it captures fall speed, contact
 * damage, smoke radius and smoke duration from the balance settings, and it saves them so a reload
 * keeps the same values. After an optional delay it moves straight down at that speed and trails
 * smoke particles. When it first touches the ground or hits something horizontally, it damages
 * nearby living entities and schedules a smoke screen through OrbitalSmokeScreenHandler. At the
 * same time it removes nearby StratagemBallEntity instances, plays a release sound and a large
 * smoke burst, and discards itself.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalSmokeScreenHandler;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class OrbitalSmokeShellEntity extends Entity implements StratagemGeoEntity {

    /**
     * The GeckoLib animation cache is created once per instance and returned by the getter below.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    /**
     * Counts down one per server update before the shell starts falling. It is set only when
     * loaded from saved data.
     */
    private int spawnDelayTicks = 0;
    private UUID ownerUUID;
    /**
     * Ensures onLanded runs at most once for this instance.
     */
    private boolean triggered;

    private double fallSpeed;
    private float directDamage;
    private double effectRadius;
    private int effectDurationTicks;
    /**
     * Becomes true after captureBalance. When loading, it is true only if the saved data contains
     * BalanceFallSpeed.
     */
    private boolean balanceCaptured;

    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; }

    public OrbitalSmokeShellEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Reads the ORBITAL_SMOKE_STRIKE balance values into fields, so later changes to the balance
     * settings do not affect a shell already in flight.
     */
    private void captureBalance() {
        StratagemBalance balance = StratagemBalanceManager.get(m_9236_()).get(StratagemType.ORBITAL_SMOKE_STRIKE);
        this.fallSpeed = balance.value(BalanceField.FALL_SPEED);
        this.directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        this.effectRadius = balance.value(BalanceField.EFFECT_RADIUS);
        this.effectDurationTicks = balance.intValue(BalanceField.EFFECT_DURATION_TICKS);
        this.balanceCaptured = true;
    }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        if (m_9236_().f_46443_) return;
        // Balance values are read once, so the values restored from NBT are kept.
        if (!balanceCaptured) captureBalance();

        // Movement is skipped while the delay is positive. For example, a delay of 3 means the
        // shell first moves on its fourth server update.
        if (spawnDelayTicks > 0) { spawnDelayTicks--; return; }

        // Velocity is reset every update to straight down, discarding any horizontal motion. The
        // move is then made with collision checks.
        m_20334_(0, -fallSpeed, 0);
        m_6478_(MoverType.SELF, m_20184_());

        // A landing is detected either when the shell is on the ground or when it collides
        // horizontally.
        if (!triggered && (m_20096_() || f_19863_)) {
            triggered = true;
            onLanded();
        } else if (!triggered) {
            // smoke trail while falling, every other tick, for players within 64 blocks
            Level level = m_9236_();
            if (level instanceof ServerLevel sl && this.f_19797_ % 2 == 0) {
                double x = m_20185_();
                double y = m_20186_();
                double z = m_20189_();
                for (ServerPlayer p : sl.m_6907_()) {
                    // The value 4096 is 64 squared, so players 64 or more blocks away are skipped.
                    if (!(p.m_20275_(x, y, z) < 4096.0)) continue;
                    sl.m_8624_(p, ParticleTypes.f_123777_, true,
                            x, y, z, 2, 0.1, 0.05, 0.1, 0.01);
                }
            }
        }
    }

    private void onLanded() {
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        ServerPlayer owner = StratagemOwnerHelper.getOwner(m_9236_(), ownerUUID);

        // The damage source is built from the server's registry access when a server is available,
        // otherwise from the level's own.
        DamageSource source = ModDamageTypes.Sources.create(
                m_9236_().m_7654_() != null ? m_9236_().m_7654_().m_206579_() : m_9236_().m_9598_(),
                ModDamageTypes.Kind.BALLISTIC, owner);
        // The contact zone is the shell's bounding box grown by 1.5 blocks on every side. Only
        // living entities that are still alive are hit.
        AABB contactBox = m_20191_().m_82400_(1.5);
        for (LivingEntity living : m_9236_().m_6443_(LivingEntity.class, contactBox, e -> e.m_6084_())) {
            // Damage goes through StratagemDamageContext together with the ballistic penetration
            // field for this stratagem.
            StratagemDamageContext.hurt(living, source, directDamage,
                    StratagemType.ORBITAL_SMOKE_STRIKE, BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        Level level = m_9236_();
        // Outside a server level the shell is discarded without smoke, sound or particles. Any
        // contact damage has already been applied.
        if (!(level instanceof ServerLevel sl)) { m_146870_(); return; }

        // The smoke screen uses the radius and duration captured at launch or restored from saved
        // data.
        OrbitalSmokeScreenHandler.schedule(sl, x, y, z, effectRadius, effectDurationTicks);
        discardBeaconBall(x, y, z);

        m_9236_().m_6263_(null, x, y, z, ModSounds.SMOKE_RELEASE.get(), SoundSource.BLOCKS, 3.0f, 1.0f);
        for (ServerPlayer p : sl.m_6907_()) {
            // The value 16384 is 128 squared, so the landing burst reaches players within 128
            // blocks.
            if (!(p.m_20275_(x, y, z) < 16384.0)) continue;
            sl.m_8624_(p, ParticleTypes.f_123777_, true,
                    x, y, z, 40, 4.0, 1.0, 4.0, 0.06);
        }

        m_146870_();
    }

    private void discardBeaconBall(double x, double y, double z) {
        if (!(m_9236_() instanceof ServerLevel)) return;
        // Any StratagemBallEntity inside an 8-block cube centred on the landing point is removed.
        AABB beaconBox = new AABB(x - 4, y - 4, z - 4, x + 4, y + 4, z + 4);
        for (StratagemBallEntity ball : m_9236_().m_45976_(StratagemBallEntity.class, beaconBox)) {
            ball.m_146870_();
        }
    }

    /**
     * Rejects every damage source, so nothing can hurt this entity.
     */
    @Override public boolean m_6469_(DamageSource s, float a) { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The captured balance values are saved together with the delay, so a reload keeps the
        // same behaviour even if the balance settings changed. The triggered flag is not written.
        tag.m_128405_("SpawnDelayTicks", spawnDelayTicks);
        tag.m_128347_("BalanceFallSpeed", fallSpeed);
        tag.m_128350_("BalanceDirectDamage", directDamage);
        tag.m_128347_("BalanceEffectRadius", effectRadius);
        tag.m_128405_("BalanceEffectDurationTicks", effectDurationTicks);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.spawnDelayTicks = tag.m_128451_("SpawnDelayTicks");
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Each balance field is restored only when its key exists. Otherwise the field keeps its
        // current value.
        this.balanceCaptured = tag.m_128441_("BalanceFallSpeed");
        if (tag.m_128441_("BalanceFallSpeed")) this.fallSpeed = tag.m_128459_("BalanceFallSpeed");
        if (tag.m_128441_("BalanceDirectDamage")) this.directDamage = tag.m_128457_("BalanceDirectDamage");
        if (tag.m_128441_("BalanceEffectRadius")) this.effectRadius = tag.m_128459_("BalanceEffectRadius");
        if (tag.m_128441_("BalanceEffectDurationTicks")) this.effectDurationTicks = tag.m_128451_("BalanceEffectDurationTicks");
    }
}
