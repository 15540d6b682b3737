/*
 * Client-side step of the cooldown packet: a valid packet passes all of its fields to
 * `StratagemCooldownClient.update`, and an invalid one is dropped without touching client state.
 */
package net.lorrevia.createliberate.network;

import net.lorrevia.createliberate.client.ui.StratagemCooldownClient;

public class StratagemCDS2CPacketClient {
    public static void handleClient(StratagemCDS2CPacket msg) {
        if (msg.valid()) {
            StratagemCooldownClient.update(msg.getStratagemCooldownEndTicks(), msg.getEagleUses(),
                    msg.getEagleReloadCooldownEndTicks(), msg.isEagleAttackInProgress(),
                    msg.getEagleAttackStratagemId(), msg.isEagleRearmJustCompleted(), msg.getSupplyUses(),
                    msg.getSupplyLimits());
        }
    }
}
