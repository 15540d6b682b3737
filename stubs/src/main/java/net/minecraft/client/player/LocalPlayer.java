// Stand-in for Minecraft's LocalPlayer: the client's own player with its connection.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;
    /**
     * Null until assigned; Minecraft passes it to the constructor.
     */
    public ClientPacketListener f_108617_;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.f_108619_ = minecraft;
    }
}
