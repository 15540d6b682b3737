// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, delivering packets to the in-process client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public static BiConsumer<ServerPlayer, Packet<?>> CLIENT_SINK = (p, packet) -> {};
    public static Consumer<ServerPlayer> CLOSE_SCREEN = p -> {};
    public final ServerPlayer f_9743_;
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.f_9743_ = player; }

    /**
     * The real method writes the packet to the network; this stub records and forwards it.
     */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        CLIENT_SINK.accept(f_9743_, packet);
    }
}
