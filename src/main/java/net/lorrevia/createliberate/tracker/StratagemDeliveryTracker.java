/*
 * Tracks each in-progress stratagem delivery on the server, from beacon placement until its
 * effects are over, and keeps nearby clients' beacon markers in step with it. register computes an
 * attack time and a fallback deadline from the stratagem's balance values and stores a Delivery
 * under the beacon's UUID in a per-server map. The entity join and leave handlers count tagged
 * projectiles and attack sources in and out of that delivery. tick, run per level, sends the
 * ATTACK and LANDED phases and then a removal packet to tracked players, and for owned Eagle
 * deliveries starts the rearm. A delivery must be registered before its entities join, or they are
 * never counted.
 */
package net.lorrevia.createliberate.tracker;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.entity.EagleAircraftEntity;
import net.lorrevia.createliberate.entity.EagleWeaponEntity;
import net.lorrevia.createliberate.entity.HellpodEntity;
import net.lorrevia.createliberate.entity.StratagemBallEntity;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.StratagemBeaconPosS2CPacket;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.BalanceListField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

public final class StratagemDeliveryTracker {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Lower bound for the flight allowance added to the fallback deadline, even when the balance
     * sets no flight ticks.
     */
    private static final int DEFAULT_PRIMARY_LIFETIME_TICKS = 80;
    /**
     * Keyed by server instance identity; the inner map is keyed by beacon UUID and holds
     * deliveries from every level of that server, so each reader filters on delivery.level.
     */
    private static final Map<MinecraftServer, Map<UUID, Delivery>> ACTIVE = new IdentityHashMap<>();

    private StratagemDeliveryTracker() {
    }

    /**
     * Registers with no owner, so the delivery never triggers an Eagle rearm and never matches the
     * owner queries.
     */
    public static void register(ServerLevel level, Entity beacon, String stratagemId, long placedTime) {
        register(level, beacon, stratagemId, placedTime, null);
    }

    /**
     * Unknown stratagem ids are ignored. finishAt is only a deadline that forces completion. For
     * example, with placedTime 1000, deploy 60, a 100-tick captured window, flight 80, no delay or
     * effects and a non-Eagle type, attackAt = 1060 and finishAt = 1060 + 100 + 80 = 1240.
     */
    public static void register(ServerLevel level, Entity beacon, String stratagemId, long placedTime, UUID ownerUUID) {
        StratagemType type = StratagemType.byId(stratagemId);
        if (type == null) {
            return;
        }

        StratagemBalance balance = StratagemBalanceManager.get(level).get(type);
        int deploy = balance.intValueOr(BalanceField.DEPLOY_TICKS, 0);
        int attack = balance.intValueOr(BalanceField.DURATION_TICKS, 0);
        int flight = Math.max(DEFAULT_PRIMARY_LIFETIME_TICKS, Math.max(
            balance.intValueOr(BalanceField.MAX_FLIGHT_TICKS, 0),
            balance.intValueOr(BalanceField.SECONDARY_MAX_FLIGHT_TICKS, 0)));
        int delay = balance.intValueOr(BalanceField.DETONATION_DELAY_TICKS, 0);
        long attackAt = placedTime + deploy;
        long effectWindow = Math.max(balance.intValueOr(BalanceField.EFFECT_DURATION_TICKS, 0),
            Math.max(balance.intValueOr(BalanceField.SECOND_EFFECT_DURATION_TICKS, 0),
                Math.max(balance.intValueOr(BalanceField.FIRE_DURATION_TICKS, 0),
                    balance.intValueOr(BalanceField.IGNITE_DURATION_TICKS, 0))));
        // Eagle deliveries get an extra 80 ticks for the aircraft's pass.
        long flightPass = type.isEagleType() ? 80L : 0L;
        long finishAt = attackAt + capturedAttackWindow(balance, attack) + flight + delay + effectWindow + flightPass;
        // Only stratagem balls carry a round id; other beacons send an empty one.
        String roundId = beacon instanceof StratagemBallEntity ball ? ball.getSeafRoundId() : "";

        double beaconX = beacon.m_20185_();
        double beaconY = beacon.m_20186_();
        double beaconZ = beacon.m_20189_();
        // For a ball, its deployment point replaces the entity position as both the marker
        // position and the centre used for player range checks.
        if (beacon instanceof StratagemBallEntity ball) {
            Vec3 point = ball.getDeploymentPoint();
            beaconX = point.f_82479_;
            beaconY = point.f_82480_;
            beaconZ = point.f_82481_;
        }

        // The raw DURATION_TICKS value, not the captured window, is stored as attackDuration, so
        // LANDED can fire before finishAt.
        Delivery delivery = new Delivery(level, beacon.m_20148_(), beacon.m_19879_(), stratagemId,
            beaconX, beaconY, beaconZ, ownerUUID, placedTime, attackAt, finishAt, attack, roundId);

        // Re-registering the same beacon UUID replaces the previous entry.
        active(level).put(beacon.m_20148_(), delivery);
        // Sends the DEPLOY-phase marker to players already in range now, instead of waiting for
        // the next tick.
        updateTracking(delivery);
    }

    /**
     * The UUID set keeps an entity that joins more than once from being counted twice.
     */
    public static void registerPrimary(ServerLevel level, Entity entity, String stratagemId) {
        Delivery delivery = find(level, entity, stratagemId);
        if (delivery != null && !delivery.completeSent && delivery.primaryEntities.add(entity.m_20148_())) {
            delivery.pendingPrimary++;
        }
    }

    /**
     * Only decrements for an entity that was counted in, so a leave without a matching join cannot
     * push the counter down.
     */
    public static void completePrimary(ServerLevel level, Entity entity, String stratagemId) {
        Delivery delivery = find(level, entity, stratagemId);
        if (delivery != null && delivery.pendingPrimary > 0 && !delivery.completeSent
            && delivery.primaryEntities.remove(entity.m_20148_())) {
            delivery.pendingPrimary--;
        }
    }

    /**
     * Same counting as registerPrimary, for entities that spawn the projectiles.
     */
    private static void registerSource(ServerLevel level, Entity entity, String stratagemId) {
        Delivery delivery = find(level, entity, stratagemId);
        if (delivery != null && !delivery.completeSent && delivery.sourceEntities.add(entity.m_20148_())) {
            delivery.pendingSources++;
        }
    }

    private static void completeSource(ServerLevel level, Entity entity, String stratagemId) {
        Delivery delivery = find(level, entity, stratagemId);
        if (delivery != null && delivery.pendingSources > 0 && !delivery.completeSent
            && delivery.sourceEntities.remove(entity.m_20148_())) {
            delivery.pendingSources--;
        }
    }

    /**
     * Client-side levels are ignored. An entity may be both a primary and a source (the SEAF
     * artillery shell is in both lists), so both checks run.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        String stratagemId = primaryStratagemId(event.getEntity());
        if (stratagemId != null) {
            registerPrimary(level, event.getEntity(), stratagemId);
        }

        String sourceStratagemId = sourceStratagemId(event.getEntity());
        if (sourceStratagemId != null) {
            registerSource(level, event.getEntity(), sourceStratagemId);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Hellpods and Eagle entities only count as finished when their removal reason destroys them
        if (event.getEntity() instanceof HellpodEntity || event.getEntity() instanceof EagleAircraftEntity || event.getEntity() instanceof EagleWeaponEntity) {
            // Such entities that leave for a non-destroying reason stay counted as pending.
            if (event.getEntity().m_146911_() == null || !event.getEntity().m_146911_().m_146965_()) {
                return;
            }
        }

        // This guard applies to every entity type; entities that fail it are not counted as
        // finished.
        if (!event.getEntity().m_213877_()) {
            return;
        }

        String stratagemId = primaryStratagemId(event.getEntity());
        if (stratagemId != null) {
            completePrimary(level, event.getEntity(), stratagemId);
        }

        String sourceStratagemId = sourceStratagemId(event.getEntity());
        if (sourceStratagemId != null) {
            completeSource(level, event.getEntity(), sourceStratagemId);
        }
    }

    /**
     * For example, with attackAt 1060 and attackDuration 100, ATTACK is sent at 1060 and LANDED at
     * 1160. Completion then waits until both pending counters are zero. If a shell is still
     * pending at finishAt 1240, the delivery times out, a warning is logged, and it is completed
     * anyway.
     */
    public static void tick(ServerLevel level) {
        long now = level.m_46467_();
        Iterator<Delivery> iterator = active(level).values().iterator();

        while (iterator.hasNext()) {
            Delivery delivery = iterator.next();
            // The map spans the whole server, so deliveries belonging to other levels are left for
            // their own level's tick.
            if (delivery.level != level) {
                continue;
            }

            // Tracking is refreshed first, so a player who just came into range receives the
            // snapshot before any phase packet this tick.
            updateTracking(delivery);

            if (!delivery.attackSent && now >= delivery.attackAt) {
                delivery.attackSent = true;
                sendPhase(delivery, StratagemBeaconPosS2CPacket.Phase.ATTACK);
            }

            boolean attackFinished = now >= delivery.attackAt + delivery.attackDuration;
            if (attackFinished && !delivery.landedSent) {
                delivery.landedSent = true;
                sendPhase(delivery, StratagemBeaconPosS2CPacket.Phase.LANDED);
            }

            boolean deliveryFinished = isDeliveryFinished(attackFinished, delivery.pendingSources, delivery.pendingPrimary);
            boolean timedOut = now >= delivery.finishAt && !deliveryFinished;
            if (!delivery.completeSent && (deliveryFinished || timedOut)) {
                if (timedOut) {
                    LOGGER.warn("Stratagem delivery {} ({}) timed out: owner={}, dimension={}, {} attack source(s), {} primary projectile(s) pending",
                        delivery.stratagemId, delivery.uuid, delivery.ownerUUID == null ? "<none>" : delivery.ownerUUID,
                        delivery.level.m_46472_().m_135782_(), delivery.pendingSources, delivery.pendingPrimary);
                }
                // Set before the entry is removed so nothing still holding this delivery can
                // complete it twice.
                delivery.completeSent = true;
                sendRemove(delivery);
                // The rearm starts only for an owned Eagle delivery, and only once.
                if (delivery.ownerUUID != null && StratagemType.byId(delivery.stratagemId) != null && StratagemType.byId(delivery.stratagemId).isEagleType() && !delivery.rearmStarted) {
                    delivery.rearmStarted = true;
                    StratagemCooldownTracker.onEagleBeaconBlockRemoved(delivery.level, delivery.ownerUUID);
                }
                // Removing through the iterator is what allows removal while looping over the map
                // values.
                iterator.remove();
            }
        }
    }

    /**
     * Drops this level's deliveries without sending removal packets to clients.
     */
    public static void clear(ServerLevel level) {
        active(level).values().removeIf(delivery -> delivery.level == level);
    }

    /**
     * Discards every delivery of the server at once.
     */
    public static void clear(MinecraftServer server) {
        ACTIVE.remove(server);
    }

    /**
     * ownerUUID must not be null, because equals is called on it.
     */
    public static boolean hasActiveEagleDelivery(ServerLevel level, UUID ownerUUID) {
        return active(level).values().stream()
            .anyMatch(delivery -> delivery.level == level
                && !delivery.completeSent
                && ownerUUID.equals(delivery.ownerUUID)
                && StratagemType.byId(delivery.stratagemId) != null
                && StratagemType.byId(delivery.stratagemId).isEagleType());
    }

    /**
     * Returns an empty string when no Eagle delivery matches. With several matches, the result
     * depends on hash map iteration order.
     */
    public static String activeEagleStratagemId(ServerLevel level, UUID ownerUUID) {
        return active(level).values().stream()
            .filter(delivery -> delivery.level == level
                && !delivery.completeSent
                && ownerUUID.equals(delivery.ownerUUID))
            .map(delivery -> StratagemType.byId(delivery.stratagemId))
            .filter(Objects::nonNull)
            .filter(StratagemType::isEagleType)
            .map(StratagemType::getId)
            .findFirst()
            .orElse("");
    }

    /**
     * The attack window must have elapsed and every counted source and primary entity must have
     * left.
     */
    static boolean isDeliveryFinished(boolean attackFinished, int pendingSources, int pendingPrimary) {
        return attackFinished && pendingSources == 0 && pendingPrimary == 0;
    }

    /**
     * Takes the longest of the duration, the column span and the salvo span, then adds the initial
     * delay. For example, 5 columns with a 10-tick column delay give 40. Ten shots at 3 per salvo,
     * a 2-tick interval and a 20-tick gap give 4 salvos, so (4 - 1) * (2 * 2 + 20) + 2 * 2 = 76.
     */
    private static long capturedAttackWindow(StratagemBalance balance, int duration) {
        long window = Math.max(0, duration);
        if (balance.has(BalanceListField.COLUMN_POSITIONS)) {
            long columnDelay = balance.intValueOr(BalanceField.COLUMN_DELAY_TICKS, 0);
            window = Math.max(window, Math.max(0L, balance.list(BalanceListField.COLUMN_POSITIONS).size() - 1L) * columnDelay);
        }
        int totalShots = balance.intValueOr(BalanceField.TOTAL_SHOTS, 0);
        if (totalShots > 0) {
            // Clamping to at least 1 keeps the salvo division from dividing by zero and keeps
            // intervals positive.
            int shotsPerSalvo = Math.max(1, balance.intValueOr(BalanceField.SHOTS_PER_SALVO, 1));
            int shotInterval = Math.max(1, balance.intValueOr(BalanceField.SHOT_INTERVAL_TICKS, 1));
            int salvoGap = Math.max(1, balance.intValueOr(BalanceField.SALVO_GAP_TICKS, 1));
            long salvos = (totalShots + shotsPerSalvo - 1L) / shotsPerSalvo;
            window = Math.max(window, (salvos - 1L) * ((long) (shotsPerSalvo - 1) * shotInterval + salvoGap)
                + (long) (Math.min(totalShots, shotsPerSalvo) - 1) * shotInterval);
        }
        return window + Math.max(0, balance.intValueOr(BalanceField.INITIAL_DELAY_TICKS, 0));
    }

    /**
     * The phase is stored first, so players who start tracking later receive it through
     * updateTracking. Players whose UUID lookup returns null are skipped.
     */
    private static void sendPhase(Delivery delivery, StratagemBeaconPosS2CPacket.Phase phase) {
        delivery.phase = phase;
        String dimensionKey = delivery.level.m_46472_().m_135782_().toString();
        for (UUID playerUUID : delivery.trackedPlayers) {
            ServerPlayer player = delivery.level.m_7654_().m_6846_().m_11259_(playerUUID);
            if (player != null) {
                ModMessages.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new StratagemBeaconPosS2CPacket(delivery.uuid, delivery.x, delivery.y, delivery.z, delivery.stratagemId,
                        delivery.placedTime, phase, dimensionKey, delivery.finishAt, delivery.roundId)
                );
            }
        }
    }

    /**
     * The two-argument packet form with true tells each tracked client to drop the marker.
     */
    private static void sendRemove(Delivery delivery) {
        for (UUID playerUUID : delivery.trackedPlayers) {
            ServerPlayer player = delivery.level.m_7654_().m_6846_().m_11259_(playerUUID);
            if (player != null) {
                ModMessages.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new StratagemBeaconPosS2CPacket(delivery.uuid, true)
                );
            }
        }
    }

    /**
     * Returns null when the entity carries no delivery id, or when the delivery is unknown, in
     * another level, already completed, or for a different stratagem.
     */
    @Nullable
    private static Delivery find(ServerLevel level, Entity entity, String stratagemId) {
        UUID deliveryUUID = StratagemDeliveryIdHelper.get(entity);
        if (deliveryUUID == null) {
            return null;
        }

        Delivery delivery = active(level).get(deliveryUUID);
        return delivery != null && delivery.level == level && !delivery.completeSent
            && deliveryMatches(delivery.uuid, deliveryUUID)
            && matchesStratagem(delivery, entity, stratagemId)
            ? delivery
            : null;
    }

    /**
     * A null expected id never matches.
     */
    static boolean deliveryMatches(UUID expected, UUID actual) {
        return expected != null && expected.equals(actual);
    }

    /**
     * The shell exception is matched by simple class name, so renaming that class would stop these
     * deliveries from counting their shells.
     */
    private static boolean matchesStratagem(Delivery delivery, Entity entity, String reportedId) {
        if (delivery.stratagemId.equals(reportedId)) {
            return true;
        }

        // 380mm shells are also fired by the precision strike and the walking barrage
        return "Orbital380mmShellEntity".equals(entity.getClass().getSimpleName())
            && ("orbital_precision".equals(delivery.stratagemId)
            || "orbital_walking_barrage".equals(delivery.stratagemId))
            && "orbital_380mm_he_barrage".equals(reportedId);
    }

    /**
     * The range threshold is 256 * 256 = 65536, and players in other levels are out of range. A
     * player entering range gets a full snapshot with the current phase. A player leaving range is
     * dropped without a removal packet and gets a fresh snapshot on re-entry.
     */
    private static void updateTracking(Delivery delivery) {
        String dimensionKey = delivery.level.m_46472_().m_135782_().toString();
        for (ServerPlayer player : delivery.level.m_7654_().m_6846_().m_11314_()) {
            boolean inRange = player.m_9236_() == delivery.level
                && player.m_20275_(delivery.x, delivery.y, delivery.z) <= 256.0 * 256.0;
            if (inRange && delivery.trackedPlayers.add(player.m_20148_())) {
                ModMessages.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new StratagemBeaconPosS2CPacket(delivery.uuid, delivery.x, delivery.y, delivery.z, delivery.stratagemId,
                        delivery.placedTime, delivery.phase, dimensionKey, delivery.finishAt, delivery.roundId)
                );
            } else if (!inRange) {
                delivery.trackedPlayers.remove(player.m_20148_());
            }
        }
    }

    /**
     * Creates the per-server map on first use.
     */
    private static Map<UUID, Delivery> active(ServerLevel level) {
        return ACTIVE.computeIfAbsent(level.m_7654_(), ignored -> new HashMap<>());
    }

    /**
     * Hellpods report their own pending id; other projectiles are matched by simple class name.
     * Unrelated entities give null and are not tracked.
     */
    @Nullable
    private static String primaryStratagemId(Entity entity) {
        if (entity instanceof HellpodEntity pod) {
            return pod.pendingStratagemId();
        }

        return switch (entity.getClass().getSimpleName()) {
            case "Eagle500kgEntity" -> "eagle_500kg";
            case "EagleNapalmEntity" -> "eagle_napalm";
            case "EagleClusterEntity" -> "eagle_cluster";
            case "EagleAirstrikeEntity" -> "eagle_airstrike";
            case "EagleStrafingBulletEntity" -> "eagle_strafing_gun";
            case "EagleHypersonicDryIceBulletEntity" -> "eagle_hypersonic_dry_ice";
            case "EagleSmokeShellEntity" -> "eagle_smoke_strike";
            case "EagleGasShellEntity" -> "eagle_gas_airstrike";
            case "Eagle110RocketEntity" -> "eagle_110_rocket_pods";
            case "OrbitalRailcannonStrikeProjectileEntity" -> "orbital_railcannon_strike";
            case "Orbital120mmShellEntity" -> "orbital_120mm_he_barrage";
            case "Orbital380mmShellEntity" -> "orbital_380mm_he_barrage";
            case "OrbitalAirburstMainProjectileEntity" -> "orbital_airburst_strike";
            case "OrbitalLiquidNitrogenShellEntity" -> "orbital_liquid_nitrogen_barrage";
            case "OrbitalNapalmBarrageShellEntity" -> "orbital_napalm_barrage";
            case "OrbitalSmokeShellEntity" -> "orbital_smoke_strike";
            case "OrbitalEmsShellEntity" -> "orbital_ems_strike";
            case "OrbitalGasStrikeEntity" -> "orbital_gas_strike";
            case "OrbitalGatlingProjectileEntity" -> "orbital_gatling_barrage";
            case "SeafArtilleryShellEntity" -> "seaf_artillery";
            default -> null;
        };
    }

    /**
     * Aircraft report their own stratagem id; other attack sources are matched by simple class
     * name.
     */
    @Nullable
    private static String sourceStratagemId(Entity entity) {
        if (entity instanceof EagleAircraftEntity aircraft) {
            return aircraft.getStratagemId();
        }

        return switch (entity.getClass().getSimpleName()) {
            case "Orbital380mmBarrageEntity" -> "orbital_380mm_he_barrage";
            case "Orbital120mmBarrageEntity" -> "orbital_120mm_he_barrage";
            case "OrbitalNapalmBarrageEntity" -> "orbital_napalm_barrage";
            case "OrbitalLiquidNitrogenBarrageEntity" -> "orbital_liquid_nitrogen_barrage";
            case "OrbitalWalkingBarrageEntity" -> "orbital_walking_barrage";
            case "OrbitalAirburstStrikeEntity" -> "orbital_airburst_strike";
            case "OrbitalGatlingBarrageEntity" -> "orbital_gatling_barrage";
            case "OrbitalLaserEntity" -> "orbital_laser";
            case "OrbitalRailcannonStrikeEntity" -> "orbital_railcannon_strike";
            case "SeafArtilleryShellEntity" -> "seaf_artillery";
            case "EagleStrafingGunEntity" -> "eagle_strafing_gun";
            case "EagleHypersonicDryIceEntity" -> "eagle_hypersonic_dry_ice";
            case "Eagle110RocketPodsEntity" -> "eagle_110_rocket_pods";
            default -> null;
        };
    }

    /**
     * Mutable state for one delivery, read and written only by the static methods above.
     */
    private static final class Delivery {
        final ServerLevel level;
        final UUID uuid;
        final int entityId;
        final String stratagemId;
        final UUID ownerUUID;
        final double x;
        final double y;
        final double z;
        final long placedTime;
        final long attackAt;
        final long finishAt;
        final long attackDuration;
        final String roundId;
        /**
         * Starts at DEPLOY until tick sends ATTACK.
         */
        StratagemBeaconPosS2CPacket.Phase phase = StratagemBeaconPosS2CPacket.Phase.DEPLOY;
        /**
         * UUIDs of players currently sent this marker, kept by updateTracking.
         */
        final Set<UUID> trackedPlayers = new HashSet<>();
        boolean attackSent;
        boolean landedSent;
        boolean completeSent;
        /**
         * Kept equal to the size of sourceEntities by the guarded add and remove.
         */
        int pendingSources;
        final Set<UUID> sourceEntities = new HashSet<>();
        final Set<UUID> primaryEntities = new HashSet<>();
        /**
         * Kept equal to the size of primaryEntities in the same way.
         */
        int pendingPrimary;
        /**
         * Guards the Eagle rearm call so it runs at most once.
         */
        boolean rearmStarted;

        Delivery(ServerLevel level, UUID uuid, int entityId, String stratagemId, double x, double y, double z, UUID ownerUUID, long placedTime, long attackAt, long finishAt, long attackDuration, String roundId) {
            this.level = level;
            this.uuid = uuid;
            this.entityId = entityId;
            this.stratagemId = stratagemId;
            this.ownerUUID = ownerUUID;
            this.x = x;
            this.y = y;
            this.z = z;
            this.placedTime = placedTime;
            this.attackAt = attackAt;
            this.attackDuration = attackDuration;
            this.roundId = roundId;
            this.finishAt = finishAt;
        }
    }
}
