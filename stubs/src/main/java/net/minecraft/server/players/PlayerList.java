// Stand-in for Minecraft's PlayerList: the players on the server, looked up by UUID, and broadcasts to them.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }
    public ServerPlayer m_11259_(UUID uuid) { for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p; return null; }

    /**
     * Only lists and spawns the player; the real one also sends join packets.
     */
    public void placeNewPlayer(ServerPlayer player, ServerLevel level) {
        players.add(player);
        if (player.m_9236_() != level) player.setLevel(level);
        level.m_7967_(player);
    }
}
