/*
 * Client-side receiver for the balance packet: a packet marked invalid is logged as an error and
 * dropped, and otherwise its snapshot goes to StratagemBalanceClient.update.
 */
package net.lorrevia.createliberate.network;

import com.mojang.logging.LogUtils;

import net.lorrevia.createliberate.client.ui.StratagemBalanceClient;

import org.slf4j.Logger;

public final class StratagemBalanceS2CPacketClient {
    private static final Logger LOGGER = LogUtils.getLogger();

    private StratagemBalanceS2CPacketClient() {
    }

    public static void handleClient(StratagemBalanceS2CPacket packet) {
        if (!packet.valid()) {
            LOGGER.error("Rejected unsupported or malformed stratagem balance packet");
            return;
        }
        StratagemBalanceClient.update(packet.snapshot());
    }
}
