// Stand-in for Minecraft's ServerboundContainerButtonClickPacket: carries a menu id and the clicked button id.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundContainerButtonClickPacket implements Packet<ServerGamePacketListener> {
    private final int containerId, buttonId;

    public ServerboundContainerButtonClickPacket(int containerId, int buttonId) {
        this.containerId = containerId; this.buttonId = buttonId;
    }

    public int getContainerId() { return containerId; }
    public int getButtonId() { return buttonId; }
}
