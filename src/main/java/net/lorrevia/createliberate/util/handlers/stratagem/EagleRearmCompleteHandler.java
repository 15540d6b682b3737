package net.lorrevia.createliberate.util.handlers.stratagem;

import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.StratagemCDS2CPacket;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Advances each online player's Eagle rearm once per overworld tick and,
 * when a rearm completes, sends the player an updated cooldown packet.
 */
public class EagleRearmCompleteHandler {

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // Only the overworld tick advances rearms, so each rearm moves forward once per server
        // tick however many levels are loaded.
        if (level.m_46472_() != Level.f_46428_) return;

        MinecraftServer server = level.m_7654_();
        // Rearm state is per player, so every online player is advanced wherever they are
        // standing.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Only players whose rearm finished on this tick get a packet, so packets are not sent
            // every tick.
            if (!StratagemCooldownTracker.tickEagleReloadIfDone(player)) continue;

            // Refresh the client HUD now that the Eagle is ready again.
            var data = StratagemCooldownTracker.getData(player);
            var packet = StratagemCDS2CPacket.from(player, data, true);
            ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }
}
