/*
 * Keeps one standard and one Hellbomb balance snapshot per running server, built from
 * Config.INSTANCE by initialize and dropped by clear. Lookups by server throw until initialize has
 * run for that server; lookups by level return the shared defaults when m_5776_ is true and
 * otherwise go through the level's server. installForTest swaps only the standard snapshot and
 * hands back a closer that restores it.
 */
package net.lorrevia.createliberate.stratagem.balance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lorrevia.createliberate.config.Config;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class StratagemBalanceManager {
    /**
     * ConcurrentHashMap allows lookups from several threads; it rejects a null server as key.
     */
    private static final Map<MinecraftServer, StratagemBalanceSnapshot> SNAPSHOTS = new ConcurrentHashMap<>();
    private static final Map<MinecraftServer, HellbombBalance> HELLBOMB_SNAPSHOTS = new ConcurrentHashMap<>();
    private static final StratagemBalanceSnapshot DEFAULTS = StratagemBalanceSnapshot.defaults();
    private static final HellbombBalance HELLBOMB_DEFAULTS = HellbombBalance.defaults();

    private StratagemBalanceManager() {
    }

    /**
     * Calling this again replaces both snapshots with freshly built ones; callers already holding
     * the old snapshot keep using it.
     */
    public static void initialize(MinecraftServer server) {
        SNAPSHOTS.put(server, StratagemBalanceSnapshot.fromConfig(Config.INSTANCE));
        HELLBOMB_SNAPSHOTS.put(server, HellbombBalance.fromConfig(Config.INSTANCE));
    }

    public static void clear(MinecraftServer server) {
        SNAPSHOTS.remove(server);
        HELLBOMB_SNAPSHOTS.remove(server);
    }

    public static StratagemBalanceSnapshot get(MinecraftServer server) {
        StratagemBalanceSnapshot snapshot = SNAPSHOTS.get(server);
        if (snapshot == null) {
            throw new IllegalStateException("No stratagem balance snapshot installed for server");
        }
        return snapshot;
    }

    public static StratagemBalanceSnapshot get(ServerPlayer player) {
        return get(player.m_20194_());
    }

    /**
     * The DEFAULTS instance is created once when the class initializes and shared by every such
     * level; a level without a server throws instead of falling back.
     */
    public static StratagemBalanceSnapshot get(Level level) {
        if (level.m_5776_()) {
            return DEFAULTS;
        }

        MinecraftServer server = level.m_7654_();
        if (server == null) {
            throw new IllegalStateException("Cannot resolve a server balance snapshot from a level without a server");
        }
        return get(server);
    }

    public static HellbombBalance getHellbomb(MinecraftServer server) {
        HellbombBalance balance = HELLBOMB_SNAPSHOTS.get(server);
        if (balance == null) {
            throw new IllegalStateException("No Hellbomb balance snapshot installed for server");
        }
        return balance;
    }

    public static HellbombBalance getHellbomb(Level level) {
        if (level.m_5776_()) {
            return HELLBOMB_DEFAULTS;
        }

        MinecraftServer server = level.m_7654_();
        if (server == null) {
            throw new IllegalStateException("Cannot resolve Hellbomb balance from a level without a server");
        }
        return getHellbomb(server);
    }

    /**
     * Only SNAPSHOTS changes, so Hellbomb lookups are unaffected; closing puts back the earlier
     * snapshot, or removes the entry if none was installed, which makes get throw again for that
     * server.
     */
    public static AutoCloseable installForTest(MinecraftServer server, StratagemBalanceSnapshot snapshot) {
        StratagemBalanceSnapshot previous = SNAPSHOTS.put(server, snapshot);
        return () -> {
            if (previous == null) {
                SNAPSHOTS.remove(server);
            } else {
                SNAPSHOTS.put(server, previous);
            }
        };
    }
}
