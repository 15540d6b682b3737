/*
 * Drives a falling gas-strike projectile on the server. On its first server update it copies the
 * orbital gas strike balance into fields. After that, each update sets a straight-down velocity of
 * projectileSpeed and moves. While it is still falling, every second update sends smoke particles
 * to players within 64 blocks. When it lands, hits a collision flag or reaches maxFlightTicks,
 * onLanded runs once: it damages living entities near its box, plays an explosion with the gas
 * sound, hands a gas zone to OrbitalGasZoneHandler and removes the entity. The trigger flag, owner
 * and captured values are saved to and restored from NBT.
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
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalGasZoneHandler;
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

public class OrbitalGasStrikeEntity extends Entity implements StratagemGeoEntity {

  /**
   * Per-instance GeckoLib animation cache, returned unchanged by the getter below.
   */
  private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return geoCache;
  }

  /**
   * Guards onLanded so it runs at most once, even if the landing conditions stay true on later
   * updates; it is saved as "Triggered".
   */
  private boolean triggered = false;
  /**
   * May stay null; it is passed as-is to the owner lookup and to the gas zone.
   */
  private UUID ownerUUID;

  // Balance values, captured from the balance manager once
  private double projectileSpeed;
  private int maxFlightTicks;

  private float directDamage;
  private double hitRadius;

  private double effectRadius;
  private int effectDurationTicks;
  private float effectDamage;
  private int effectDamageIntervalTicks;
  private int effectIntervalTicks;
  private int witherDurationTicks;
  private int effectAmplifier;
  /**
   * Set by captureBalance, or on load when the tag holds ProjectileSpeed; while true the balance
   * manager is not read again.
   */
  private boolean balanceCaptured;

  public void setOwnerUUID(UUID uuid) {
    this.ownerUUID = uuid;
  }

  public OrbitalGasStrikeEntity(EntityType<?> type, Level level) {
    super(type, level);
  }

  /**
   * Reads from the current level's balance entry for ORBITAL_GAS_STRIKE. POISON_PENETRATION_LEVEL
   * is not captured here; onLanded reads it again from the manager at impact.
   */
  private void captureBalance() {
    StratagemBalance b = StratagemBalanceManager
        .get(this.m_9236_())
        .get(StratagemType.ORBITAL_GAS_STRIKE);
    projectileSpeed = b.value(BalanceField.PROJECTILE_SPEED);
    maxFlightTicks = b.intValue(BalanceField.MAX_FLIGHT_TICKS);

    directDamage = b.floatValue(BalanceField.DIRECT_DAMAGE);
    hitRadius = b.value(BalanceField.HIT_RADIUS);
    effectRadius = b.value(BalanceField.EFFECT_RADIUS);
    effectDurationTicks = b.intValue(BalanceField.EFFECT_DURATION_TICKS);
    effectDamage = b.floatValue(BalanceField.EFFECT_DAMAGE);
    effectDamageIntervalTicks = b.intValue(BalanceField.EFFECT_DAMAGE_INTERVAL_TICKS);
    effectIntervalTicks = b.intValue(BalanceField.EFFECT_INTERVAL_TICKS);
    witherDurationTicks = b.intValue(BalanceField.WITHER_DURATION_TICKS);
    effectAmplifier = b.intValue(BalanceField.EFFECT_AMPLIFIER);
    balanceCaptured = true;
  }

  @Override
  protected void m_8097_() {
  }

  @Override
  public void m_8119_() {
    // The client side returns at once, so only the server instance moves, triggers and sends
    // particles.
    if (m_9236_().f_46443_) return;
    // Balance is read once, so fields restored from NBT are kept.
    if (!balanceCaptured) captureBalance();

    // Fast downward motion
    m_20334_(0, -projectileSpeed, 0);
    // Velocity is overwritten every update, so the fall speed stays constant; with projectileSpeed
    // 3 the entity tries to move 3 blocks down each update.
    m_6478_(MoverType.SELF, m_20184_());

    if (!triggered) {
      // Any one condition is enough. With maxFlightTicks 100, a strike still airborne triggers at
      // age 100 at the latest.
      if (m_20096_() || f_19863_ || f_19797_ >= maxFlightTicks) {
        triggered = true;
        onLanded();
      } else if (m_9236_() instanceof ServerLevel serverLevel) {
        // Particles go out on even ages only, which halves the packets sent while falling.
        if ((f_19797_ % 2) == 0) {
          double x = this.m_20185_();
          double y = this.m_20186_();
          double z = this.m_20189_();

          for (ServerPlayer p : serverLevel.m_6907_()) {
            // Squared distance is compared with 4096 (64 squared), which avoids a square root and
            // limits particles to players within 64 blocks.
            if (p.m_20275_(x, y, z) < 64 * 64) {
              serverLevel.m_8624_(p, ParticleTypes.f_123755_, true,
                  x, y, z,
                  2,
                  0.1, 0.05, 0.1,
                  0.02);
              serverLevel.m_8624_(p, ParticleTypes.f_123762_, true,
                  x, y, z,
                  1,
                  0.1, 0.05, 0.1,
                  0.01);
            }
          }
        }
      }
    }
  }

  /**
   * Runs once, from the server update, at the entity's current position.
   */
  private void onLanded() {
    double x = this.m_20185_();
    double y = this.m_20186_();
    double z = this.m_20189_();

    Level level = m_9236_();

    if (!(level instanceof ServerLevel serverLevel)) {
      // client-side: just remove
      m_146870_();
      return;
    }

    // The resolved owner becomes the attacker of the ballistic damage source used for the direct
    // hit.
    ServerPlayer owner = StratagemOwnerHelper.getOwner(m_9236_(), ownerUUID);
    DamageSource ds = ModDamageTypes.Sources.create(serverLevel.m_9598_(), ModDamageTypes.Kind.BALLISTIC, owner);

    // The bounding box grows by hitRadius on every side, so the reach is a box, not a sphere; with
    // hitRadius 2, entities up to 2 blocks past each face are hit.
    AABB hit = this.m_20191_().m_82400_(hitRadius);
    // The predicate keeps only living entities that pass the alive check.
    for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, hit, LivingEntity::m_6084_)) {
      StratagemDamageContext.hurt(e, ds, directDamage, StratagemType.ORBITAL_GAS_STRIKE, BalanceField.BALLISTIC_PENETRATION_LEVEL);
    }

    CBCExplosionHelper.playHeShellExplosion(level, x, y, z, 2.0f, ModSounds.GAS_RELEASE.get());

    // Schedule tick-based gas cloud
    OrbitalGasZoneHandler.schedule(
        serverLevel, x, y, z,
        effectRadius,
        effectDurationTicks,
        ownerUUID,
        effectDamage,
        effectDamageIntervalTicks,
        effectIntervalTicks,
        witherDurationTicks,
        effectAmplifier,
        StratagemBalanceManager
            .get(m_9236_())
            .get(StratagemType.ORBITAL_GAS_STRIKE)
            .intValue(BalanceField.POISON_PENETRATION_LEVEL)
    );

    // The entity is removed only after the zone is scheduled, and the zone then runs on its own
    // from the passed values.
    m_146870_();
  }

  /**
   * Returning false ignores all damage, so the strike cannot be shot down in flight.
   */
  @Override
  public boolean m_6469_(DamageSource source, float amount) {
    return false;
  }

  /**
   * Every balance field is written even before capture, in which case the values are still zero;
   * the owner is written only when set.
   */
  @Override
  protected void m_7380_(CompoundTag tag) {
    tag.m_128379_("Triggered", triggered);
    if (ownerUUID != null) {
      tag.m_128362_("OwnerUUID", ownerUUID);
    }

    tag.m_128347_("ProjectileSpeed", projectileSpeed);
    tag.m_128405_("MaxFlightTicks", maxFlightTicks);

    tag.m_128350_("DirectDamage", directDamage);
    tag.m_128347_("HitRadius", hitRadius);
    tag.m_128347_("EffectRadius", effectRadius);
    tag.m_128405_("EffectDurationTicks", effectDurationTicks);
    tag.m_128350_("EffectDamage", effectDamage);
    tag.m_128405_("EffectDamageIntervalTicks", effectDamageIntervalTicks);
    tag.m_128405_("EffectIntervalTicks", effectIntervalTicks);
    tag.m_128405_("WitherDurationTicks", witherDurationTicks);
    tag.m_128405_("EffectAmplifier", effectAmplifier);
  }

  @Override
  protected void m_7378_(CompoundTag tag) {
    if (!tag.m_128441_("ProjectileSpeed")) {
      // spawned before balance capture; will be captured next tick
    }
    // Saving always writes ProjectileSpeed, so any tag this class wrote counts as captured; only
    // tags without the key leave capture to the next server update.
    balanceCaptured = tag.m_128441_("ProjectileSpeed");
    triggered = tag.m_128471_("Triggered");
    ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;

    // Each field is overwritten only when its key is present; otherwise it keeps its current
    // value.
    if (tag.m_128441_("ProjectileSpeed")) {
      projectileSpeed = tag.m_128459_("ProjectileSpeed");
    }
    if (tag.m_128441_("MaxFlightTicks")) {
      maxFlightTicks = tag.m_128451_("MaxFlightTicks");
    }

    if (tag.m_128441_("DirectDamage")) {
      directDamage = tag.m_128457_("DirectDamage");
    }
    if (tag.m_128441_("HitRadius")) {
      hitRadius = tag.m_128459_("HitRadius");
    }
    if (tag.m_128441_("EffectRadius")) {
      effectRadius = tag.m_128459_("EffectRadius");
    }
    if (tag.m_128441_("EffectDurationTicks")) {
      effectDurationTicks = tag.m_128451_("EffectDurationTicks");
    }
    if (tag.m_128441_("EffectDamage")) {
      effectDamage = tag.m_128457_("EffectDamage");
    }
    if (tag.m_128441_("EffectDamageIntervalTicks")) {
      effectDamageIntervalTicks = tag.m_128451_("EffectDamageIntervalTicks");
    }
    if (tag.m_128441_("EffectIntervalTicks")) {
      effectIntervalTicks = tag.m_128451_("EffectIntervalTicks");
    }
    if (tag.m_128441_("WitherDurationTicks")) {
      witherDurationTicks = tag.m_128451_("WitherDurationTicks");
    }
    if (tag.m_128441_("EffectAmplifier")) {
      effectAmplifier = tag.m_128451_("EffectAmplifier");
    }
  }
}
