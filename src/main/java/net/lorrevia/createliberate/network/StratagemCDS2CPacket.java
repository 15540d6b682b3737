/*
 * Carries one player's stratagem state from server to client: cooldown end ticks, eagle uses,
 * reload and attack state, and supply uses and limits. `from` builds a snapshot from the tracker's
 * per-player data and the player's balance settings. `encode` writes a version marker and then the
 * fields in a fixed order. `decode` reads them back in that same order and checks every entry; on
 * any mismatch it returns an instance flagged invalid rather than throwing. `handle` queues the
 * client-only step, which applies only valid packets, so any field added here must be written and
 * read at the same position.
 */
package net.lorrevia.createliberate.network;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class StratagemCDS2CPacket {
    /**
     * Written first and compared on read; any other value makes `decode` return an invalid packet,
     * so a change to the field layout needs a new value on both sides.
     */
    public static final int DATA_VERSION = 6;
    /**
     * Upper bound for every count read in `decode`; a negative or larger count rejects the packet
     * before any map is filled.
     */
    private static final int MAX_ENTRIES = 512;

    private final Map<String, Long> stratagemCooldownEndTicks;
    private final Map<String, Integer> eagleUses;
    private final long eagleReloadCooldownEndTicks;
    private final boolean eagleAttackInProgress;
    private final String eagleAttackStratagemId;
    private final boolean eagleRearmJustCompleted;
    private final Map<String, Integer> supplyUses;
    private final Map<String, Integer> supplyLimits;
    /**
     * False only for instances built by `invalid()`, which the client step ignores.
     */
    private final boolean valid;

    public StratagemCDS2CPacket(Map<String, Long> cds, Map<String, Integer> eagleUses, long eagleReloadEnd,
            boolean eagleAttackInProgress, String eagleAttackStratagemId, boolean eagleRearmJustCompleted,
            Map<String, Integer> supplyUses, Map<String, Integer> supplyLimits) {
        // `Map.copyOf` makes immutable copies and throws NullPointerException if a map, key or
        // value is null.
        this.stratagemCooldownEndTicks = Map.copyOf(cds);
        this.eagleUses = Map.copyOf(eagleUses);
        this.eagleReloadCooldownEndTicks = eagleReloadEnd;
        this.eagleAttackInProgress = eagleAttackInProgress;
        // A null id becomes "", so `encode` never has to write a null string.
        this.eagleAttackStratagemId = eagleAttackStratagemId != null ? eagleAttackStratagemId : "";
        this.eagleRearmJustCompleted = eagleRearmJustCompleted;
        this.supplyUses = Map.copyOf(supplyUses);
        this.supplyLimits = Map.copyOf(supplyLimits);
        this.valid = true;
    }

    /**
     * Private form used by `from`, `decode` and `invalid()` to set the validity flag directly.
     */
    private StratagemCDS2CPacket(Map<String, Long> cds, Map<String, Integer> eagleUses, long eagleReloadEnd,
            boolean eagleAttackInProgress, String eagleAttackStratagemId, boolean eagleRearmJustCompleted,
            Map<String, Integer> supplyUses, Map<String, Integer> supplyLimits, boolean valid) {
        this.stratagemCooldownEndTicks = Map.copyOf(cds);
        this.eagleUses = Map.copyOf(eagleUses);
        this.eagleReloadCooldownEndTicks = eagleReloadEnd;
        this.eagleAttackInProgress = eagleAttackInProgress;
        this.eagleAttackStratagemId = eagleAttackStratagemId != null ? eagleAttackStratagemId : "";
        this.eagleRearmJustCompleted = eagleRearmJustCompleted;
        this.supplyUses = Map.copyOf(supplyUses);
        this.supplyLimits = Map.copyOf(supplyLimits);
        this.valid = valid;
    }

    /**
     * Eagle attack state is read live from the tracker rather than from `d`. Supply limits are not
     * stored in `d`; they come from the player's balance settings at the moment of sending.
     */
    public static StratagemCDS2CPacket from(ServerPlayer player, StratagemCooldownTracker.PlayerCDData d,
            boolean eagleRearmJustCompleted) {
        Map<String, Integer> limits = new HashMap<>();
        // One limit entry per supply-limited type, which is the set `decode` requires
        // `supplyLimits` to match exactly.
        for (StratagemType type : StratagemType.values()) {
            if (type.isSupplyLimited()) {
                limits.put(type.getId(), StratagemBalanceManager.get(player).supplyUsesLimit(type));
            }
        }
        return new StratagemCDS2CPacket(d.stratagemCooldownEndTicks, d.eagleUses, d.eagleReloadCooldownEndTicks,
                StratagemCooldownTracker.hasEagleAttackInProgress(player),
                StratagemCooldownTracker.eagleAttackStratagemId(player), eagleRearmJustCompleted, d.supplyUses, limits,
                true);
    }

    public Map<String, Long> getStratagemCooldownEndTicks() {
        return stratagemCooldownEndTicks;
    }

    public Map<String, Integer> getEagleUses() {
        return eagleUses;
    }

    public long getEagleReloadCooldownEndTicks() {
        return eagleReloadCooldownEndTicks;
    }

    public boolean isEagleAttackInProgress() {
        return eagleAttackInProgress;
    }

    public String getEagleAttackStratagemId() {
        return eagleAttackStratagemId;
    }

    public boolean isEagleRearmJustCompleted() {
        return eagleRearmJustCompleted;
    }

    public Map<String, Integer> getSupplyUses() {
        return supplyUses;
    }

    public Map<String, Integer> getSupplyLimits() {
        return supplyLimits;
    }

    public boolean valid() {
        return valid;
    }

    /**
     * The field order here (version, cooldowns, eagle uses, reload end, attack flag, attack id,
     * rearm flag, supply uses, supply limits) must stay identical to the read order in `decode`.
     */
    public static void encode(StratagemCDS2CPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(DATA_VERSION);
        writeLongMap(buf, msg.stratagemCooldownEndTicks);
        buf.m_130130_(msg.eagleUses.size());
        msg.eagleUses.forEach((id, uses) -> {
            buf.m_130070_(id);
            buf.m_130130_(uses);
        });
        buf.writeLong(msg.eagleReloadCooldownEndTicks);
        buf.writeBoolean(msg.eagleAttackInProgress);
        buf.m_130070_(msg.eagleAttackStratagemId);
        buf.writeBoolean(msg.eagleRearmJustCompleted);
        buf.m_130130_(msg.supplyUses.size());
        msg.supplyUses.forEach((id, uses) -> {
            buf.m_130070_(id);
            buf.m_130130_(uses);
        });
        writeSupplyLimits(msg.supplyLimits, buf);
    }

    private static void writeSupplyLimits(Map<String, Integer> limits, FriendlyByteBuf buf) {
        buf.m_130130_(limits.size());
        limits.forEach((id, limit) -> {
            buf.m_130070_(id);
            buf.m_130130_(limit);
        });
    }

    /**
     * Any malformed input yields `invalid()` rather than an exception, so the network layer always
     * gets a packet back.
     */
    public static StratagemCDS2CPacket decode(FriendlyByteBuf buf) {
        try {
            if (buf.m_130242_() != DATA_VERSION)
                return invalid();
            Map<String, Long> cds = readLongMap(buf);
            int eagleUsesSize = buf.m_130242_();
            if (eagleUsesSize < 0 || eagleUsesSize > MAX_ENTRIES)
                return invalid();
            Map<String, Integer> eagleUses = new HashMap<>();
            for (int i = 0; i < eagleUsesSize; i++) {
                String id = buf.m_130136_(128);
                int uses = buf.m_130242_();
                StratagemType type = StratagemType.byId(id);
                // `put` runs only after the other checks pass, and a non-null result means the id
                // was repeated. Negative counts, unknown ids and non-eagle types reject the whole
                // packet.
                if (uses < 0 || type == null || !type.isEagleType() || eagleUses.put(id, uses) != null)
                    return invalid();
            }
            long eagleReloadCooldownEndTicks = buf.readLong();
            boolean eagleAttackInProgress = buf.readBoolean();
            String eagleAttackStratagemId = buf.m_130136_(128);
            boolean eagleRearmJustCompleted = buf.readBoolean();
            int supplyUsesSize = buf.m_130242_();
            if (supplyUsesSize < 0 || supplyUsesSize > MAX_ENTRIES)
                return invalid();
            Map<String, Integer> supplyUses = new HashMap<>();
            for (int i = 0; i < supplyUsesSize; i++) {
                String id = buf.m_130136_(128);
                int uses = buf.m_130242_();
                StratagemType type = StratagemType.byId(id);
                // Same rules as the eagle loop, but only supply-limited types are accepted.
                if (uses < 0 || type == null || !type.isSupplyLimited() || supplyUses.put(id, uses) != null)
                    return invalid();
            }
            Map<String, Integer> supplyLimits = readSupplyLimits(buf);
            // Every eagle / supply-limited type must be present exactly once, with no trailing bytes
            long eagleTypes = Arrays.stream(StratagemType.values()).filter(StratagemType::isEagleType).count();
            long supplyTypes = Arrays.stream(StratagemType.values()).filter(StratagemType::isSupplyLimited).count();
            if (eagleUses.size() != eagleTypes || supplyUses.size() != supplyTypes
                    || supplyLimits.size() != supplyTypes || buf.readableBytes() != 0)
                return invalid();
            return new StratagemCDS2CPacket(cds, eagleUses, eagleReloadCooldownEndTicks, eagleAttackInProgress,
                    eagleAttackStratagemId, eagleRearmJustCompleted, supplyUses, supplyLimits, true);
        } catch (RuntimeException ex) {
            return invalid();
        }
    }

    /**
     * `enqueueWork` defers the update to the main thread. `DistExecutor` means the client class is
     * only reached on the client side.
     */
    public static void handle(StratagemCDS2CPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> StratagemCDS2CPacketClient.handleClient(msg)));
        ctx.setPacketHandled(true);
    }

    /**
     * Counterpart of `readLongMap`: a count, then one id and long per entry.
     */
    private static void writeLongMap(FriendlyByteBuf buf, Map<String, Long> values) {
        buf.m_130130_(values.size());
        values.forEach((id, value) -> {
            buf.m_130070_(id);
            buf.writeLong(value);
        });
    }

    /**
     * Throws instead of returning `invalid()`; `decode` turns the exception into an invalid
     * packet. Any valid stratagem id is accepted here, not only eagle or supply types.
     */
    private static Map<String, Long> readLongMap(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_ENTRIES)
            throw new IllegalArgumentException("Invalid cooldown map size");
        Map<String, Long> values = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String id = buf.m_130136_(128);
            // The long is read only once the id is known to be valid. The same exception covers
            // both an unrecognised id and a repeated one.
            if (!StratagemType.isValidId(id) || values.put(id, buf.readLong()) != null)
                throw new IllegalArgumentException("Duplicate cooldown id");
        }
        return values;
    }

    /**
     * Applies the same checks as the supply-uses loop in `decode`, but throws instead of
     * returning.
     */
    private static Map<String, Integer> readSupplyLimits(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_ENTRIES)
            throw new IllegalArgumentException("Invalid supply limits size");
        Map<String, Integer> values = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String id = buf.m_130136_(128);
            int limit = buf.m_130242_();
            StratagemType type = StratagemType.byId(id);
            if (limit < 0 || type == null || !type.isSupplyLimited() || values.put(id, limit) != null)
                throw new IllegalArgumentException("Invalid supply limit entry");
        }
        return values;
    }

    /**
     * Empty maps, zero reload end and cleared flags; `valid` is false, so the client discards it.
     */
    private static StratagemCDS2CPacket invalid() {
        return new StratagemCDS2CPacket(Map.of(), Map.of(), 0L, false, "", false, Map.of(), Map.of(), false);
    }
}
