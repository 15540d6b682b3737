/*
 * Resets the client's static per-session state when the local player logs out of a server, so that
 * nothing carries into the next connection. This covers the Hellbomb terminal, the stratagem
 * balance, cooldown, beacon label and context stratagem helpers, and the ember area renderer.
 */
package net.lorrevia.createliberate.client;

import net.lorrevia.createliberate.client.input.ContextStratagemClient;
import net.lorrevia.createliberate.client.render.EmberAreaRenderer;
import net.lorrevia.createliberate.client.ui.StratagemBalanceClient;
import net.lorrevia.createliberate.client.ui.StratagemBeaconLabelOverlay;
import net.lorrevia.createliberate.client.ui.StratagemBeaconLabelRenderer;
import net.lorrevia.createliberate.client.ui.StratagemCooldownClient;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientSessionEvents {
    private ClientSessionEvents() {
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // clear() sends nothing to the server, unlike close(true), so it can run while the
        // connection is going away.
        HellbombTerminalClient.clear();
        StratagemBalanceClient.clear();
        StratagemCooldownClient.clear();
        StratagemBeaconLabelRenderer.clear();
        StratagemBeaconLabelOverlay.clear();
        ContextStratagemClient.clear();
        EmberAreaRenderer.clear();
    }
}
