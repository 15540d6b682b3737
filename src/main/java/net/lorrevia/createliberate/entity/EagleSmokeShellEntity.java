/*
 * Runs a smoke shell on the server. After an optional spawn delay, it reads the smoke-strike
 * balance values once. Each tick after that, it steers its velocity toward flightTarget through
 * EagleMomentumFlight.fallingVelocity, moves, and leaves a particle trail. On the first tick it is
 * on the ground or collides vertically, onLanded damages living entities in contact, schedules the
 * smoke screen with OrbitalSmokeScreenHandler, plays the release sound, bursts particles and
 * removes the shell. Flight state, owner and captured balance values are written to NBT, so a
 * reloaded shell resumes with the same numbers.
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
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Entidade em voo de um smoke shell do Eagle: falling projectile.
 * A cada tick a velocidade é puxada em direção ao flightTarget; ao tocar o chão
 * ou colidir verticalmente, causa dano de contato e agenda a cortina de fumaça.
 */
public class EagleSmokeShellEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Counts only ticks after the spawn delay has run out. Once it passes 200, the shell is
     * removed without landing.
     */
    private int flightTicks = 0;
    /**
     * Set just before onLanded runs, so the landing effects fire once. It is not saved.
     */
    private boolean triggered = false;

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    /**
     * The point the fall is steered toward. It is saved only when non-null, and it stays null
     * after loading a tag without FlightTargetX.
     */
    private Vec3 flightTarget;
    /** Tick delay before projectile starts falling. */
    private int spawnDelayTicks = 0;
    /**
     * The owner is resolved from this UUID only at landing, to attribute the contact damage.
     */
    private UUID ownerUUID;

    public void setFlightTarget(Vec3 target) {
        this.flightTarget = target;
    }

    public void setOwnerUUID(UUID uuid) {
        this.ownerUUID = uuid;
    }

    /**
     * Negative delays are clamped to 0.
     */
    public void setSpawnDelayTicks(int ticks) {
        this.spawnDelayTicks = Math.max(0, ticks);
    }

    /**
     * These balance values are filled by captureBalance on the first server tick, or restored from
     * NBT.
     */
    private double fallSpeed;
    private float directDamage;
    private double effectRadius;
    private int effectDurationTicks;
    private boolean balanceCaptured;

    public EagleSmokeShellEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Reads the EAGLE_SMOKE_STRIKE balance from this level's manager and copies four values into
     * fields. Balance changes made afterwards do not reach a shell that has already captured them.
     */
    private void captureBalance() {
        StratagemBalance b = StratagemBalanceManager.get(this.m_9236_())
                .get(StratagemType.EAGLE_SMOKE_STRIKE);
        this.fallSpeed = b.value(BalanceField.FALL_SPEED);
        this.directDamage = b.floatValue(BalanceField.DIRECT_DAMAGE);
        this.effectRadius = b.value(BalanceField.EFFECT_RADIUS);
        this.effectDurationTicks = b.intValue(BalanceField.EFFECT_DURATION_TICKS);
        this.balanceCaptured = true;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        // All logic runs on the server. The client instance does nothing in its tick.
        if (this.m_9236_().f_46443_) return;
        // Captured before the delay check, so the values are fixed on the first server tick even
        // while the shell is still waiting.
        if (!balanceCaptured) captureBalance();
        if (this.spawnDelayTicks > 0) {
            this.spawnDelayTicks--;
            return;
        }

        // Safety timeout - desaparece depois de 200 ticks (10s) ou abaixo do mundo
        this.flightTicks++;
        // The shell is also removed once its Y drops below the level's minimum build height.
        if (this.flightTicks > 200 || this.m_20186_() < this.m_9236_().m_141937_()) {
            this.m_146870_();
            return;
        }

        // Falling projectile - physics puxa em direção ao targetPos
        Vec3 newVel = EagleMomentumFlight.fallingVelocity(this, this.flightTarget, this.fallSpeed);
        // The velocity is set first and then used for this tick's move, so steering takes effect
        // in the same tick.
        this.m_20256_(newVel);
        this.m_6478_(MoverType.SELF, this.m_20184_());

        // Partícula smoke trail (rastro mínimo, cosmético) até tocar o chão
        if (!triggered) {
            // Landing on a block and a vertical collision both count as landing. A sideways wall
            // collision does not.
            boolean nearTarget = this.m_20096_() || this.f_19863_;
            if (nearTarget) {
                triggered = true;
                onLanded();
            } else if (this.m_9236_() instanceof ServerLevel sl && this.f_19797_ % 2 == 0) {
                double mx = this.m_20185_(), my = this.m_20186_(), mz = this.m_20189_();
                for (ServerPlayer p : sl.m_6907_()) {
                    // 4096 is 64 squared, so only players within 64 blocks receive the trail.
                    if (p.m_20275_(mx, my, mz) < 4096) {
                        // Two particles per player, with a small spread and the force flag set.
                        sl.m_8624_(p, ParticleTypes.f_123762_, true, mx, my, mz, 2, 0.1, 0.05, 0.1, 0.01);
                    }
                }
            }
        }
    }

    private void onLanded() {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
        // The owner becomes the attacker of the ballistic damage source.
        ServerPlayer owner = StratagemOwnerHelper.getOwner(this.m_9236_(), this.ownerUUID);
        DamageSource source = ModDamageTypes.Sources.create(this.m_9236_().m_9598_(), ModDamageTypes.Kind.BALLISTIC, owner);
        // Contact damage covers the shell's bounding box grown by 1.5 blocks on every side. Only
        // living entities that are still alive qualify.
        AABB contactBox = this.m_20191_().m_82400_(1.5);
        for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, contactBox, e -> e.m_6084_())) {
            StratagemDamageContext.hurt(
                    living, source, this.directDamage,
                    StratagemType.EAGLE_SMOKE_STRIKE, BalanceField.BALLISTIC_PENETRATION_LEVEL);
        }

        // Without a ServerLevel no smoke can be scheduled, so the shell is just removed after the
        // contact damage.
        if (!(this.m_9236_() instanceof ServerLevel sl)) {
            this.m_146870_();
            return;
        }
        // The smoke screen is centred on the landing point and uses the captured radius and
        // duration.
        OrbitalSmokeScreenHandler.schedule(sl, x, y, z, this.effectRadius, this.effectDurationTicks);

        // A null player means no one is excluded from hearing it. Volume is 2.0 and pitch is 1.0.
        this.m_9236_().m_6263_(null, x, y, z, ModSounds.SMOKE_RELEASE.get(), SoundSource.BLOCKS, 2.0f, 1.0f);

        // Burst inicial
        for (ServerPlayer p : sl.m_6907_()) {
            // 16384 is 128 squared, so the burst reaches players within 128 blocks, twice the
            // trail's range.
            if (p.m_20275_(x, y, z) > 16384) continue;
            sl.m_8624_(p, ParticleTypes.f_123777_, true, x, y, z, 40, 4.0, 1.0, 4.0, 0.06);
        }

        this.m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Refusing all damage means incoming hits cannot hurt or remove the shell.
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("FlightTicks", this.flightTicks);
        if (this.flightTarget != null) {
            tag.m_128347_("FlightTargetX", this.flightTarget.f_82479_);
            tag.m_128347_("FlightTargetY", this.flightTarget.f_82480_);
            tag.m_128347_("FlightTargetZ", this.flightTarget.f_82481_);
        }
        tag.m_128405_("SpawnDelayTicks", this.spawnDelayTicks);
        tag.m_128347_("BalanceFallSpeed", this.fallSpeed);
        tag.m_128350_("BalanceDirectDamage", this.directDamage);
        tag.m_128347_("BalanceEffectRadius", this.effectRadius);
        tag.m_128405_("BalanceEffectDurationTicks", this.effectDurationTicks);
        if (this.ownerUUID != null) tag.m_128362_("OwnerUUID", this.ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.flightTicks = tag.m_128451_("FlightTicks");
        this.flightTarget = tag.m_128441_("FlightTargetX") ? new Vec3(
                tag.m_128459_("FlightTargetX"),
                tag.m_128459_("FlightTargetY"),
                tag.m_128459_("FlightTargetZ")
        ) : null;
        this.spawnDelayTicks = tag.m_128451_("SpawnDelayTicks");
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Each balance value is replaced only if its key exists. Otherwise the field keeps its
        // current value.
        if (tag.m_128441_("BalanceFallSpeed")) this.fallSpeed = tag.m_128459_("BalanceFallSpeed");
        if (tag.m_128441_("BalanceDirectDamage")) this.directDamage = tag.m_128457_("BalanceDirectDamage");
        if (tag.m_128441_("BalanceEffectRadius")) this.effectRadius = tag.m_128459_("BalanceEffectRadius");
        if (tag.m_128441_("BalanceEffectDurationTicks")) this.effectDurationTicks = tag.m_128451_("BalanceEffectDurationTicks");
        // Only the presence of BalanceFallSpeed marks the balance as captured. A tag without it
        // makes the next server tick read fresh values, overwriting any restored ones.
        this.balanceCaptured = tag.m_128441_("BalanceFallSpeed");
    }
}
