/*
 * Drives one falling liquid-nitrogen shell on the server. Each tick it waits out an optional spawn
 * delay, then drops straight down at a fixed speed. On its first landing it damages nearby living
 * entities, schedules a frost zone through OrbitalFrostZoneHandler, plays the burst effect and
 * removes itself. Balance values are copied into fields once, on the first server tick or from
 * saved data, so a shell keeps the numbers it started with even if the balance changes before it
 * lands. Owner and spawn delay come from outside through the two setters and are saved with the
 * shell.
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
import net.lorrevia.createliberate.util.compat.SporeCduCompatibility;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalFrostZoneHandler;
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

public class OrbitalLiquidNitrogenShellEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set on the first landing so onLanded runs only once per shell.
     */
    private boolean triggered;

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Ticks still to wait before falling; the setter clamps negative input to 0, so a value of 3
     * means three idle server ticks.
     */
    private int spawnDelayTicks;
    private UUID ownerUUID;

    /**
     * Snapshot of the ORBITAL_LIQUID_NITROGEN_BARRAGE balance, filled by captureBalance or by
     * loading; fallSpeed is the downward distance moved per tick.
     */
    private double fallSpeed;
    private float directDamage;
    private double effectRadius;
    private int effectDurationTicks;
    private float effectDamage;
    private int effectIntervalTicks;
    private int secondEffectDurationTicks;
    private int effectAmplifier;
    /**
     * True once the snapshot fields hold values; loading sets it from whether BalanceFallSpeed was
     * saved, which keeps captureBalance from overwriting restored numbers.
     */
    private boolean balanceCaptured;

    public void setOwnerUUID(UUID uuid) {
        this.ownerUUID = uuid;
    }

    public void setSpawnDelayTicks(int ticks) {
        this.spawnDelayTicks = Math.max(0, ticks);
    }

    public OrbitalLiquidNitrogenShellEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Reads the current balance values for this stratagem into the fields, once; values loaded
     * from NBT are kept.
     */
    private void captureBalance() {
        StratagemBalance balance = StratagemBalanceManager.get(this.m_9236_())
                .get(StratagemType.ORBITAL_LIQUID_NITROGEN_BARRAGE);
        this.fallSpeed = balance.value(BalanceField.PROJECTILE_SPEED);
        this.directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        this.effectRadius = balance.value(BalanceField.EFFECT_RADIUS);
        this.effectDurationTicks = balance.intValue(BalanceField.EFFECT_DURATION_TICKS);
        this.effectDamage = balance.floatValue(BalanceField.EFFECT_DAMAGE);
        this.effectIntervalTicks = balance.intValue(BalanceField.EFFECT_INTERVAL_TICKS);
        this.secondEffectDurationTicks = balance.intValue(BalanceField.SECOND_EFFECT_DURATION_TICKS);
        this.effectAmplifier = balance.intValue(BalanceField.EFFECT_AMPLIFIER);
        this.balanceCaptured = true;
    }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        if (this.m_9236_().f_46443_) return;
        // Balance is captured before the delay check, so the values are set even while the shell
        // is waiting.
        if (!this.balanceCaptured) this.captureBalance();

        if (this.spawnDelayTicks > 0) {
            this.spawnDelayTicks--;
            return;
        }

        // Velocity is replaced, not added to, every tick, so the shell always falls straight down
        // at fallSpeed; with a speed of 3.2 it moves up to 3.2 blocks per tick until collision
        // stops it.
        this.m_20334_(0, -this.fallSpeed, 0);
        this.m_6478_(MoverType.SELF, this.m_20184_());

        if (!triggered) {
            // Checked after the move, so either the ground flag or a vertical collision from this
            // tick's motion counts as a landing.
            if (this.m_20096_() || this.f_19863_) {
                triggered = true;
                onLanded();
            } else if (this.m_9236_() instanceof ServerLevel sl && this.f_19797_ % 2 == 0) {
                double x = this.m_20185_();
                double y = this.m_20186_();
                double z = this.m_20189_();
                for (ServerPlayer p : sl.m_6907_()) {
                    if (p.m_20275_(x, y, z) < 4096) {
                        sl.m_8624_(p, ParticleTypes.f_175821_, true,
                                x, y, z, 2, 0.1, 0.05, 0.1, 0.01);
                    }
                }
            }
        }
    }

    private void onLanded() {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        // The cryo source is built without an owner, so contact damage applies whether or not
        // ownerUUID is set.
        DamageSource cryo = ModDamageTypes.Sources.cryo(this.m_9236_().m_9598_());
        // Living targets inside the shell's bounding box grown by 1.5 blocks on every side each
        // take directDamage, with penetration resolved by StratagemDamageContext under
        // BALLISTIC_PENETRATION_LEVEL.
        AABB contactBox = this.m_20191_().m_82400_(1.5);
        for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, contactBox,
                e -> e.m_6084_())) {
            StratagemDamageContext.hurt(living, cryo, this.directDamage,
                    StratagemType.ORBITAL_LIQUID_NITROGEN_BARRAGE,
                    BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        // Off a server level the shell is only removed, with no ground cleanup, frost zone or
        // effects.
        if (!(this.m_9236_() instanceof ServerLevel sl)) {
            this.m_146870_();
            return;
        }

        // Uses the same effectRadius as the frost zone and runs before the zone is scheduled.
        SporeCduCompatibility.cleanGround(sl, x, y, z, this.effectRadius);

        // The frost zone gets the captured values, but its penetration level is read from the
        // current balance at landing because it is not among the snapshot fields.
        OrbitalFrostZoneHandler.schedule(
                sl, x, y, z,
                this.effectRadius,
                this.effectDurationTicks,
                this.effectDamage,
                this.effectIntervalTicks,
                true,
                this.secondEffectDurationTicks,
                this.effectAmplifier,
                StratagemBalanceManager.get(this.m_9236_())
                        .get(StratagemType.ORBITAL_LIQUID_NITROGEN_BARRAGE)
                        .intValue(BalanceField.BALLISTIC_PENETRATION_LEVEL));

        // Sound and visuals come after all gameplay effects, and the entity is discarded last.
        CBCExplosionHelper.playLavaFluidShellExplosion(
                this.m_9236_(), x, y, z, 0f,
                ModSounds.GAS_RELEASE.get());
        this.m_146870_();
    }

    /** Invulnerable orbital munition — ignores all incoming damage. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /**
     * Writes the delay and the whole snapshot, so a reloaded shell resumes with the same wait and
     * numbers.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("SpawnDelayTicks", this.spawnDelayTicks);
        tag.m_128347_("BalanceFallSpeed", this.fallSpeed);
        tag.m_128350_("BalanceDirectDamage", this.directDamage);
        tag.m_128347_("BalanceEffectRadius", this.effectRadius);
        tag.m_128405_("BalanceEffectDurationTicks", this.effectDurationTicks);
        tag.m_128350_("BalanceEffectDamage", this.effectDamage);
        tag.m_128405_("BalanceEffectIntervalTicks", this.effectIntervalTicks);
        tag.m_128405_("BalanceSecondEffectDurationTicks", this.secondEffectDurationTicks);
        tag.m_128405_("BalanceEffectAmplifier", this.effectAmplifier);
        if (this.ownerUUID != null) tag.m_128362_("OwnerUUID", this.ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing key reads as 0, so a shell saved without a delay starts falling on its next
        // tick.
        this.spawnDelayTicks = tag.m_128451_("SpawnDelayTicks");
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Each balance value is restored only if its key exists, so older saves keep their
        // defaults; a save with balance values is not captured again.
        this.balanceCaptured = tag.m_128441_("BalanceFallSpeed");
        if (tag.m_128441_("BalanceFallSpeed")) this.fallSpeed = tag.m_128459_("BalanceFallSpeed");
        if (tag.m_128441_("BalanceDirectDamage")) this.directDamage = tag.m_128457_("BalanceDirectDamage");
        if (tag.m_128441_("BalanceEffectRadius")) this.effectRadius = tag.m_128459_("BalanceEffectRadius");
        if (tag.m_128441_("BalanceEffectDurationTicks")) this.effectDurationTicks = tag.m_128451_("BalanceEffectDurationTicks");
        if (tag.m_128441_("BalanceEffectDamage")) this.effectDamage = tag.m_128457_("BalanceEffectDamage");
        if (tag.m_128441_("BalanceEffectIntervalTicks")) this.effectIntervalTicks = tag.m_128451_("BalanceEffectIntervalTicks");
        if (tag.m_128441_("BalanceSecondEffectDurationTicks")) this.secondEffectDurationTicks = tag.m_128451_("BalanceSecondEffectDurationTicks");
        if (tag.m_128441_("BalanceEffectAmplifier")) this.effectAmplifier = tag.m_128451_("BalanceEffectAmplifier");
    }
}
