/*
 * Flies a scripted aircraft over a beacon point, delivering either a mounted weapon entity or a
 * sequence of dropped payloads, then climbing away and removing itself. initialize is called once
 * on the server before spawning: it picks a heading, builds attack timing and release targets from
 * the stratagem balance data, and fixes a start point high enough to clear the terrain along the
 * route. Each server tick then places the aircraft at flightPosition(age), keeps chunk tickets on
 * its path, updates the synced phase, and fires the weapon or due releases. Clients get a small
 * spawn payload for audio timing and follow server positions through the lerp fields. Saving and
 * loading keep the full flight state, including pending releases.
 */
package net.lorrevia.createliberate.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.BalanceListField;
import net.lorrevia.createliberate.stratagem.balance.EagleAttackTiming;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class EagleAircraftEntity extends Entity implements GeoEntity,
        IEntityAdditionalSpawnData {
    /**
     * Flight phases in ticks around the attack window; flightDuration is approach + attackTicks +
     * departure.
     */
    public static final int APPROACH_TICKS = 28, DEPARTURE_TICKS = 32;
    /**
     * Synced to clients to pick the animation: 0 while approaching, 1 during the attack window, 2
     * while departing.
     */
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData
            .m_135353_(EagleAircraftEntity.class, EntityDataSerializers.f_135028_);
    /**
     * True only on the server tick where age equals flightDuration, the last tick before the
     * aircraft is removed.
     */
    private static final EntityDataAccessor<Boolean> DEPARTURE_FINISHED = SynchedEntityData
            .m_135353_(EagleAircraftEntity.class, EntityDataSerializers.f_135035_);
    private static final RawAnimation DIVE = RawAnimation.begin().thenLoop(
            "animation.eagle.dive"), CLIMB = RawAnimation.begin().thenLoop(
            "animation.eagle.climb"), ATTACK = RawAnimation.begin().thenLoop(
            "animation.eagle.attack");

    private final AnimatableInstanceCache cache = GeckoLibUtil
            .createInstanceCache(this);
    /**
     * Drop schedule sorted by tick relative to the attack start; nextRelease indexes the first one
     * not yet fired.
     */
    private final List<Release> releases = new ArrayList<>();
    private String stratagemId = "";
    @Nullable
    private UUID ownerUUID;
    private boolean safeMode = true;
    /**
     * direction is the horizontal flight heading; throwDirection is the normalized horizontal
     * throw vector; start is the point where age 0 is placed.
     */
    private Vec3 beacon = Vec3.f_82478_, direction = new Vec3(0, 0, -1), throwDirection = new Vec3(0, 0, -1), start = Vec3.f_82478_;
    private double speed = 2.4;
    /**
     * age counts ticks since spawn; attackTicks is the length of the attack window and stays at
     * least 1 after initialize.
     */
    private int age, attackTicks = 1, nextRelease;
    private boolean weaponStarted;
    private double lerpX, lerpY, lerpZ;
    private float lerpYaw, lerpPitch;
    private int lerpSteps;
    /**
     * Chunk tickets are keyed by this entity's UUID so each aircraft adds and drops only its own.
     */
    private static final TicketType<UUID> FLIGHT_TICKET = TicketType
            .m_9462_("createliberate_eagle_flight", UUID::compareTo);
    /**
     * Chunks currently holding a flight ticket; compared each tick against the chunks now needed.
     */
    private final Set<ChunkPos> flightChunks = new HashSet<>();
    /**
     * Set once readSpawnData has run on the client; until then the client does not advance age.
     */
    private boolean spawnDataReady;

    public EagleAircraftEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Must run before the entity is added to the level, since it fixes heading, timing, releases
     * and the start point that flightPosition depends on.
     */
    public void initialize(StratagemType type, Vec3 beaconPoint,
            @Nullable UUID owner, UUID delivery, float throwX, float throwZ,
            boolean safe) {
        stratagemId = type.getId();
        ownerUUID = owner;
        safeMode = safe;
        StratagemDeliveryIdHelper.set(this, delivery);
        beacon = beaconPoint;
        Vec3 throwFlat = new Vec3(throwX, 0, throwZ);
        // A throw with near-zero horizontal length falls back to heading north (negative Z).
        throwDirection = throwFlat.m_82556_() > 1.0E-6 ? throwFlat.m_82541_()
                : new Vec3(0, 0, -1);
        boolean strafing = type == StratagemType.EAGLE_STRAFING_GUN
                || type == StratagemType.EAGLE_HYPERSONIC_DRY_ICE, weapon = strafing
                || type == StratagemType.EAGLE_110_ROCKET_PODS;
        // Weapon types and the 500kg fly along the throw; other types fly perpendicular to it,
        // e.g. throw (0,0,-1) gives direction (1,0,0).
        direction = weapon || type == StratagemType.EAGLE_500KG ? throwDirection
                : new Vec3(-throwDirection.f_82481_, 0, throwDirection.f_82479_);
        StratagemBalance balance = StratagemBalanceManager.get(m_9236_())
                .get(type);
        if (strafing) {
            // Strafing speed spreads the strip length over the attack window and is clamped: a
            // 60-block strip over 20 ticks gives 3.0 blocks per tick before the later 1.4 factor.
            attackTicks = EagleAttackTiming.durationTicks(balance
                    .intValue(BalanceField.DURATION_TICKS));
            speed = Mth.m_14008_(balance.value(BalanceField.STRIP_LENGTH)
                    / attackTicks, 1.5, 5.0);
        } else if (weapon) {
            // Ceiling division of total shots by shots per salvo, with the salvo size floored at
            // 1: 10 shots at 3 per salvo gives (10+3-1)/3 = 4 salvos.
            int salvos = (balance.intValue(BalanceField.TOTAL_SHOTS)
                    + Math.max(1, balance
                            .intValue(BalanceField.SHOTS_PER_SALVO)) - 1)
                    / Math.max(1,
                            balance.intValue(BalanceField.SHOTS_PER_SALVO));
            // Window covers every salvo at its interval plus 10 extra ticks, e.g. 4 salvos at an
            // interval of 5 gives 30 ticks.
            attackTicks = Math
                    .max(
                            1,
                            salvos
                                    * EagleAttackTiming
                                            .salvoIntervalTicks(
                                                    balance.intValue(BalanceField.SHOT_INTERVAL_TICKS),
                                                    salvos) + 10);
        } else if (type == StratagemType.EAGLE_500KG) {
            // The 500kg drops a single payload at the beacon on the first attack tick.
            releases.add(new Release(0, beacon));
        } else {
            List<Double> columns = balance
                    .list(BalanceListField.COLUMN_POSITIONS),
                    rows = balance.list(BalanceListField.ROW_POSITIONS);
            // Builds a grid of targets: each column value times half the strip width offsets along
            // the flight direction, and each row value times half the strip length offsets against
            // the throw direction. Column 1.0 with width 20 puts the target 10 blocks ahead along
            // the heading.
            for (int c = 0; c < columns.size(); c++)
                for (double row : rows) {
                    double across = columns.get(c)
                            * balance.value(BalanceField.STRIP_WIDTH) / 2, along = row
                            * balance.value(BalanceField.STRIP_LENGTH) / 2;
                    Vec3 target = beacon.m_82549_(direction.m_82490_(across))
                            .m_82549_(throwDirection.m_82490_(-along));
                    double jitter = balance.valueOr(BalanceField.JITTER_RADIUS,
                            0.0);
                    // Only smoke and gas strikes scatter targets, by up to the jitter radius on X
                    // and Z independently.
                    if (type == StratagemType.EAGLE_SMOKE_STRIKE
                            || type == StratagemType.EAGLE_GAS_AIRSTRIKE)
                        target = target.m_82520_(
                                (f_19796_.m_188500_() * 2 - 1) * jitter,
                                0,
                                (f_19796_.m_188500_() * 2 - 1) * jitter);
                    // Targets the border check rejects are dropped; kept ones are snapped to half
                    // a block above the motion-blocking surface.
                    if (m_9236_().m_6857_().m_61937_(BlockPos.m_274446_(target))) {
                        target = new Vec3(
                                target.f_82479_,
                                m_9236_().m_6924_(
                                        Heightmap.Types.MOTION_BLOCKING,
                                        Mth.m_14107_(target.f_82479_),
                                        Mth.m_14107_(target.f_82481_)) + 0.5,
                                target.f_82481_);
                        // All targets in one column share a release tick, column index times the
                        // column delay, so columns drop in order.
                        releases.add(new Release(
                                c
                                        * EagleAttackTiming
                                                .columnDelayTicks(
                                                        balance.intValue(BalanceField.COLUMN_DELAY_TICKS),
                                                        columns.size()),
                                target));
                    }
                }
            // Sorting lets the tick loop fire releases with a single advancing index.
            releases.sort(Comparator.comparingInt(Release::tick));
            // The window ends one tick after the last release; with no releases it is 1 tick.
            attackTicks = releases.stream().mapToInt(Release::tick).max()
                    .orElse(0) + 1;
            // Speed is chosen so the aircraft covers the strip width between the first and last
            // release, clamped to 1.5..5.0 blocks per tick.
            speed = Mth.m_14008_(balance.value(BalanceField.STRIP_WIDTH)
                    / Math.max(1, attackTicks - 1), 1.5, 5.0);
        }
        // Applies to every type, so the clamped speeds end up between 2.1 and 7.0.
        speed *= 1.4;
        // lead is how far before the beacon the attack segment begins; clearance is the height
        // kept above the beacon and sampled terrain, more for cluster bombs so their burst height
        // fits.
        double lead = strafing ? 12.0 : Math.max(20.0, balance.valueOr(
                BalanceField.STRIP_WIDTH, 0.0) / 2 + 10),
                clearance = type == StratagemType.EAGLE_CLUSTER ? Math.max(
                        36.0, balance.value(BalanceField.BURST_HEIGHT) + 12.0)
                        : 28.0;
        Vec3 first = beacon.m_82546_(direction.m_82490_(lead));
        double altitude = beacon.f_82480_ + clearance;
        // Samples the route every 2 ticks, capped at tick 160, and raises the cruise altitude
        // wherever loaded terrain inside the border would come within clearance of it. Unloaded
        // points are skipped, so terrain there is not considered.
        for (int t = -APPROACH_TICKS; t <= Math.min(attackTicks
                + DEPARTURE_TICKS, 160); t += 2) {
            Vec3 point = first.m_82549_(direction
                    .m_82490_(EagleFlightPath.horizontalOffset(t
                            + APPROACH_TICKS, attackTicks, speed)));
            if (m_9236_().m_46805_(BlockPos.m_274446_(point))
                    && m_9236_().m_6857_().m_61937_(BlockPos.m_274446_(point)))
                altitude = Math.max(
                        altitude,
                        m_9236_()
                                .m_6924_(
                                        Heightmap.Types.MOTION_BLOCKING,
                                        Mth.m_14107_(point.f_82479_),
                                        Mth.m_14107_(point.f_82481_))
                                + clearance);
        }
        // start keeps the horizontal position of first but the highest altitude found.
        start = new Vec3(first.f_82479_, altitude, first.f_82481_);
        this.m_146884_(flightPosition(0));
        // Converts the heading to a yaw in degrees; direction (1,0,0) gives atan2(-1, 0), i.e.
        // -90.
        this.m_146922_((float) (Mth
                .m_14136_(-direction.f_82479_, direction.f_82481_) * 57.2957763671875));
        // Sets the previous yaw too, so the first rendered frame does not interpolate from zero.
        this.f_19859_ = this.m_146908_();
    }

    public int flightPhase() {
        return this.f_19804_.m_135370_(PHASE);
    }

    public String getStratagemId() {
        return stratagemId;
    }

    public boolean hasAudioSpawnData() {
        return spawnDataReady;
    }

    public int flightAge() {
        return age;
    }

    public int flightDuration() {
        return APPROACH_TICKS + attackTicks + DEPARTURE_TICKS;
    }

    public boolean departureFinished() {
        return this.f_19804_.m_135370_(DEPARTURE_FINISHED);
    }

    /**
     * Only what client audio and animation timing need is sent; start and speed are not, so the
     * client position comes from server updates.
     */
    public void writeSpawnData(FriendlyByteBuf buffer) {
        buffer.m_130070_(stratagemId);
        buffer.m_130130_(age);
        buffer.m_130130_(attackTicks);
        buffer.writeDouble(direction.f_82479_);
        buffer.writeDouble(direction.f_82481_);
    }

    public void readSpawnData(FriendlyByteBuf buffer) {
        stratagemId = buffer.m_130277_();
        age = buffer.m_130242_();
        attackTicks = buffer.m_130242_();
        direction = new Vec3(buffer.readDouble(), 0, buffer.readDouble());
        spawnDataReady = true;
    }

    /**
     * Position at a given age from the fixed start point, using EagleFlightPath for both the
     * distance along direction and the height change.
     */
    private Vec3 flightPosition(double atAge) {
        return start.m_82549_(
                direction.m_82490_(EagleFlightPath.horizontalOffset(atAge,
                        attackTicks, speed))).m_82520_(
                0,
                EagleFlightPath.heightOffset(atAge, attackTicks),
                0);
    }

    /**
     * Keeps the current chunk and the chunk four ticks ahead, capped at the last tick of the
     * flight, ticketed so the path stays loaded. New chunks get a ticket; chunks no longer needed
     * lose theirs and leave the set, so at most two tickets are held.
     */
    private void keepFlightChunkActive(Vec3 position) {
        if (!(m_9236_() instanceof ServerLevel server))
            return;
        Set<ChunkPos> needed = new HashSet<>();
        needed.add(new ChunkPos(BlockPos.m_274446_(position)));
        needed.add(new ChunkPos(BlockPos.m_274446_(flightPosition(Math.min(
                age + 4, flightDuration())))));
        for (ChunkPos chunk : needed)
            if (flightChunks.add(chunk)) {
                server.m_7726_().m_8387_(FLIGHT_TICKET, chunk, 3,
                        m_20148_());
            }
        flightChunks.removeIf(chunk -> {
            if (needed.contains(chunk))
                return false;
            server.m_7726_()
                    .m_8438_(FLIGHT_TICKET, chunk, 3,
                            m_20148_());
            return true;
        });
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        keepFlightChunkActive(m_20182_());
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Both removal hooks call releaseFlightChunks; the set is cleared after the first call, so
        // a second call adds no removals.
        super.m_142687_(reason);
        releaseFlightChunks();
    }

    @Override
    public void onRemovedFromWorld() {
        super.onRemovedFromWorld();
        // Tickets are only released here when the entity has actually been removed.
        if (m_213877_())
            releaseFlightChunks();
    }

    private void releaseFlightChunks() {
        if (m_9236_() instanceof ServerLevel server) {
            for (ChunkPos chunk : flightChunks)
                server.m_7726_()
                        .m_8438_(FLIGHT_TICKET, chunk, 3,
                                m_20148_());
            flightChunks.clear();
        }
    }

    /**
     * Converts offsets in the aircraft's frame to world coordinates, tilting forward and up by the
     * current pitch around the side axis (-dz, 0, dx). At pitch 0, forward runs along direction
     * and up is straight up.
     */
    private Vec3 localPosition(double forward, double side, double up) {
        double pitch = Math.toRadians(m_146909_()), horizontal = forward
                * Math.cos(pitch) + up * Math.sin(pitch);
        return m_20182_().m_82549_(direction.m_82490_(horizontal))
                .m_82520_(-direction.f_82481_ * side,
                        up * Math.cos(pitch) - forward * Math.sin(pitch),
                        direction.f_82479_ * side);
    }

    /**
     * departureAge is ticks since the attack window ended, negative before it; EagleFlightPath
     * decides on which of those ticks flares appear.
     */
    private void emitCountermeasures(ServerLevel server, int departureAge) {
        if (!EagleFlightPath.releasesFlare(departureAge))
            return;
        for (int side : new int[] { -1, 1 }) {
            Vec3 flare = localPosition(-2.8, side * 2.0, 0);
            // Particles are sent per player, and only to those within 256 blocks of the flare
            // point (compared as squared distance).
            for (ServerPlayer player : server.m_6907_())
                if (player.m_20238_(flare) <= 256.0 * 256.0)
                    server.m_8624_(player, ParticleTypes.f_123756_, true,
                            flare.f_82479_, flare.f_82480_, flare.f_82481_,
                            4, 0.3, 0.1, 0.3, 0);
        }
    }

    /**
     * side is -1, 0 or 1 for left, centre or right; 0 gives the centreline point just ahead of and
     * below the origin.
     */
    public Vec3 weaponPosition(int side) {
        return localPosition(2.6, side * 1.7, -0.55);
    }

    public Vec3 countermeasureSoundPosition() {
        return localPosition(-2.8, 0.0, 0.0);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(PHASE, 0);
        this.f_19804_.m_135372_(DEPARTURE_FINISHED, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client side only advances age for timing and eases toward the last server position; all
        // flight logic below runs on the server.
        if (m_9236_().f_46443_) {
            if (spawnDataReady)
                age++;
            if (lerpSteps > 0) {
                m_6034_(m_20185_() + (lerpX - m_20185_()) / lerpSteps,
                        m_20186_() + (lerpY - m_20186_()) / lerpSteps,
                        m_20189_() + (lerpZ - m_20189_()) / lerpSteps);
                m_146922_(m_146908_()
                        + Mth.m_14177_(lerpYaw - m_146908_())
                        / lerpSteps);
                // lerpSteps is decremented after this last use, so each server update is applied
                // over one tick.
                m_146926_(m_146909_()
                        + (lerpPitch - m_146909_()) / lerpSteps--);
            }
            return;
        }
        // An aircraft loaded or spawned without a stratagem id is removed at once; otherwise it is
        // removed on the tick after age reaches flightDuration.
        if (stratagemId.isEmpty() || ++age > flightDuration()) {
            this.m_146870_();
            return;
        }
        // Negative during the approach, 0 on the first attack tick.
        int elapsed = age - APPROACH_TICKS;
        Vec3 next = flightPosition(age);
        // The aircraft ends its flight as soon as its next position would leave the border.
        if (!m_9236_().m_6857_().m_61937_(BlockPos.m_274446_(next))) {
            this.m_146870_();
            return;
        }
        // Velocity is set to this tick's step before moving, which release later passes on to
        // payloads.
        this.m_20256_(next.m_82546_(m_20182_()));
        keepFlightChunkActive(next);
        this.m_146884_(next);
        this.m_146926_(EagleFlightPath.pitch(age, attackTicks, speed));
        this.f_19804_.m_135381_(PHASE,
                elapsed < 0 ? 0 : elapsed < attackTicks ? 1 : 2);
        this.f_19804_.m_135381_(DEPARTURE_FINISHED,
                age == flightDuration());
        // From the first attack tick on, the weapon is started once and every release whose tick
        // has come is fired, several in one tick if their ticks coincide.
        if (elapsed >= 0) {
            if (!weaponStarted) {
                weaponStarted = true;
                startWeapon();
            }
            while (nextRelease < releases.size()
                    && releases.get(nextRelease).tick <= elapsed)
                release(releases.get(nextRelease++));
        }
        if (m_9236_() instanceof ServerLevel server) {
            emitCountermeasures(server, elapsed - attackTicks);
            // The flare sound uses the same test as emitCountermeasures, so it plays on exactly
            // the ticks that flares appear.
            if (EagleFlightPath.releasesFlare(elapsed - attackTicks))
                m_9236_()
                        .m_6269_(null, this,
                                ModSounds.EAGLE_FLARE.get(),
                                SoundSource.BLOCKS, 1.0f, 1.0f);
            // Exhaust particles are emitted on even ages only, from two points behind the
            // aircraft.
            if (age % 2 == 0)
                for (int side : new int[] { -1, 1 }) {
                    Vec3 exhaust = localPosition(-3.2, side * 1.4, 0);
                    server.m_8767_(ParticleTypes.f_123796_,
                            exhaust.f_82479_, exhaust.f_82480_,
                            exhaust.f_82481_, 1, 0.12, 0.05, 0.12, 0.005);
                    server.m_8767_(ParticleTypes.f_123745_,
                            exhaust.f_82479_, exhaust.f_82480_,
                            exhaust.f_82481_, 1, 0.04, 0.04, 0.04, 0);
                }
        }
    }

    /**
     * Only the strafing gun, dry ice and rocket pod ids create a weapon; for other ids nothing
     * happens. The weapon gets owner, beacon and, for the two strafing types, the throw direction,
     * then the delivery id, and is attached to the aircraft only if the level accepted it.
     */
    private void startWeapon() {
        EagleWeaponEntity weapon = switch (stratagemId) {
        case "eagle_strafing_gun" ->
                (EagleStrafingGunEntity) ModEntities.EAGLE_STRAFING_GUN
                        .get().m_20615_(m_9236_());
        case "eagle_hypersonic_dry_ice" ->
                (EagleHypersonicDryIceEntity) ModEntities.EAGLE_HYPERSONIC_DRY_ICE
                        .get().m_20615_(m_9236_());
        case "eagle_110_rocket_pods" ->
                (Eagle110RocketPodsEntity) ModEntities.EAGLE_110_ROCKET_PODS
                        .get().m_20615_(m_9236_());
        default -> null;
        };
        if (weapon == null)
            return;
        if (weapon instanceof EagleStrafingGunEntity gun) {
            gun.setOwnerUUID(ownerUUID);
            gun.setBeaconCenter(beacon.f_82479_, beacon.f_82480_,
                    beacon.f_82481_);
            gun.setThrowDirection((float) throwDirection.f_82479_,
                    (float) throwDirection.f_82481_);
        } else if (weapon instanceof EagleHypersonicDryIceEntity hypersonic) {
            hypersonic.setOwnerUUID(ownerUUID);
            hypersonic.setBeaconCenter(beacon.f_82479_,
                    beacon.f_82480_, beacon.f_82481_);
            hypersonic.setThrowDirection((float) throwDirection.f_82479_,
                    (float) throwDirection.f_82481_);
        } else if (weapon instanceof Eagle110RocketPodsEntity pods) {
            pods.setOwnerUUID(ownerUUID);
            pods.setBeaconCenter(beacon.f_82479_, beacon.f_82480_,
                    beacon.f_82481_);
        }
        weapon.m_146884_(weaponPosition(0));
        StratagemDeliveryIdHelper.copy(this, weapon);
        if (m_9236_().m_7967_(weapon))
            weapon.m_7998_(this, true);
    }

    /**
     * Creates one payload per release for drop-type ids and aims it at the release target.
     * nextRelease has already been advanced when this runs, so the first drop comes from the +0.22
     * side and later drops alternate sides.
     */
    private void release(Release release) {
        Entity payload = switch (stratagemId) {
        case "eagle_500kg" ->
                ModEntities.EAGLE_500KG.get().m_20615_(m_9236_());
        case "eagle_airstrike" ->
                ModEntities.EAGLE_AIRSTRIKE.get().m_20615_(m_9236_());
        case "eagle_cluster" ->
                ModEntities.EAGLE_CLUSTER.get().m_20615_(m_9236_());
        case "eagle_napalm" ->
                ModEntities.EAGLE_NAPALM.get().m_20615_(m_9236_());
        case "eagle_smoke_strike" ->
                ModEntities.EAGLE_SMOKE_SHELL.get().m_20615_(m_9236_());
        case "eagle_gas_airstrike" ->
                ModEntities.EAGLE_GAS_SHELL.get().m_20615_(m_9236_());
        default -> null;
        };
        if (payload == null)
            return;
        payload.m_146884_(localPosition(0.5,
                nextRelease % 2 == 0 ? -0.22 : 0.22, -0.65));
        Vec3 target = release.target;
        if (payload instanceof Eagle500kgEntity kg500) {
            kg500.setOwnerUUID(ownerUUID);
            kg500.setSafeMode(safeMode);
            kg500.setTarget(target.f_82479_, target.f_82480_,
                    target.f_82481_);
        } else if (payload instanceof EagleAirstrikeEntity airstrike) {
            airstrike.setOwnerUUID(ownerUUID);
            airstrike.setSafeMode(safeMode);
            airstrike.setTarget(target.f_82479_, target.f_82480_,
                    target.f_82481_);
        } else if (payload instanceof EagleClusterEntity cluster) {
            cluster.setOwnerUUID(ownerUUID);
            cluster.setTarget(target.f_82479_, target.f_82480_,
                    target.f_82481_);
        } else if (payload instanceof EagleNapalmEntity napalm) {
            napalm.setOwnerUUID(ownerUUID);
            napalm.setTarget(target.f_82479_, target.f_82480_,
                    target.f_82481_);
        } else if (payload instanceof EagleSmokeShellEntity smokeShell) {
            smokeShell.setOwnerUUID(ownerUUID);
            smokeShell.setFlightTarget(target);
        } else if (payload instanceof EagleGasShellEntity gasShell) {
            // Gas shells take the gas airstrike balance entry directly, whatever their stratagem
            // id.
            gasShell.initialize(
                    ownerUUID,
                    0,
                    safeMode,
                    StratagemBalanceManager
                            .get(m_9236_())
                            .get(StratagemType.EAGLE_GAS_AIRSTRIKE));
            gasShell.setFlightTarget(target);
        }
        StratagemDeliveryIdHelper.copy(this, payload);
        // Payloads start with the aircraft's current velocity, so they travel with its motion at
        // release.
        EagleMomentumFlight.inherit(payload, m_20184_());
        m_9236_().m_7967_(payload);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * distance arrives squared; the aircraft stays rendered up to 512 blocks away.
     */
    public boolean m_6783_(double distance) {
        return distance < 512.0 * 512.0;
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * The steps argument is ignored: clients snap to each server position over a single tick.
     */
    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch,
            int steps, boolean teleport) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYaw = yaw;
        lerpPitch = pitch;
        lerpSteps = 1;
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Animation follows the synced phase: dive on approach, attack during the window, climb
        // for phase 2 and any other value.
        controllers.add(new AnimationController<>(this, "flight", 3,
                state -> state.setAndContinue(switch (this.f_19804_
                        .m_135370_(PHASE)) {
                case 0 -> DIVE;
                case 1 -> ATTACK;
                default -> CLIMB;
                })));
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * FlightProfile 2 marks that start is stored as the age-0 point; loading uses it to tell saves
     * with the earlier start point apart.
     */
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("Stratagem", stratagemId);
        if (ownerUUID != null)
            tag.m_128362_("Owner", ownerUUID);
        tag.m_128379_("SafeMode", safeMode);
        saveVector(tag, "Beacon", beacon);
        saveVector(tag, "Direction", direction);
        saveVector(tag, "Throw", throwDirection);
        saveVector(tag, "Start", start);
        tag.m_128347_("Speed", speed);
        tag.m_128405_("Age", age);
        tag.m_128405_("AttackTicks", attackTicks);
        tag.m_128405_("FlightProfile", 2);
        tag.m_128405_("NextRelease", nextRelease);
        tag.m_128379_("WeaponStarted", weaponStarted);
        ListTag list = new ListTag();
        for (Release release : releases) {
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("Tick", release.tick);
            saveVector(entry, "Target", release.target);
            list.add(entry);
        }
        tag.m_128365_("Releases", list);
    }

    protected void m_7378_(CompoundTag tag) {
        stratagemId = tag.m_128461_("Stratagem");
        ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner")
                : null;
        safeMode = tag.m_128471_("SafeMode");
        beacon = readVector(tag, "Beacon");
        direction = readVector(tag, "Direction");
        throwDirection = readVector(tag, "Throw");
        start = readVector(tag, "Start");
        speed = tag.m_128459_("Speed");
        age = tag.m_128451_("Age");
        attackTicks = tag.m_128451_("AttackTicks");
        // Older saves stored the start point before the approach segment
        if (tag.m_128451_("FlightProfile") < 2)
            start = start.m_82549_(direction.m_82490_(APPROACH_TICKS * speed));
        nextRelease = tag.m_128451_("NextRelease");
        weaponStarted = tag.m_128471_("WeaponStarted");
        // Releases are replaced rather than appended, so reloading an entity already in the level
        // does not duplicate its drop schedule.
        releases.clear();
        for (Tag entry : tag.m_128437_("Releases", Tag.TAG_COMPOUND)) {
            CompoundTag release = (CompoundTag) entry;
            releases.add(new Release(Math.min(10, Math.max(0,
                    release.m_128451_("Tick"))), readVector(release,
                    "Target")));
        }
    }

    /**
     * Vectors are stored as a nested compound with X, Y and Z doubles, under the given key.
     */
    private static void saveVector(CompoundTag tag, String name, Vec3 vector) {
        CompoundTag v = new CompoundTag();
        v.m_128347_("X", vector.f_82479_);
        v.m_128347_("Y", vector.f_82480_);
        v.m_128347_("Z", vector.f_82481_);
        tag.m_128365_(name, v);
    }

    private static Vec3 readVector(CompoundTag tag, String name) {
        CompoundTag v = tag.m_128469_(name);
        return new Vec3(v.m_128459_("X"), v.m_128459_("Y"), v.m_128459_("Z"));
    }

    /**
     * tick is relative to the start of the attack window, not to spawn age.
     */
    private record Release(int tick, Vec3 target) {}
}
