/*
 * Ticks only on the server: after an optional spawn delay it is steered each tick toward its
 * flight target by a fall-speed velocity helper. On touching ground or colliding sideways it deals
 * direct damage, sets off an explosion and schedules a lingering gas zone, then removes itself.
 * Its balance comes from initialize, or after a load is rebuilt lazily from current defaults plus
 * saved numbers. Saving stores target, owner, timers, safe mode and a numeric copy of the balance,
 * and loading clears the balance so captureBalance rebuilds it.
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
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalGasZoneHandler;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class EagleGasShellEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    /**
     * Point the shell falls toward; it stays null unless set here or restored from save, and is
     * passed as is to the velocity helper every tick.
     */
    private Vec3 flightTarget;
    public void setFlightTarget(Vec3 target) { this.flightTarget = target; }

    private UUID ownerUUID;
    private int spawnDelayTicks;
    private int flightTicks;
    /**
     * A save without the SafeMode key also loads as true; in safe mode the landing explosion keeps
     * blocks instead of destroying them.
     */
    private boolean safeMode = true;
    private StratagemBalance balance;
    /**
     * Numeric balance values from the last load, keyed by each field's config name; empty for a
     * newly created shell.
     */
    private CompoundTag savedBalance = new CompoundTag();

    public EagleGasShellEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void initialize(UUID ownerUUID, int spawnDelayTicks, boolean safeMode,
                           StratagemBalance balance) {
        this.ownerUUID = ownerUUID;
        this.spawnDelayTicks = Math.max(0, spawnDelayTicks);
        this.safeMode = safeMode;
        this.balance = balance;
    }

    /**
     * Builds balance only when it is missing, which happens after a load or if initialize was
     * never called. It starts from this stratagem's current defaults and overlays each saved value
     * that is numeric and passes the field's validity check, so absent or invalid entries fall
     * back to the defaults.
     */
    private void captureBalance() {
        if (balance != null) return;
        StratagemBalance defaults = StratagemBalanceManager.get(m_9236_()).get(StratagemType.EAGLE_GAS_AIRSTRIKE);
        StratagemBalance.Builder restored = defaults.toBuilder();
        defaults.values().forEach((field, ignored) -> {
            if (!savedBalance.m_128425_(field.configName(), Tag.TAG_ANY_NUMERIC)) return;
            double saved = savedBalance.m_128459_(field.configName());
            if (field.isValid(saved)) restored.value(field, saved);
        });
        balance = restored.build();
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;

        captureBalance();
        // While delayed, the shell neither moves nor counts flight ticks.
        if (spawnDelayTicks > 0) {
            spawnDelayTicks--;
            return;
        }

        // The removal check comes before the increment: with a limit of 100 the shell moves on 100
        // ticks and is removed on the next. It is also removed once it drops below the world's
        // minimum build height.
        if (flightTicks >= balance.intValue(BalanceField.MAX_FLIGHT_TICKS) || m_20186_() < m_9236_().m_141937_()) {
            m_146870_();
            return;
        }
        flightTicks++;

        // Velocity is replaced every tick rather than accumulated, so aim and fall speed come
        // entirely from the helper.
        m_20256_(EagleMomentumFlight.fallingVelocity(this, flightTarget, balance.value(BalanceField.FALL_SPEED)));
        m_6478_(MoverType.SELF, m_20184_());

        // Landing means touching ground or colliding sideways; until then smoke is emitted on even
        // flight ticks.
        if (m_20096_() || f_19863_) {
            onLanded(serverLevel);
        } else if (flightTicks % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_(), m_20189_(),
                2, 0.1, 0.05, 0.1, 0.01);
        }
    }

    /**
     * Order on landing: direct damage to living entities in the bounding box grown by HIT_RADIUS,
     * a silent explosion that keeps or destroys blocks by safeMode, the release sound, then a gas
     * zone at the same point, and finally removal so this runs once.
     */
    private void onLanded(ServerLevel level) {
        ServerPlayer owner = StratagemOwnerHelper.getOwner(level, ownerUUID);

        // One damage source is created and shared by every direct hit.
        DamageSource damageSource = ModDamageTypes.Sources.create(
            level.m_9598_(), ModDamageTypes.Kind.BALLISTIC, owner);
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                m_20191_().m_82400_(balance.value(BalanceField.HIT_RADIUS)), LivingEntity::m_6084_)) {
            StratagemDamageContext.hurt(target, damageSource, balance.floatValue(BalanceField.DIRECT_DAMAGE),
                balance.intValue(BalanceField.BALLISTIC_PENETRATION_LEVEL));
        }

        float blockRadius = balance.floatValue(BalanceField.BLOCK_RADIUS);
        StratagemExplosion.applyExplosionSilent(
            level, this, owner, m_20185_(), m_20186_(), m_20189_(),
            blockRadius, 0f,
            safeMode ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY,
            blockRadius, balance.intValue(BalanceField.DEMOLITION));

        CBCExplosionHelper.playHeShellExplosion(level, m_20185_(), m_20186_(), m_20189_(), 2f, ModSounds.GAS_RELEASE.get());

        OrbitalGasZoneHandler.schedule(level, m_20185_(), m_20186_(), m_20189_(),
            balance.value(BalanceField.EFFECT_RADIUS), balance.intValue(BalanceField.EFFECT_DURATION_TICKS),
            ownerUUID, balance.floatValue(BalanceField.EFFECT_DAMAGE),
            balance.intValue(BalanceField.EFFECT_DAMAGE_INTERVAL_TICKS),
            balance.intValue(BalanceField.EFFECT_INTERVAL_TICKS),
            balance.intValue(BalanceField.WITHER_DURATION_TICKS),
            balance.intValue(BalanceField.EFFECT_AMPLIFIER),
            balance.intValue(BalanceField.POISON_PENETRATION_LEVEL));

        m_146870_();
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        return false; // invulnerable
    }

    @Override protected void m_7380_(CompoundTag tag) {
        if (flightTarget != null) {
            tag.m_128347_("FlightTargetX", flightTarget.f_82479_);
            tag.m_128347_("FlightTargetY", flightTarget.f_82480_);
            tag.m_128347_("FlightTargetZ", flightTarget.f_82481_);
        }
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        tag.m_128405_("SpawnDelayTicks", spawnDelayTicks);
        tag.m_128405_("FlightTicks", flightTicks);
        tag.m_128379_("SafeMode", safeMode);
        // On the server the balance is resolved before writing, so a shell saved before its first
        // tick still stores values.
        if (!m_9236_().f_46443_) {
            captureBalance();
        }
        // Starts from a copy of the loaded values and overwrites every current field, so saved
        // keys with no current field are carried forward.
        CompoundTag capturedBalance = savedBalance.m_6426_();
        if (balance != null) {
            balance.values().forEach((field, value) ->
                capturedBalance.m_128347_(field.configName(), value));
        }
        tag.m_128365_("CapturedBalance", capturedBalance);
    }

    @Override protected void m_7378_(CompoundTag tag) {
        flightTarget = tag.m_128441_("FlightTargetX")
            ? new Vec3(tag.m_128459_("FlightTargetX"), tag.m_128459_("FlightTargetY"), tag.m_128459_("FlightTargetZ"))
            : null;
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        spawnDelayTicks = Math.max(0, tag.m_128451_("SpawnDelayTicks"));
        flightTicks = Math.max(0, tag.m_128451_("FlightTicks"));
        safeMode = !tag.m_128441_("SafeMode") || tag.m_128471_("SafeMode");
        savedBalance = tag.m_128469_("CapturedBalance").m_6426_();
        // Cleared so captureBalance rebuilds it from current defaults plus these saved values.
        balance = null;
    }
}
