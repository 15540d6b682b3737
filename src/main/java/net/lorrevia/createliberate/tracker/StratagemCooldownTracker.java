package net.lorrevia.createliberate.tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lorrevia.createliberate.curios.StratagemEquippedHelper;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.StratagemCDS2CPacket;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceSnapshot;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side cooldown and eagle-usage state per player.
 *
 * <h2>Public API</h2>
 * <ul>
 *   <li>{@link #canUse(ServerPlayer, String)}  — can this player use this stratagem right now?</li>
 *   <li>{@link #startCooldown(ServerPlayer, String)} — begin per-stratagem cooldown
 *       and/or consume one eagle use after a successful activation.</li>
 *   <li>{@link #startEagleRearm(ServerPlayer)} — trigger the eagle rearm cooling period.
 *       Also started when the last eagle beacon of a player is removed and no eagle uses are left.</li>
 *   <li>{@link #getData(ServerPlayer)} — expose raw data for packet building.</li>
 * </ul>
 *
 * <h2>Tick behaviour</h2>
 * Eagle uses are refilled lazily via {@link PlayerCDData#refillEagleIfReloadDone} whenever state is accessed.
 */
public class StratagemCooldownTracker {

    /**
     * Per-player in-memory data kept on the server
     * (removed via {@link #removePlayer(ServerPlayer)}).
     */
    public static final class PlayerCDData {
        public final Map<String, Long>   stratagemCooldownEndTicks      = new ConcurrentHashMap<>();
        /** Eagle uses remaining *by individual stratagem id* */
        public final Map<String, Integer> eagleUses = new ConcurrentHashMap<>();

        /**
         * End tick (absolute game time) until which the eagle rearm is still in progress.
         * 0 means rearm is complete / not started.
         */
        public long eagleReloadCooldownEndTicks = 0;

        public boolean didRefillEagleLastGetData = false;

        public final Map<String, Integer> supplyUses = new ConcurrentHashMap<>();
        private final Map<String, Integer> supplyUsesLimits = new ConcurrentHashMap<>();

        PlayerCDData(ServerPlayer player) {
            CompoundTag savedSupplyUses = readSupplyUsesNbt(player);

            StratagemBalanceSnapshot balance = StratagemBalanceManager.get(player);

            for (StratagemType type : StratagemType.values()) {
                if (type.isEagleType()) {
                    // Every eagle type starts full at its configured max uses, whether or not it
                    // is unlocked.
                    eagleUses.put(type.getId(), StratagemBalanceManager.get(player).get(type).intValue(BalanceField.MAX_USES));
                }

                if (type.isSupplyLimited()) {
                    int limit = balance.supplyUsesLimit(type);
                    supplyUsesLimits.put(type.getId(), limit);
                    // A saved count below zero is raised to zero. A stratagem with no saved count
                    // starts from the balance seed. Either value is then capped at the current
                    // limit, so a lowered limit trims a saved count, for example saved 5 with
                    // limit 3 gives 3.
                    int savedUses = savedSupplyUses.m_128441_(type.getId())
                            ? Math.max(0, savedSupplyUses.m_128451_(type.getId()))
                            : balance.supplyUsesSeed(type);
                    supplyUses.put(type.getId(), Math.min(limit, savedUses));
                }
            }
        }

        int getEagleUses(String stratagemId) {
            if (stratagemId == null) return 0;

            StratagemType type = StratagemType.byId(stratagemId);

            if (type == null) return 0;

            return eagleUses.getOrDefault(stratagemId, 0);
        }

        void consumeEagleUse(String stratagemId) {
            if (stratagemId == null) return;
            StratagemType type = StratagemType.byId(stratagemId);
            if (type == null) return;
            // Has no effect for ids without an entry, so non-eagle ids stay absent.
            eagleUses.computeIfPresent(stratagemId, (s, v) -> Math.max(0, v - 1));
        }

        int getSupplyUses(StratagemType type) {
            if (type == null || !type.isSupplyLimited()) return 0;
            // Capped again on read, so a count stored before a limit change can never exceed the
            // current limit.
            return Math.min(getSupplyLimit(type), supplyUses.getOrDefault(type.getId(), 0));
        }

        int getSupplyLimit(StratagemType type) {
            if (type == null) return 0;
            return supplyUsesLimits.getOrDefault(type.getId(), 0);
        }

        void setSupplyUses(StratagemType type, int value) {
            // Stored values stay within 0 to the limit. For example, -2 becomes 0, and 9 with
            // limit 4 becomes 4.
            supplyUses.put(type.getId(), Math.min(getSupplyLimit(type), Math.max(0, value)));
        }

        void consumeSupplyUse(StratagemType type) {
            // Has no effect for ids missing from the map, which covers types that are not
            // supply-limited. Never goes below zero.
            supplyUses.computeIfPresent(type.getId(), (s, v) -> Math.max(0, v - 1));
        }

        /**
         * If the eagle rearm is done, refills all eagle uses.
         */
        void refillEagleIfReloadDone(long gameTime, ServerPlayer player) {
            // Zero means no rearm is pending. Without this guard the refill would run on every
            // access, because any game time is at least zero.
            if(eagleReloadCooldownEndTicks != 0 && gameTime >= eagleReloadCooldownEndTicks) {
                eagleReloadCooldownEndTicks = 0;

                for (StratagemType type : StratagemType.values()) {
                    if (type.isEagleType()) {
                        eagleUses.put(type.getId(), StratagemBalanceManager.get(player).get(type).intValue(BalanceField.MAX_USES));
                    }
                }

                // getData clears this flag before it calls this method. After getData returns, the
                // flag says whether that call refilled uses, so the packet builder can tell.
                didRefillEagleLastGetData = true;
            }
        }
    }

    /** Keyed by server instance, then player UUID. Cleared on {@link #clearAll(MinecraftServer)}. */
    private static final Map<net.minecraft.server.MinecraftServer, Map<UUID, PlayerCDData>> PLAYER_DATA       = new HashMap<>();
    /**
     * Number of placed eagle beacon blocks per owner. It is kept only in memory and cleared
     * together with the player data.
     */
    private static final Map<net.minecraft.server.MinecraftServer, Map<UUID, Integer>>      EAGLE_BEACON_BLOCKS_COUNT = new HashMap<>();

    private static final String SUPPLY_USES_NBT_KEY = "createliberate:ses_supply_uses";

    private static CompoundTag readSupplyUsesNbt(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        return persisted.m_128469_(SUPPLY_USES_NBT_KEY);
    }

    private static void writeSupplyUsesNbt(ServerPlayer player, Map<String, Integer> supplyUses) {
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        CompoundTag supplyUsesTag = new CompoundTag();
        // The tag is rebuilt from the whole map on every write, so ids no longer in the map are
        // not kept.
        supplyUses.forEach(supplyUsesTag::m_128405_);
        persisted.m_128365_(SUPPLY_USES_NBT_KEY, supplyUsesTag);
        // The persisted tag is put back under its key after the change.
        root.m_128365_("PlayerPersisted", persisted);
    }

    //
    //  Query API
    //

    /**
     * Returns true if the player should be allowed to activate the stratagem. For eagles this requires
     * <ul>
     *   <li>eagle rearm is not in progress / is complete, AND</li>
     *   <li>the player still has eagle uses remaining</li>
     * </ul>
     */
    public static boolean canUse(ServerPlayer player, String stratagemId) {
        if(!StratagemType.isValidId(stratagemId)) return false;

        StratagemType st = StratagemType.byId(stratagemId);

        if(st == null) {
            return false;
        }

        if (!StratagemEquippedHelper.isStratagemUnlocked(player, stratagemId)) {
            return false;
        }

        // An eagle configured with zero max uses can never be used, even in creative mode.
        if (st.isEagleType() && StratagemBalanceManager.get(player).get(st).intValue(BalanceField.MAX_USES) == 0) {
            return false;
        }

        if(st.isSupplyLimited()) {
            // Supply limits apply before the creative bypass, so creative players also need a
            // supply use left.
            if (getOrCreate(player).getSupplyUses(st) <= 0) return false;
        }

        // instant-build (creative) bypass:
        if (player.m_150110_().f_35937_) return true;

        Level level = player.m_9236_();
        long now = level.m_46467_();
        PlayerCDData data = getOrCreate(player);

        // The refill runs before the eagle checks so that a rearm which has just finished counts
        // as done.
        data.refillEagleIfReloadDone(now, player);

        // Eagle rearm may be used only while no eagle delivery is active and no rearm is still
        // counting down. It skips the per-stratagem cooldown check below.
        if (st.isNoBeacon() && "eagle_rearm".equals(stratagemId)) {
            if (hasEagleAttackInProgress(player)) return false;
            return data.eagleReloadCooldownEndTicks == 0 || now >= data.eagleReloadCooldownEndTicks;
        }

        // Eagle specific checks
        // Check 1: rearm in progress -> always block
        if (st.isEagleType()) {
            if (data.eagleReloadCooldownEndTicks != 0 && now < data.eagleReloadCooldownEndTicks) {
                return false;
            }
            // Check 2: zero uses left -> block
            int uses = data.getEagleUses(stratagemId);
            if (uses <= 0) return false;
        }

        // per-stratagem cooldown
        long end =  data.stratagemCooldownEndTicks.getOrDefault(stratagemId, 0L);
        return end == 0 || now >= end;
    }

    //
    //  Mutation API
    //

    /**
     * Called after a stratagem activation is accepted by the server.
     *
     * <ul>
     *   <li>For eagle rearm: starts the rearm.</li>
     *   <li>If the stratagem is an eagle type: sets the shared cooldown on all unlocked eagles
     *       and decrements the use counter.</li>
     *   <li>Otherwise: consumes a supply use if limited and sets the stratagem's own cooldown.</li>
     * </ul>
     */
    public static void startCooldown(ServerPlayer player, String stratagemId) {
        if(!StratagemType.isValidId(stratagemId)) return;

        // instant-build (creative) bypass:
        if (player.m_150110_().f_35937_) return;

        StratagemType st = StratagemType.byId(stratagemId);

        if(st == null) return;

        Level level = player.m_9236_();
        long now = level.m_46467_();
        PlayerCDData data = getOrCreate(player);

        data.refillEagleIfReloadDone(now, player);

        // Eagle rearm sets no cooldown of its own. The rearm end tick is its only timer.
        if ("eagle_rearm".equals(stratagemId)) {
            startEagleRearm(player);
            return;
        }

        int cdTicks = StratagemBalanceManager.get(player).get(st).intValue(BalanceField.COOLDOWN_TICKS);

        if(st.isEagleType()) {
            // Eagle stratagem cooldown - global cooldown
            for (StratagemType t : StratagemType.values()) {
                if (!t.isEagleType() || !StratagemEquippedHelper.isStratagemUnlocked(player, t.getId())) {
                    continue;
                }
                data.stratagemCooldownEndTicks.put(t.getId(), now + cdTicks);
            }
            data.consumeEagleUse(stratagemId);
        } else {
            if(st.isSupplyLimited()) {
                data.consumeSupplyUse(st);
                // The supply count is written to the player's persistent data right after it is
                // consumed, so it survives a reload of the player. The client is synced at once.
                writeSupplyUsesNbt(player, data.supplyUses);
                syncToClient(player);
            }
            data.stratagemCooldownEndTicks.put(stratagemId, now + cdTicks);
        }
    }

    public static int getSupplyUses(ServerPlayer player, StratagemType type) {
        return getOrCreate(player).getSupplyUses(type);
    }

    public static int addSupplyUses(ServerPlayer player, StratagemType type, int amount) {
        if(amount <= 0 || type == null || !type.isSupplyLimited()) return 0;
        PlayerCDData data = getOrCreate(player);
        // The amount actually added is capped at the free room. For example, limit 5, current 3
        // and amount 4 add 2, and the return value is 2.
        int added = Math.min(amount, Math.max(0, data.getSupplyLimit(type) - data.getSupplyUses(type)));
        if(added > 0) {
            data.setSupplyUses(type, data.getSupplyUses(type) + added);
            writeSupplyUsesNbt(player, data.supplyUses);
            syncToClient(player);
        }
        return added;
    }

    public static void syncToClient(ServerPlayer player) {
        PlayerCDData data = getData(player);
        StratagemCDS2CPacket pkt = StratagemCDS2CPacket.from(player, data, false);
        ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), pkt);
    }

    //
    //  Eagle beacon tracking
    //

    /**
     * Called when a new eagle beacon block is placed.
     * Increments the block count for the owner.
     */
    public static void onEagleBeaconPlaced(Level level, UUID ownerUUID) {

        MinecraftServer server = requireServer(level);
        EAGLE_BEACON_BLOCKS_COUNT
                .computeIfAbsent(server, ignored -> new HashMap<>())
                .merge(ownerUUID, 1, Integer::sum);
    }

    /**
     * Called when an eagle beacon block is removed/broken.
     * Decrements the block count. When the count reaches zero and the owner has
     * no eagle uses left, starts the rearm cooldown; the owner is synced either way.
     */
    public static void onEagleBeaconBlockRemoved(Level level, UUID ownerUUID) {
        MinecraftServer server = requireServer(level);
        Map<UUID, Integer> beaconCountByOwner = EAGLE_BEACON_BLOCKS_COUNT.computeIfAbsent(server, ignored -> new HashMap<>());

        // A count that goes below zero means more removals than placements were recorded. Such an
        // entry is dropped like a zero one, but only an exact zero goes on to the rearm check.
        int blocksLeft = beaconCountByOwner.merge(ownerUUID, -1, Integer::sum);
        if (blocksLeft <= 0) {
            beaconCountByOwner.remove(ownerUUID);
        }

        // Only the removal that takes the owner's count from one to zero can start a rearm. A
        // negative count returns here without syncing.
        if (blocksLeft != 0) return;

        MinecraftServer serverInstance = level.m_7654_();
        if(serverInstance == null) return;
        ServerPlayer player = serverInstance.m_6846_().m_11259_(ownerUUID);

        if(player == null) return;

        PlayerCDData data = getOrCreate(player);

        long now = level.m_46467_();
        data.refillEagleIfReloadDone(now, player);

        // A rearm still running is left alone, so removing the last beacon never shortens or
        // restarts it.
        if(data.eagleReloadCooldownEndTicks != 0 && now < data.eagleReloadCooldownEndTicks) {
            return;
        }

        // Only unlocked eagles count here. If every unlocked eagle has zero uses, the rearm
        // starts, even when a locked eagle still has uses.
        if (!eagleUsesExhausted(data, player)) {
            StratagemCDS2CPacket pkt = StratagemCDS2CPacket.from(player, getData(player), false);
            ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), pkt);
            return;
        }

        startEagleRearm(player);

        data = getData(player);

        StratagemCDS2CPacket pkt = StratagemCDS2CPacket.from(player, data, false);
        ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), pkt);
    }

    private static boolean eagleUsesExhausted(PlayerCDData data, ServerPlayer player) {
        for (StratagemType type : StratagemType.values()) {
            if (type.isEagleType()
                    && StratagemEquippedHelper.isStratagemUnlocked(player, type.getId())
                    && data.getEagleUses(type.getId()) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts (or restarts) the eagle rearm cooldown for the given player.
     * Sets {@link PlayerCDData#eagleUses} to zero and sets {@link PlayerCDData#eagleReloadCooldownEndTicks}
     * to the current game time plus the configured rearm ticks.
     */
    public static void startEagleRearm(ServerPlayer player) {
        // instant-build (creative) bypass:
        if (player.m_150110_().f_35937_) return;

        Level level = player.m_9236_();
        long now = level.m_46467_();
        PlayerCDData data = getOrCreate(player);
        // Refills a finished rearm first. This keeps the old end tick from being overwritten and
        // then read as an unfinished rearm.
        data.refillEagleIfReloadDone(now, player);

        // Only eagle ids that already have entries are zeroed. A rearm that is already running is
        // restarted from now.
        data.eagleUses.replaceAll((s, v) -> 0);
        int rearmTicks = StratagemBalanceManager.get(player).get(StratagemType.EAGLE_REARM).intValue(BalanceField.REARM_TICKS);
        data.eagleReloadCooldownEndTicks = now + rearmTicks;
    }

    //
    //  Snapshot for packet building
    //

    /**
     * Returns the live {@link PlayerCDData} for the given player, creating it
     * if no data has been initialised yet.
     *
     * <p>The caller (packet builder) reads these maps at send-time to construct
     * the immutable {@link StratagemCDS2CPacket} fields.
     */
    public static PlayerCDData getData(ServerPlayer player) {
        Level level = player.m_9236_();
        long now = level.m_46467_();
        PlayerCDData result = getOrCreate(player);
        // The flag is reset before the refill check, so it only reflects a refill made during this
        // call.
        result.didRefillEagleLastGetData = false;
        result.refillEagleIfReloadDone(now, player);
        return result;
    }

    /**
     * Ensures the player's rearm timer is processed for the current tick, restoring
     * eagle uses immediately when the rearm has finished.
     *
     * @return {@code true} when uses were restored during this call
     */
    public static boolean tickEagleReloadIfDone(ServerPlayer player) {
        Level level = player.m_9236_();
        long now = level.m_46467_();
        PlayerCDData data = getOrCreate(player);
        long previousEndTicks = data.eagleReloadCooldownEndTicks;
        data.refillEagleIfReloadDone(now, player);
        // True only when this call took the end tick from non-zero to zero. A rearm that had
        // already been consumed by an earlier access reports false.
        return previousEndTicks != 0 && data.eagleReloadCooldownEndTicks == 0;
    }

    public static boolean hasEagleAttackInProgress(ServerPlayer player) {
        return player.m_9236_() instanceof ServerLevel serverLevel
                && StratagemDeliveryTracker.hasActiveEagleDelivery(serverLevel, player.m_20148_());
    }

    public static String eagleAttackStratagemId(ServerPlayer player) {
        return player.m_9236_() instanceof ServerLevel serverLevel
                ? StratagemDeliveryTracker.activeEagleStratagemId(serverLevel, player.m_20148_())
                : "";
    }

    //
    //  Lifecycle
    //

    /**
     * Drops the player's cooldown data and eagle beacon count on the current server.
     */
    public static void removePlayer(ServerPlayer player) {
        // Throws if the player's level has no server, like every other access path.
        MinecraftServer server = requireServer(player.m_9236_());
        Map<UUID, PlayerCDData> playerData = PLAYER_DATA.get(server);
        if (playerData != null) playerData.remove(player.m_20148_());
        Map<UUID, Integer> beaconCount = EAGLE_BEACON_BLOCKS_COUNT.get(server);
        if (beaconCount != null) beaconCount.remove(player.m_20148_());
    }

    /** Clear ALL state kept for the given server. */
    public static void clearAll(MinecraftServer server) {
        // Keyed by server instance, so a new server in the same process starts with empty state.
        PLAYER_DATA.remove(server);
        EAGLE_BEACON_BLOCKS_COUNT.remove(server);
    }

    public static void clearStratagemCooldown(ServerPlayer player, String stratagemId) {
        if(stratagemId == null) return;
        getOrCreate(player).stratagemCooldownEndTicks.remove(stratagemId);
    }

    //
    //  Helpers
    //

    private static PlayerCDData getOrCreate(ServerPlayer player) {
        MinecraftServer server = requireServer(player.m_9236_());
        // These plain HashMaps are not synchronized, so they must only be used from one thread,
        // such as the server thread.
        return PLAYER_DATA
                .computeIfAbsent(server, ignored -> new HashMap<>())
                .computeIfAbsent(player.m_20148_(), ignored -> new PlayerCDData(player));
    }

    private static net.minecraft.server.MinecraftServer requireServer(Level level) {
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            // All state is scoped per server. Accessing it without a server is treated as a usage
            // error rather than returning defaults.
            throw new IllegalStateException("Stratagem cooldown state requires an active server");
        }
        return server;
    }
}
