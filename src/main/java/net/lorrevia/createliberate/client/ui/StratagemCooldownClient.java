package net.lorrevia.createliberate.client.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lorrevia.createliberate.curios.StratagemEquippedHelper;
import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class StratagemCooldownClient {

    /**
     * Stores absolute game-time ticks, not durations; an entry of 0 means no cooldown.
     */
    private static final Map<String, Long> COOLDOWN_END_TICKS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> EAGLE_USES = new ConcurrentHashMap<>();
    /** Tick when all eagles finish reloading. All eagle UI is blocked until then. */
    private static long eagleReloadCooldownEndTicks;
    /** True while an eagle strike is in progress. Blocks eagle rearm. */
    private static boolean eagleAttackInProgress;
    /** Stratagem ID of the eagle strike currently in progress (for UI highlight); empty when none. */
    private static String eagleAttackStratagemId = "";
    /** True for one sync after a rearm just completed (for rearm sound). */
    private static boolean eagleRearmJustCompleted;
    /** Supply uses left per stratagem id (supply-limited types). */
    private static final Map<String, Integer> SUPPLY_USES = new ConcurrentHashMap<>();
    /** Max uses per stratagem id for supply-limited (from server); client uses for progress bar. */
    private static final Map<String, Integer> SUPPLY_LIMITS = new ConcurrentHashMap<>();

    private StratagemCooldownClient() {}

    /**
     * Called when server sends cooldown state. Replaces local state with server-authoritative values.
     */
    public static void update(Map<String, Long> cooldowns, Map<String, Integer> eagleUses,
                             long eagleReloadEnd, boolean attackInProgress, String eagleAttackStratagemId,
                             boolean rearmJustCompleted, Map<String, Integer> supplyUses, Map<String, Integer> supplyLimits) {
        // Each map is cleared before putAll, so ids the server omits drop to their defaults (no
        // cooldown, 0 uses, -1 limit) rather than keeping stale values.
        COOLDOWN_END_TICKS.clear();
        COOLDOWN_END_TICKS.putAll(cooldowns);
        EAGLE_USES.clear();
        EAGLE_USES.putAll(eagleUses);
        eagleReloadCooldownEndTicks = eagleReloadEnd;
        eagleAttackInProgress = attackInProgress;
        // A null id is stored as empty so getEagleAttackStratagemId never returns null.
        StratagemCooldownClient.eagleAttackStratagemId = eagleAttackStratagemId != null ? eagleAttackStratagemId : "";
        // This flag is set only from server syncs, so it stays true until the next sync or clear.
        eagleRearmJustCompleted = rearmJustCompleted;
        SUPPLY_USES.clear();
        SUPPLY_USES.putAll(supplyUses);
        SUPPLY_LIMITS.clear();
        SUPPLY_LIMITS.putAll(supplyLimits);
    }

    /** Max uses for this stratagem if supply-limited (from server); -1 if not limited. */
    public static int getSupplyLimit(String stratagemId) {
        // A missing entry gives -1, so callers must treat negative as unlimited rather than as
        // zero uses.
        return SUPPLY_LIMITS.getOrDefault(stratagemId, -1);
    }

    /** Supply uses left; only meaningful for SUPPLY_LIMITED types. */
    public static int getSupplyUsesLeft(String stratagemId) {
        // A missing entry gives 0, so a supply-limited id absent from the last sync counts as
        // exhausted.
        return SUPPLY_USES.getOrDefault(stratagemId, 0);
    }

    public static boolean isEagleAttackInProgress() {
        return eagleAttackInProgress;
    }

    /** Stratagem ID of the eagle strike in progress (for UI highlight). Empty when none. */
    public static String getEagleAttackStratagemId() {
        return eagleAttackStratagemId;
    }

    /** True once after a rearm completed (for playing rearm sound); cleared on next sync. */
    public static boolean wasEagleRearmJustCompleted() {
        return eagleRearmJustCompleted;
    }

    /**
     * True when the player can use this stratagem. Blocked when: not unlocked, disabled by an existing beacon
     * in the inventory, no supply uses left (supply_limited), seaf_artillery: no rounds, eagle (none left/all
     * reloading), or on cooldown. Creative: eagles bypass the reload (only uses must be > 0); other stratagems
     * only bypass cooldown.
     */
    public static boolean canUse(String stratagemId) {
        if (!StratagemType.isValidId(stratagemId)) return false;
        StratagemType type = StratagemType.byId(stratagemId);
        if (type == null) return false;
        Minecraft minecraft = Minecraft.m_91087_();
        // With no local player the unlock and beacon checks are skipped rather than failing, so
        // the later checks decide the result.
        if (minecraft.f_91074_ != null && !StratagemEquippedHelper.isStratagemUnlocked(minecraft.f_91074_, stratagemId)) return false;
        if (type.isDisabledByExistingBeacon() && minecraft.f_91074_ != null && StratagemBeaconItem.hasStratagemBeaconInInventory(minecraft.f_91074_)) return false;
        if (type.isSupplyLimited() && getSupplyUsesLeft(stratagemId) <= 0) return false;
        if (type == StratagemType.SEAF_ARTILLERY && !SeafArtilleryRoundsClient.hasRounds()) return false;
        long now = currentGameTime();
        // Eagle rearm: blocked while an eagle strike is in progress or the reload is still running.
        if (type.isNoBeacon() && "eagle_rearm".equals(stratagemId)) {
            return !eagleAttackInProgress
                    && (eagleReloadCooldownEndTicks == 0 || now >= eagleReloadCooldownEndTicks);
        }
        if (type.isEagleType()) {
            if (getEagleUsesLeft(stratagemId) <= 0) return false;
            // Creative lets eagles skip the reload and per-id cooldown, but the uses check above
            // still applies, so an eagle with 0 uses stays blocked.
            if (minecraft.f_91074_ != null && minecraft.f_91074_.m_150110_().f_35937_) return true;
            if (eagleReloadCooldownEndTicks != 0 && now < eagleReloadCooldownEndTicks) return false;
        } else {
            if (minecraft.f_91074_ != null && minecraft.f_91074_.m_150110_().f_35937_) return true;
        }
        long end = COOLDOWN_END_TICKS.getOrDefault(stratagemId, 0L);
        // An end tick of 0 means no cooldown was ever set, so a missing id counts as ready.
        return end == 0 || now >= end;
    }

    public static int getCooldownRemainingSeconds(String stratagemId) {
        StratagemType type = StratagemType.byId(stratagemId);
        if (type == null) return 0;
        long now = currentGameTime();
        // Eagles and eagle_rearm show whichever ends later of the shared reload and their own
        // cooldown, so the countdown matches what canUse blocks on.
        long end = (type.isEagleType() || "eagle_rearm".equals(stratagemId)) ? Math.max(eagleReloadCooldownEndTicks, COOLDOWN_END_TICKS.getOrDefault(stratagemId, 0L)) : COOLDOWN_END_TICKS.getOrDefault(stratagemId, 0L);
        if (end == 0 || now >= end) return 0;
        // Rounds up partial seconds, e.g. 21 ticks left gives (21 + 19) / 20 = 2, so the display
        // never shows 0 while still blocked.
        return (int) Math.max(0, (end - now + 19) / 20);
    }

    public static int getEagleUsesLeft(String stratagemId) {
        return EAGLE_USES.getOrDefault(stratagemId, 0);
    }

    /** True when a global eagle reload is in progress. All eagles (shared pool) check this. */
    public static boolean isEagleReloading() {
        long now = currentGameTime();
        return eagleReloadCooldownEndTicks != 0 && now < eagleReloadCooldownEndTicks;
    }

    public static long getEagleReloadCooldownEndTicksForPacket() {
        return eagleReloadCooldownEndTicks;
    }

    /**
     * Resets everything to the state update would leave after an empty sync with no attack, reload
     * or rearm.
     */
    public static void clear() {
        COOLDOWN_END_TICKS.clear();
        EAGLE_USES.clear();
        eagleReloadCooldownEndTicks = 0;
        eagleAttackInProgress = false;
        eagleAttackStratagemId = "";
        eagleRearmJustCompleted = false;
        SUPPLY_USES.clear();
        SUPPLY_LIMITS.clear();
    }

    private static long currentGameTime() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no level loaded this returns 0, which makes every nonzero end tick count as still
        // pending.
        return level != null ? level.m_46467_() : 0;
    }
}
