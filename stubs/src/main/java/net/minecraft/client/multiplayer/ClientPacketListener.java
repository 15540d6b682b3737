// Stand-in for Minecraft's ClientPacketListener: the client's connection; sent packets reach the in-process server.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    // Packets this stand-in does not handle itself go here (the start may replace it).
    public static BiConsumer<ServerPlayer, Packet<?>> OTHER_PACKETS = (player, packet) -> {};

    private final Minecraft minecraft;
    private final LocalPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ClientPacketListener(Minecraft minecraft, LocalPlayer player) {
        this.minecraft = minecraft;
        this.player = player;
    }

    public void m_104955_(Packet<?> packet) {
        sent.add(packet);
        MinecraftServer server = minecraft.m_91092_();
        if (server == null) return;
        ServerPlayer sp = server.m_6846_().m_11259_(player.m_20148_());
        if (sp == null) return;
        // A button click runs at once on the server player's open menu when the ids match. The
        // server's spectator and still-valid checks and its change broadcast are skipped.
        if (packet instanceof ServerboundContainerButtonClickPacket click) {
            if (sp.f_36096_ != null && sp.f_36096_.f_38840_ == click.getContainerId())
                sp.f_36096_.m_6366_(sp, click.getButtonId());
        } else {
            OTHER_PACKETS.accept(sp, packet);
        }
    }
}
