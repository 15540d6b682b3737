/*
 * Runs a mine that moves through phases held in synced data: a dispenser throws out salvos of
 * child mines, which fly under the balance's gravity, land, arm and then wait for a trigger, and
 * finally detonate into a blast that some kinds follow with a lingering fire area or a gas zone.
 * The server tick switches on the phase. A flight that crosses a live turret, or any damage taken
 * outside the dispenser phase, moves the mine to DETONATING. Tuning comes from a StratagemBalance
 * that capture() rebuilds lazily from savedBalance after a load, so code that reads balance calls
 * capture() first. Save and load round-trip the counters, ids and balance, clamping values on
 * read.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModTags;
import net.lorrevia.createliberate.stratagem.DefensiveBallistics;
import net.lorrevia.createliberate.stratagem.MineKind;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.CapturedStratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.DefensiveCollision;
import net.lorrevia.createliberate.util.DeployableHealth;
import net.lorrevia.createliberate.util.LingeringFire;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalGasZoneHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MineEntity extends DeployableEntity implements StratagemBlastAware, StratagemGeoEntity {
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);


    /**
     * Phase codes stored in PHASE. Their order matters: hurt, pick and tick checks compare against
     * DETONATING with < or >=, and load clamps to FIRE, so DETONATING and FIRE must stay the
     * highest values.
     */
    public static final int DISPENSER = 0;
    public static final int FLYING = 1;
    public static final int LANDED = 2;
    public static final int DETONATING = 3;
    public static final int FIRE = 4;
    // Spreads the dispensed mines evenly around the dispenser
    private static final double GOLDEN_ANGLE = Math.PI * (3 - Math.sqrt(5));
    /**
     * The kind is synced as its id string; kind() falls back to ANTI_PERSONNEL when the id is
     * unknown.
     */
    private static final EntityDataAccessor<String> KIND =
        SynchedEntityData.m_135353_(MineEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> PHASE =
        SynchedEntityData.m_135353_(MineEntity.class, EntityDataSerializers.f_135028_);
    /**
     * True only while a dispenser still has mines to throw; recomputed after every salvo and on
     * load.
     */
    private static final EntityDataAccessor<Boolean> SPINNING =
        SynchedEntityData.m_135353_(MineEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Radius of the lingering fire, reset whenever lingeringFire changes; 0 when there is no fire.
     */
    private static final EntityDataAccessor<Float> FIRE_RADIUS =
        SynchedEntityData.m_135353_(MineEntity.class, EntityDataSerializers.f_135029_);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Null until initialize() supplies it or capture() restores it from savedBalance; when it was
     * never restored, save writes savedBalance back unchanged.
     */
    private StratagemBalance balance;
    private CompoundTag savedBalance = new CompoundTag();
    private UUID owner;
    private UUID pad;
    /**
     * Chooses KEEP rather than DESTROY block interaction for the blast; it defaults to true, and a
     * missing tag on load also reads as true.
     */
    private boolean safe = true;
    private LingeringFire.Parameters lingeringFire;
    /**
     * Random start angle of the golden-angle spiral, picked once per dispenser so later salvos
     * continue the same layout.
     */
    private double layoutOffset;
    private boolean layoutOffsetInitialized;
    private int remaining;
    private int salvoWait;
    private int flightTicks;
    private int fireTicks;
    private int armTicks;
    private boolean pressed;
    /**
     * -1 means not yet read; capture() fills it from DEPLOYABLE_HEALTH only while it is negative.
     * Fire areas set it to 0 so no read happens.
     */
    private float health = -1;

    public MineEntity(EntityType<?> type, Level level) {super(type, level);}

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(KIND, "anti_personnel_minefield");
        f_19804_.m_135372_(PHASE, FLYING);
        f_19804_.m_135372_(SPINNING, false);
        f_19804_.m_135372_(FIRE_RADIUS, 0f);
    }

    public MineKind kind() {
        MineKind kind = MineKind.byId(f_19804_.m_135370_(KIND));
        return kind == null ? MineKind.ANTI_PERSONNEL : kind;
    }

    public int phase() {return f_19804_.m_135370_(PHASE);}

    public boolean spinning() {return f_19804_.m_135370_(SPINNING);}

    public float fireRadius() {return f_19804_.m_135370_(FIRE_RADIUS);}

    /**
     * Builds fire parameters lazily, with the same steps as the FIRE branch of the tick, so
     * callers get them before the first tick. fireTicks is refilled only if it has run out, which
     * keeps saved remaining time. Returns null outside FIRE when no fire was set.
     */
    public LingeringFire.Parameters fireParameters() {
        if (lingeringFire == null && phase() == FIRE) {
            capture();
            lingeringFire = LingeringFire.Parameters.fromBalance(balance);
            f_19804_.m_135381_(FIRE_RADIUS, (float)lingeringFire.radius());
            if (fireTicks <= 0) fireTicks = lingeringFire.durationTicks();
        }
        return lingeringFire;
    }

    public UUID fireOwner() {return owner;}

    /**
     * Post-decrement: with fireTicks 2 the calls return true, true, then remove the entity and
     * return false.
     */
    public boolean advanceFireTicks() {
        if (fireTicks-- > 0) return true;
        m_146870_();
        return false;
    }

    /**
     * Merges another fire into this one with Parameters.max. Ownership moves only when the
     * incoming damage is strictly higher, or when no fire existed. For example, current damage 4
     * and incoming 6 switches the owner, while incoming 4 keeps it. Duration can only be extended,
     * never shortened.
     */
    public void refreshFireArea(LingeringFire.Parameters parameters, @Nullable UUID owner) {
        boolean stronger = lingeringFire == null || parameters.damage() > lingeringFire.damage();
        lingeringFire = lingeringFire == null ? parameters : LingeringFire.Parameters.max(lingeringFire, parameters);
        f_19804_.m_135381_(FIRE_RADIUS, (float)lingeringFire.radius());
        if (stronger) this.owner = owner;
        fireTicks = Math.max(fireTicks, lingeringFire.durationTicks());
    }

    /**
     * Turns this entity straight into a fire area without a blast. Kind becomes INCENDIARY so a
     * later balance restore uses that type, and health 0 stops capture() from reading
     * DEPLOYABLE_HEALTH.
     */
    public void initializeFireArea(LingeringFire.Parameters parameters, @Nullable UUID owner) {
        f_19804_.m_135381_(KIND, MineKind.INCENDIARY.id());
        this.owner = owner;
        safe = true;
        lingeringFire = parameters;
        f_19804_.m_135381_(FIRE_RADIUS, (float)parameters.radius());
        fireTicks = parameters.durationTicks();
        health = 0;
        f_19804_.m_135381_(PHASE, FIRE);
        f_19804_.m_135381_(SPINNING, false);
    }

    public static void spawnGroundFireArea(ServerLevel server, double x, double y, double z, @Nullable UUID owner, LingeringFire.Parameters parameters) {
        LingeringFire.spawn(server, x, y, z, owner, parameters);
    }

    /**
     * Restores the balance for the current kind's type at most once; load nulls balance, so this
     * must run before any balance read after a load.
     */
    private void capture() {
        if (balance == null) {
            balance = CapturedStratagemBalance.restore(m_9236_(), kind().type(), savedBalance);
        }
        if (health < 0) {
            health = (float)balance.valueOr(BalanceField.DEPLOYABLE_HEALTH, 0);
        }
    }

    /**
     * A dispenser gets TOTAL_SHOTS mines and a random layout offset. A child mine starts FLYING
     * with nothing to dispense, and its health is taken from the balance right away.
     */
    public void initialize(MineKind kind, StratagemBalance balance, UUID owner, boolean safe, UUID pad, boolean dispenser) {
        f_19804_.m_135381_(KIND, kind.id());
        this.balance = balance;
        this.owner = owner;
        this.safe = safe;
        this.pad = pad;
        health = (float)balance.valueOr(BalanceField.DEPLOYABLE_HEALTH, 0);
        remaining = dispenser ? balance.intValue(BalanceField.TOTAL_SHOTS) : 0;
        layoutOffsetInitialized = dispenser;
        if (dispenser) layoutOffset = f_19796_.m_188500_() * Math.PI * 2;
        f_19804_.m_135381_(PHASE, dispenser ? DISPENSER : FLYING);
        f_19804_.m_135381_(SPINNING, dispenser && remaining > 0);
    }
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (PHASE.equals(key)) m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The dispenser is 0.75 by 1.1; every other phase uses a flat 0.5 by 0.16 box.
        return phase() == DISPENSER ? EntityDimensions.m_20398_(.75f, 1.1f) : EntityDimensions.m_20398_(.5f, .16f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All phase logic runs on the server only.
        if (!(m_9236_() instanceof ServerLevel server)) return;
        // Removed once it falls more than 16 blocks below the level's minimum height.
        if (m_20186_() < m_9236_().m_141937_() - 16) {
            m_146870_();
            return;
        }
        // The fire phase skips capture() unless parameters are missing, and ticks the area through
        // LingeringFire.
        if (phase() == FIRE) {
            if (lingeringFire == null) {
                capture();
                lingeringFire = LingeringFire.Parameters.fromBalance(balance);
                f_19804_.m_135381_(FIRE_RADIUS, (float)lingeringFire.radius());
                if (fireTicks <= 0) fireTicks = lingeringFire.durationTicks();
            }
            burn(server);
            return;
        }
        capture();
        switch (phase()) {
            case DISPENSER -> dispense(server);
            case FLYING -> fly();
            case LANDED -> {
                // If the box moved 0.05 down hits nothing, support is gone, so the mine flies
                // again with a fresh flight counter.
                if (m_9236_().m_45756_(this, m_20191_().m_82386_(0.0, -0.05, 0.0))) {
                    f_19804_.m_135381_(PHASE, FLYING);
                    flightTicks = 0;
                    break;
                }
                // Arming delay: no trigger checks until armTicks reaches 0.
                if (armTicks > 0) {
                    armTicks--;
                    break;
                }
                // Occupied means some living entity that passes canTrigger is in the box, widened
                // slightly on each side.
                boolean occupied = !server.m_6443_(LivingEntity.class,
                    m_20191_().m_82377_(.05, .1, .05), this::canTrigger).isEmpty();
                // Anti-tank fires as soon as a qualifying entity stands on it; other kinds fire on
                // release. For example, someone steps on at tick 10, which sets pressed with no
                // blast, then steps off at tick 15, which detonates.
                boolean detonate = kind() == MineKind.ANTI_TANK ? occupied : pressed && !occupied;
                pressed = occupied;
                if (detonate) explode(server);
            }
            case DETONATING -> explode(server);
            // Any phase not handled here removes the entity.
            default -> m_146870_();
        }
    }

    /**
     * Deployables, dead entities and spectators never trigger. Anti-tank mines also require max
     * health of at least MINE_TRIGGER_MIN_HEALTH and an entity type without the DONT_TRIGGER_MINE
     * tag.
     */
    private boolean canTrigger(LivingEntity entity) {
        if (entity instanceof DeployableEntity || !entity.m_6084_() || entity instanceof Player player && player.m_5833_()) return false;
        if (kind() != MineKind.ANTI_TANK) return true;
        return entity.m_21233_() >= balance.value(BalanceField.MINE_TRIGGER_MIN_HEALTH)
            && !entity.m_6095_().m_204041_().m_203656_(ModTags.EntityTypes.DONT_TRIGGER_MINE);
    }

    /**
     * Removes the dispenser when its pad entity is gone, but only while the chunk at its position
     * is loaded.
     */
    private void dispense(ServerLevel server) {
        if (pad != null && server.m_8791_(pad) == null && server.m_46805_(m_20183_())) {
            m_146870_();
            return;
        }
        if (remaining <= 0) {
            f_19804_.m_135381_(SPINNING, false);
            return;
        }
        if (salvoWait > 0) {
            salvoWait--;
            return;
        }
        // A salvo is capped by remaining; a count of 0 (SHOTS_PER_SALVO of 0 or less) ends
        // dispensing.
        int count = Math.min(remaining, balance.intValue(BalanceField.SHOTS_PER_SALVO));
        if (count == 0) {
            remaining = 0;
            f_19804_.m_135381_(SPINNING, false);
            return;
        }
        // Sorting the two distances keeps the spacing valid even if the balance lists them
        // swapped.
        double min = Math.min(
            balance.value(BalanceField.MINE_MIN_DISTANCE),
            balance.value(BalanceField.MINE_MAX_DISTANCE));
        double max = Math.max(
            balance.value(BalanceField.MINE_MIN_DISTANCE),
            balance.value(BalanceField.MINE_MAX_DISTANCE));
        if (!layoutOffsetInitialized) {
            layoutOffset = f_19796_.m_188500_() * Math.PI * 2;
            layoutOffsetInitialized = true;
        }
        // total is at least 1 so the fraction never divides by zero; index is clamped to total -
        // 1.
        int total = Math.max(1, balance.intValue(BalanceField.TOTAL_SHOTS));
        int deployed = Math.max(0, total - remaining);
        for (int i = 0; i < count; i++) {
            MineEntity mine = ModEntities.MINE.get().m_20615_(server);
            if (mine == null) continue;
            mine.initialize(kind(), balance, owner, safe, null, false);
            mine.m_6034_(m_20185_(), m_20186_() + 1.15, m_20189_());
            int index = Math.min(total - 1, deployed + i);
            // Radius squared grows linearly with the fraction, so mines cover the ring evenly.
            // With total 10, min 2 and max 6, index 0 gives sqrt(4 + 0.05 × 32) ≈ 2.37 and index 9
            // gives sqrt(4 + 0.95 × 32) ≈ 5.87. Each index turns a further golden angle.
            double fraction = (index + 0.5) / total;
            double angle = layoutOffset + index * GOLDEN_ANGLE;
            double range = Math.sqrt(min * min + fraction * (max * max - min * min));
            // The target offset is taken from the launch point, 1.15 above the dispenser, so -1.15
            // aims at the dispenser's base height.
            mine.m_20256_(DefensiveBallistics.launchVelocity(new Vec3(
                    Math.cos(angle) * range, -1.15, Math.sin(angle) * range),
                balance.value(BalanceField.GRAVITY), 30));
            // Yaw faces along the launch direction.
            mine.m_146922_((float)Math.toDegrees(angle));
            server.m_7967_(mine);
        }
        remaining -= count;
        // Minus one because the wait counts down on the following ticks. With a gap of 5, the wait
        // is 4 and the next salvo fires five ticks later.
        salvoWait = balance.intValue(BalanceField.SALVO_GAP_TICKS) - 1;
        f_19804_.m_135381_(SPINNING, remaining > 0);
    }

    /**
     * Removed after more than SECONDARY_MAX_FLIGHT_TICKS. The block hit shortens the segment
     * first, so a turret behind a wall is not hit.
     */
    private void fly() {
        if (++flightTicks > balance.intValue(BalanceField.SECONDARY_MAX_FLIGHT_TICKS)) {
            m_146870_();
            return;
        }
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        BlockHitResult block = DefensiveCollision.blocks(m_9236_(), this, from, from.m_82549_(motion));
        Vec3 end = block.m_6662_() == HitResult.Type.MISS ? from.m_82549_(motion) : block.m_82450_();
        EntityHitResult turret = DefensiveCollision.entity(m_9236_(), this, from, end,
            entity -> entity instanceof DefensiveTurretEntity && entity.m_6084_());
        // On a turret hit the mine snaps to the hit point and explodes on the next tick through
        // DETONATING.
        if (turret != null) {
            m_146884_(turret.m_82450_());
            f_19804_.m_135381_(PHASE, DETONATING);
            return;
        }
        m_6478_(MoverType.SELF, motion);
        // Landing stops motion, starts the arm timer and clears pressed, so no release can fire
        // early.
        if (m_20096_()) {
            m_20256_(Vec3.f_82478_);
            f_19804_.m_135381_(PHASE, LANDED);
            armTicks = balance.intValue(BalanceField.MINE_ARM_TICKS);
            pressed = false;
        } else {
            // Gravity is added after the move, so it takes effect from the next tick.
            m_20256_(m_20184_().m_82520_(0, -balance.value(BalanceField.GRAVITY), 0));
        }
    }

    /**
     * Ignored on the client, once removed, for invalid amounts and from DETONATING on. Sources in
     * the vanilla tag, stratagem fire and stratagem poison deal nothing. A dispenser loses health
     * and, at 0 or below, tells its pod the rocket is gone before it is removed. Any accepted hit
     * on another phase detonates it on the next tick, whatever the amount.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || !DeployableHealth.validDamage(amount) || phase() >= DETONATING) {
            return false;
        }
        if (source.m_269533_(DamageTypeTags.f_268745_) || source.m_276093_(ModDamageTypes.STRATAGEM_FIRE)) return false;
        if (source.m_276093_(ModDamageTypes.STRATAGEM_POISON)) return false;
        capture();
        if (phase() == DISPENSER) {
            health = DeployableHealth.afterDamage(health, amount);
            if (health <= 0) {
                if (pad != null && m_9236_() instanceof ServerLevel server
                    && server.m_8791_(pad) instanceof HellpodEntity pod) {
                    pod.onRocketGone();
                }
                m_146870_();
            }
        } else {
            f_19804_.m_135381_(PHASE, DETONATING);
            m_20256_(Vec3.f_82478_);
        }
        return true;
    }

    /**
     * Switching to FIRE first makes hurt reject any further damage during the blast. Gas mines
     * deal poison damage and schedule a gas zone. Incendiary mines out of water stay as a fire
     * area; every other case is removed.
     */
    private void explode(ServerLevel server) {
        f_19804_.m_135381_(PHASE, FIRE);
        m_20256_(Vec3.f_82478_);
        applyMineExplosion(server, this, owner, safe, m_20185_(), m_20186_(), m_20189_(), balance,
            kind() == MineKind.GAS ? ModDamageTypes.Kind.POISON : ModDamageTypes.Kind.EXPLOSION);
        if (kind() == MineKind.GAS) {
            OrbitalGasZoneHandler.schedule(server, m_20185_(), m_20186_(), m_20189_(),
                balance.value(BalanceField.EFFECT_RADIUS),
                balance.intValue(BalanceField.EFFECT_DURATION_TICKS), owner,
                balance.floatValue(BalanceField.EFFECT_DAMAGE),
                balance.intValue(BalanceField.EFFECT_DAMAGE_INTERVAL_TICKS),
                balance.intValue(BalanceField.EFFECT_INTERVAL_TICKS),
                balance.intValue(BalanceField.WITHER_DURATION_TICKS),
                balance.intValue(BalanceField.EFFECT_AMPLIFIER),
                balance.intValue(BalanceField.POISON_PENETRATION_LEVEL));
        }
        if (kind() == MineKind.INCENDIARY && !m_20069_()) {
            lingeringFire = LingeringFire.Parameters.fromBalance(balance);
            f_19804_.m_135381_(FIRE_RADIUS, (float)lingeringFire.radius());
            fireTicks = lingeringFire.durationTicks();
        } else {
            m_146870_();
        }
    }

    /**
     * Same blast from any source entity. The fire is spawned as a separate area rather than
     * converting the source, and never in water.
     */
    public static void triggerIncendiaryExplosion(ServerLevel server, Entity source, @Nullable UUID owner,
                                                  boolean safe, double x, double y, double z,
                                                  StratagemBalance balance) {
        applyMineExplosion(server, source, owner, safe, x, y, z, balance, ModDamageTypes.Kind.EXPLOSION);
        if (source.m_20069_()) return;
        LingeringFire.spawn(server, x, y, z, owner, LingeringFire.Parameters.fromBalance(balance));
    }

    /**
     * AREA_RADIUS is passed for both radius arguments; safe selects KEEP, otherwise blocks are
     * destroyed.
     */
    private static void applyMineExplosion(ServerLevel server, Entity source, @Nullable UUID owner,
                                           boolean safe, double x, double y, double z,
                                           StratagemBalance balance,
                                           ModDamageTypes.Kind damageKind) {
        StratagemExplosion.applyExplosionSilent(server, source, StratagemOwnerHelper.getOwner(server, owner), x, y, z,
            balance.floatValue(BalanceField.AREA_RADIUS),
            balance.floatValue(BalanceField.AREA_DAMAGE),
            safe ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY,
            balance.floatValue(BalanceField.AREA_RADIUS),
            balance.intValue(BalanceField.DEMOLITION),
            balance.floatValue(BalanceField.FALLOFF_START), damageKind,
            balance.intValue(BalanceField.EXPLOSION_PENETRATION_LEVEL));
        CBCExplosionHelper.playDropMortarShellExplosion(server, x, y, z);
    }

    private void burn(ServerLevel server) {
        LingeringFire.tickArea(server, this);
    }

    /**
     * Pickable until it starts detonating.
     */
    @Override
    public boolean m_6087_() {
        return !m_213877_() && phase() < DETONATING;
    }

    /**
     * Only a dispenser that is still present blocks movement.
     */
    public boolean m_5829_() {return phase() == DISPENSER && !m_213877_();}

    @Override
    public boolean m_6094_() {return false;}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {return NetworkHooks.getEntitySpawningPacket(this);}

    /**
     * LayoutOffset is written only when initialized, so load can tell a missing offset from a zero
     * one.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128359_("Kind", kind().id());
        tag.m_128405_("Phase", phase());
        tag.m_128379_("Safe", safe);
        if (owner != null) tag.m_128362_("Owner", owner);
        if (pad != null) tag.m_128362_("Pad", pad);
        tag.m_128405_("Remaining", remaining);
        tag.m_128405_("SalvoWait", salvoWait);
        tag.m_128405_("FlightTicks", flightTicks);
        tag.m_128405_("FireTicks", fireTicks);
        tag.m_128350_("Health", health);
        tag.m_128405_("ArmTicks", armTicks);
        tag.m_128379_("Pressed", pressed);
        if (lingeringFire != null) LingeringFire.write(tag, lingeringFire);
        if (layoutOffsetInitialized) tag.m_128347_("LayoutOffset", layoutOffset);
        tag.m_128365_("Balance", balance == null ? savedBalance : CapturedStratagemBalance.save(balance));
    }

    /**
     * An unknown kind id leaves the current kind. Phase is clamped to 0 through FIRE and remaining
     * to 0 through 512. Health is -1 when absent, so capture() refills it. Balance is nulled so
     * the next capture() rebuilds it from the copied tag, and SPINNING is recomputed from phase
     * and remaining.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        if (MineKind.byId(tag.m_128461_("Kind")) != null) {
            f_19804_.m_135381_(KIND, tag.m_128461_("Kind"));
        }
        f_19804_.m_135381_(PHASE, Math.max(0, Math.min(FIRE, tag.m_128451_("Phase"))));
        safe = !tag.m_128441_("Safe") || tag.m_128471_("Safe");
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        pad = tag.m_128403_("Pad") ? tag.m_128342_("Pad") : null;
        remaining = Math.max(0, Math.min(512, tag.m_128451_("Remaining")));
        salvoWait = Math.max(0, tag.m_128451_("SalvoWait"));
        flightTicks = Math.max(0, tag.m_128451_("FlightTicks"));
        fireTicks = Math.max(0, tag.m_128451_("FireTicks"));
        health = tag.m_128441_("Health") ? tag.m_128457_("Health") : -1f;
        lingeringFire = phase() == FIRE ? LingeringFire.read(tag) : null;
        f_19804_.m_135381_(FIRE_RADIUS, lingeringFire == null ? 0f : (float)lingeringFire.radius());
        armTicks = Math.max(0, tag.m_128451_("ArmTicks"));
        pressed = tag.m_128471_("Pressed");
        layoutOffsetInitialized = tag.m_128441_("LayoutOffset");
        layoutOffset = layoutOffsetInitialized ? tag.m_128459_("LayoutOffset") : 0;
        savedBalance = tag.m_128469_("Balance").m_6426_();
        balance = null;
        f_19804_.m_135381_(SPINNING, phase() == DISPENSER && remaining > 0);
    }
}
