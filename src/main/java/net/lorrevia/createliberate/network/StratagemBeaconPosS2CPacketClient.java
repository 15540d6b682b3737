/*
 * Applies a decoded beacon packet to StratagemBeaconLabelRenderer on the client: removal packets
 * drop the beacon by UUID, packets with an empty stratagem id only update its phase, and all
 * others add the beacon with every field.
 */
package net.lorrevia.createliberate.network;

import net.lorrevia.createliberate.client.ui.StratagemBeaconLabelRenderer;

public class StratagemBeaconPosS2CPacketClient {

    public static void handleClient(StratagemBeaconPosS2CPacket packet) {
        if (packet.isRemove()) {
            StratagemBeaconLabelRenderer.removeBeacon(packet.getDeliveryUUID());
        } else {
            // An empty id marks a phase-only update, so the position and times are not used.
            if (packet.getStratagemId().isEmpty()) {
                StratagemBeaconLabelRenderer.updatePhase(packet.getDeliveryUUID(), packet.getPhase());
            } else {
                StratagemBeaconLabelRenderer.addBeacon(
                        packet.getDeliveryUUID(),
                        packet.getX(),
                        packet.getY(),
                        packet.getZ(),
                        packet.getStratagemId(),
                        packet.getPlacedTime(),
                        packet.getPhase(),
                        packet.getDimensionKey(),
                        packet.getFinishTime(),
                        packet.getRoundId()
                );
            }
        }
    }
}
