/*
 * A falling shell: on each m_8119_ call where m_9236_().f_46443_ is false, it reloads its tuning
 * from the ORBITAL_EMS_STRIKE balance, waits out spawnDelayTicks, then drops straight down at
 * fallSpeed while sending trail particles to nearby players. On the first call where m_20096_() or
 * f_19863_ is true it sets triggered and runs onLanded. onLanded damages living entities touching
 * the shell, schedules OrbitalEmsFieldHandler's field at the landing point with the captured
 * radius, durations, interval and amplifiers, calls m_146870_ on nearby StratagemBallEntity
 * instances, plays the explosion and calls m_146870_ on itself. Save and load keep the delay,
 * owner and a snapshot of the tuning.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalEmsFieldHandler;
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

public class OrbitalEmsShellEntity extends Entity implements StratagemGeoEntity {
    /**
     * Created once per instance and handed to GeckoLib through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    /**
     * Calls left before the shell starts falling; it stays 0 unless restored from a tag.
     */
    private int spawnDelayTicks = 0;
    private UUID ownerUUID;
    /**
     * Set on the first contact so onLanded runs only once; it is not saved, so it starts false
     * after loading.
     */
    private boolean triggered;

    private double fallSpeed;
    private float directDamage;
    private double effectRadius;
    private int effectDurationTicks;
    private int effectIntervalTicks;
    private int secondEffectDurationTicks;
    private int effectAmplifier;
    private int secondEffectAmplifier;

    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; }

    public OrbitalEmsShellEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Reads every tuning value fresh. Because m_8119_ calls this each time, balance changes take
     * effect mid-flight, and values restored by m_7378_ are replaced on the first server-side call
     * after loading.
     */
    private void captureBalance() {
        StratagemBalance balance = StratagemBalanceManager.get(m_9236_()).get(StratagemType.ORBITAL_EMS_STRIKE);
        this.fallSpeed = balance.value(BalanceField.FALL_SPEED);
        this.directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        this.effectRadius = balance.value(BalanceField.EFFECT_RADIUS);
        this.effectDurationTicks = balance.intValue(BalanceField.EFFECT_DURATION_TICKS);
        this.effectIntervalTicks = balance.intValue(BalanceField.EFFECT_INTERVAL_TICKS);
        this.secondEffectDurationTicks = balance.intValue(BalanceField.SECOND_EFFECT_DURATION_TICKS);
        this.effectAmplifier = balance.intValue(BalanceField.EFFECT_AMPLIFIER);
        this.secondEffectAmplifier = balance.intValue(BalanceField.SECOND_EFFECT_AMPLIFIER);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Runs before the delay check, so the fields are filled even while the shell is still
        // waiting.
        this.captureBalance();

        if (this.spawnDelayTicks > 0) {
            this.spawnDelayTicks--;
            return;
        }

        // Motion is overwritten each call rather than added to, so the shell descends by a
        // constant fallSpeed per call instead of accelerating.
        this.m_20334_(0.0, -this.fallSpeed, 0.0);
        this.m_6478_(MoverType.SELF, this.m_20184_());

        if (!this.triggered) {
            // While both flags are false the shell counts as airborne; either one being set ends
            // the fall and triggers the landing.
            if (!this.m_20096_() && !this.f_19863_) {
                Level level = this.m_9236_();
                // Particles go out only on even counter values, halving the traffic, and only to
                // players whose m_20275_ value at the shell is below 4096, which is 64 squared.
                if (level instanceof ServerLevel serverLevel && this.f_19797_ % 2 == 0) {
                    double x = this.m_20185_();
                    double y = this.m_20186_();
                    double z = this.m_20189_();
                    for (ServerPlayer player : serverLevel.m_6907_()) {
                        if (player.m_20275_(x, y, z) < 4096.0) {
                            serverLevel.m_8624_(player, ParticleTypes.f_175830_, true, x, y, z, 2, 0.1, 0.05, 0.1, 0.01);
                        }
                    }
                }
            } else {
                this.triggered = true;
                this.onLanded();
            }
        }
    }

    private void onLanded() {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        ServerPlayer owner = StratagemOwnerHelper.getOwner(this.m_9236_(), this.ownerUUID);
        // Passes m_7654_().m_206579_() when m_7654_() is non-null, otherwise the level's own
        // m_9598_(), and credits the owner that StratagemOwnerHelper resolves from ownerUUID.
        DamageSource source = ModDamageTypes.Sources.create(
            this.m_9236_().m_7654_() != null
                ? this.m_9236_().m_7654_().m_206579_()
                : this.m_9236_().m_9598_(),
            ModDamageTypes.Kind.BALLISTIC,
            owner
        );
        // Contact damage covers the shell's box grown by 1.5 on every side, only for entities
        // passing m_6084_(), and goes through StratagemDamageContext with the EMS type and its
        // ballistic penetration field.
        AABB contactBox = this.m_20191_().m_82400_(1.5);
        for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, contactBox, e -> e.m_6084_())) {
            StratagemDamageContext.hurt(
                living,
                source,
                this.directDamage,
                StratagemType.ORBITAL_EMS_STRIKE,
                BalanceField.BALLISTIC_PENETRATION_LEVEL
            );
        }
        Level level = this.m_9236_();
        // Outside a ServerLevel the direct damage has already been dealt, but no field, ball
        // removal or explosion follows.
        if (!(level instanceof ServerLevel serverLevel)) {
            this.m_146870_();
            return;
        }
        // The field is centred on the position read at the start of onLanded and uses the snapshot
        // that captureBalance took on this same call.
        OrbitalEmsFieldHandler.schedule(
            serverLevel,
            x,
            y,
            z,
            this.effectRadius,
            this.effectDurationTicks,
            this.effectIntervalTicks,
            this.secondEffectDurationTicks,
            this.effectAmplifier,
            this.secondEffectAmplifier
        );
        this.discardBeaconBall(x, y, z);
        CBCExplosionHelper.playHeShellExplosion(level, x, y, z, 2.0F, ModSounds.TESLA_DISCHARGE.get());
        this.m_146870_();
    }

    private void discardBeaconBall(double x, double y, double z) {
        if (!(this.m_9236_() instanceof ServerLevel)) {
            return;
        }
        // An 8-block cube centred on the landing point; every StratagemBallEntity inside gets
        // m_146870_, with no owner check.
        AABB beaconBox = new AABB(x - 4.0, y - 4.0, z - 4.0, x + 4.0, y + 4.0, z + 4.0);
        for (StratagemBallEntity ball : this.m_9236_().m_45976_(StratagemBallEntity.class, beaconBox)) {
            ball.m_146870_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // triggered is not written; a shell loaded mid-fall resumes with its remaining delay and
        // owner.
        tag.m_128405_("SpawnDelayTicks", this.spawnDelayTicks);
        tag.m_128347_("BalanceFallSpeed", this.fallSpeed);
        tag.m_128350_("BalanceDirectDamage", this.directDamage);
        tag.m_128347_("BalanceEffectRadius", this.effectRadius);
        tag.m_128405_("BalanceEffectDurationTicks", this.effectDurationTicks);
        tag.m_128405_("BalanceEffectIntervalTicks", this.effectIntervalTicks);
        tag.m_128405_("BalanceSecondEffectDurationTicks", this.secondEffectDurationTicks);
        tag.m_128405_("BalanceEffectAmplifier", this.effectAmplifier);
        tag.m_128405_("BalanceSecondEffectAmplifier", this.secondEffectAmplifier);
        if (this.ownerUUID != null) {
            tag.m_128362_("OwnerUUID", this.ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.spawnDelayTicks = tag.m_128451_("SpawnDelayTicks");
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Each tuning key is applied only when present; otherwise the field keeps its current
        // value until captureBalance overwrites it.
        if (tag.m_128441_("BalanceFallSpeed")) {
            this.fallSpeed = tag.m_128459_("BalanceFallSpeed");
        }
        if (tag.m_128441_("BalanceDirectDamage")) {
            this.directDamage = tag.m_128457_("BalanceDirectDamage");
        }
        if (tag.m_128441_("BalanceEffectRadius")) {
            this.effectRadius = tag.m_128459_("BalanceEffectRadius");
        }
        if (tag.m_128441_("BalanceEffectDurationTicks")) {
            this.effectDurationTicks = tag.m_128451_("BalanceEffectDurationTicks");
        }
        if (tag.m_128441_("BalanceEffectIntervalTicks")) {
            this.effectIntervalTicks = tag.m_128451_("BalanceEffectIntervalTicks");
        }
        if (tag.m_128441_("BalanceSecondEffectDurationTicks")) {
            this.secondEffectDurationTicks = tag.m_128451_("BalanceSecondEffectDurationTicks");
        }
        if (tag.m_128441_("BalanceEffectAmplifier")) {
            this.effectAmplifier = tag.m_128451_("BalanceEffectAmplifier");
        }
        if (tag.m_128441_("BalanceSecondEffectAmplifier")) {
            this.secondEffectAmplifier = tag.m_128451_("BalanceSecondEffectAmplifier");
        }
    }
}
