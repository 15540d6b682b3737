/*
 * Stores each player's anger as an integer in their persistent NBT, lowers it by 5 every 200
 * ticks, and once it reaches 512 runs a timed punishment that ends in a forced kill. The level
 * tick handler drives both steps for every player in that level, in a fixed order: decay first,
 * then punishment. Two per-server maps keyed by player UUID hold the shared state: the decay
 * countdowns, and the elapsed ticks of players currently marked as traitors. The lifecycle ends
 * through endTraitor, or through the death handler if the player dies first. Both remove the map
 * entry and reset anger to 0.
 */
package net.lorrevia.createliberate.util.handlers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.lorrevia.createliberate.entity.Orbital380mmShellEntity;
import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Tracks each player's S.E.S. Democracy Officer anger via a dedicated NBT key under
 * `PlayerPersisted`, decays it on a fixed cadence, and runs the "traitor" lifecycle once anger
 * crosses the threshold.
 */
public final class DemocracyOfficerHandler {

    /** Anger threshold at which the player counts as a traitor. */
    public static final int ANGER_TRIGGER = 512;

    /**
     * With 200-tick intervals and 5 points per interval, anger at exactly 512 needs 103 decays
     * (about 20,600 ticks) to reach 0 with no further additions.
     */
    private static final int ANGER_DECAY_INTERVAL_TICKS = 200;
    private static final int ANGER_DECAY_AMOUNT = 5;
    private static final int SHELL_INTERVAL_TICKS = 20;
    private static final int TRAITOR_DURATION_TICKS = 400;
    private static final double SHELL_SPAWN_HEIGHT = 3.0;

    /**
     * Stored inside the PlayerPersisted compound rather than at the root of the persistent data.
     */
    private static final String ANGER_NBT_KEY = "createliberate:ses_anger";

    /** server -> player UUID -> ticks remaining until the next anger decay. */
    private static final Map<MinecraftServer, Map<UUID, Integer>> DECAY_COUNTDOWNS = new WeakHashMap<>();

    /** server -> player UUID -> ticks elapsed in the traitor lifecycle. */
    private static final Map<MinecraftServer, Map<UUID, Integer>> TRAITOR_TICKS = new WeakHashMap<>();

    /** Orbital 380mm flight speed toward the punished player (blocks/tick). */
    private static final double SHELL_SPEED = 1.5;

    /**
     * Only static members; never instantiated.
     */
    private DemocracyOfficerHandler() {
    }

    /**
     * Current S.E.S. anger for a player. Reads from `PlayerPersisted.createliberate:ses_anger`.
     * Returns 0 if unset.
     */
    public static int getAnger(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        // Math.max keeps a negative stored value from ever being reported.
        return Math.max(0, persisted.m_128451_(ANGER_NBT_KEY));
    }

    /**
     * Add to anger. Negative or zero amounts are ignored.
     */
    public static void addAnger(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return;
        }
        // Goes through setAnger, so the clamp and the write-back happen there.
        setAnger(player, getAnger(player) + amount);
    }

    /** Set anger to an absolute value. Negative values are clamped to 0. */
    public static void setAnger(ServerPlayer player, int value) {
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        persisted.m_128405_(ANGER_NBT_KEY, Math.max(0, value));
        // Putting the compound back under root keeps the new value stored even when
        // PlayerPersisted did not exist before this call.
        root.m_128365_("PlayerPersisted", persisted);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase of non-client levels runs; every level fires its own tick, so each
        // player is handled once per tick by the level they are in.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel level)) return;

        // Iterates a copy, so changes to the level's player list during the pass do not affect the
        // loop.
        for (ServerPlayer player : List.copyOf(level.m_6907_())) {
            tickAngerDecay(player);
            tickTraitorPunishment(level, player);
        }
    }

    private static void tickAngerDecay(ServerPlayer player) {
        Map<UUID, Integer> server = DECAY_COUNTDOWNS.computeIfAbsent(player.m_20194_(), k -> new HashMap<>());
        // A player with no entry starts from 200, so the first decay comes 200 ticks after they
        // are first seen. Example: the first tick stores 199.
        int remaining = server.getOrDefault(player.m_20148_(), ANGER_DECAY_INTERVAL_TICKS) - 1;
        if (remaining <= 0) {
            // The countdown restarts before anger is touched, so it keeps its cadence even when
            // anger is already 0.
            remaining = ANGER_DECAY_INTERVAL_TICKS;
            int anger = getAnger(player);
            if (anger > 0) {
                // Floors at 0: anger 3 becomes 0, not -2.
                setAnger(player, Math.max(0, anger - ANGER_DECAY_AMOUNT));
            }
        }
        server.put(player.m_20148_(), remaining);
    }

    /**
     * A player with no entry in the map is not a traitor. On the tick anger first reaches 512, the
     * entry starts at 0, the title is sent and one shell fires. Each later tick counts the entry
     * up by one.
     */
    private static void tickTraitorPunishment(ServerLevel level, ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        Map<UUID, Integer> for_server = TRAITOR_TICKS.computeIfAbsent(server, k -> new HashMap<>());
        UUID uuid = player.m_20148_();

        if (!for_server.containsKey(uuid)) {
            if (getAnger(player) >= ANGER_TRIGGER) {
                for_server.put(uuid, 0);
                sendTraitorTitle(player);
                firePunishmentShell(level, player);
            }
            // Returning here keeps the starting tick from also counting as an elapsed tick.
            return;
        }

        // A player who is dead or removed leaves the lifecycle without the final kill, and their
        // anger is still reset to 0.
        if (player.m_21224_() || player.m_213877_()) {
            endTraitor(server, player);
            return;
        }

        int elapsed = for_server.get(uuid) + 1;
        // Shells fire at elapsed 20, 40, … 400: twenty of them, plus the one at the start. At 400
        // the shell is fired in the same tick as the kill.
        if (elapsed % SHELL_INTERVAL_TICKS == 0) {
            firePunishmentShell(level, player);
        }
        if (elapsed >= TRAITOR_DURATION_TICKS) {
            executeTraitorPunishment(level, player);
            endTraitor(server, player);
            return;
        }
        // Reached only while the lifecycle continues; ending paths remove the entry instead.
        for_server.put(uuid, elapsed);
    }

    private static void endTraitor(MinecraftServer server, ServerPlayer player) {
        Map<UUID, Integer> for_server = TRAITOR_TICKS.get(server);
        if (for_server != null) {
            for_server.remove(player.m_20148_());
        }
        // Resetting anger means the next tick cannot immediately re-enter the traitor state.
        setAnger(player, 0);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        Map<UUID, Integer> for_server = TRAITOR_TICKS.get(server);
        // remove returns non-null only if the player was an active traitor, so a death from any
        // other state leaves anger untouched.
        if (for_server != null && for_server.remove(player.m_20148_()) != null) {
            setAnger(player, 0);
        }
    }

    private static void sendTraitorTitle(ServerPlayer player) {
        // The timing packet (fade-in 10, stay 70, fade-out 20 ticks) is sent before the text, so
        // the title shows with these timings.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                Component.m_237115_("title.createliberate.discovered_traitor")));
    }

    private static void firePunishmentShell(ServerLevel level, ServerPlayer player) {
        Orbital380mmShellEntity shell = ModEntities.ORBITAL_380MM_SHELL.get().m_20615_(level);
        // If the entity cannot be created, nothing is spawned and the lifecycle simply goes on.
        if (shell == null) {
            return;
        }

        double targetX = player.m_20185_();
        // Aims half a block above the player's feet.
        double targetY = player.m_20186_() + 0.5;
        double targetZ = player.m_20189_();
        // Spawned above the player's head and aimed straight at the player's current position.
        shell.setTarget(targetX, targetY, targetZ);
        shell.setSafeMode(true);

        double spawnX = player.m_20185_();
        // Spawns directly above the head. Example: feet at y=64, height 1.8 gives spawn y=68.8 and
        // target y=64.5. The difference is -4.3, so the velocity becomes (0, -1.5, 0).
        double spawnY = player.m_20186_() + player.m_20206_() + SHELL_SPAWN_HEIGHT;
        double spawnZ = player.m_20189_();
        shell.m_6034_(spawnX, spawnY, spawnZ);

        double diffX = targetX - spawnX;
        double diffY = targetY - spawnY;
        double diffZ = targetZ - spawnZ;
        double len = Math.sqrt(diffX * diffX + diffY * diffY + diffZ * diffZ);
        // Keeps the normalisation from dividing by zero when spawn and target coincide.
        if (len < 1e-6) {
            len = 1.0;
        }
        shell.m_20334_(
                (diffX / len) * SHELL_SPEED,
                (diffY / len) * SHELL_SPEED,
                (diffZ / len) * SHELL_SPEED);

        level.m_7967_(shell);
    }

    private static void executeTraitorPunishment(ServerLevel level, ServerPlayer player) {
        DamageSource source = ModDamageTypes.Sources.ballistic(level.m_9598_());
        executeTraitorKill(player, source);
    }

    /**
     * Force-kills a traitor: records the damage, zeroes the health, broadcasts the damage event and
     * runs the death logic directly. Returns whether the player is dead. No-op on the client.
     */
    public static boolean executeTraitorKill(ServerPlayer player, DamageSource source) {
        if (player.m_9236_().m_5776_()) {
            return false;
        }
        // An already dead player is reported as killed without running the death logic again.
        if (player.m_21224_()) {
            return true;
        }
        player.m_21310_(0);
        player.f_19802_ = 20;
        player.m_21231_().m_289194_(source, Float.MAX_VALUE);
        player.m_21153_(0.0f);
        player.m_9236_().m_269196_(player, source);
        player.m_6667_(source);
        // Reports the death state after the death logic has run, not an assumed success.
        return player.m_21224_();
    }
}
