// Stand-in for Forge's PacketDistributor: which players a server-to-client packet goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> allPlayers());
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> List.of(), NetworkDirection.PLAY_TO_SERVER);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e ->
            allPlayers().stream().filter(p -> p != e && p.m_9236_() == e.m_9236_()).toList());
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e ->
            allPlayers().stream().filter(p -> p.m_9236_() == e.m_9236_()).toList());

    private final Function<T, List<ServerPlayer>> players;
    private final NetworkDirection direction;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) { this(players, NetworkDirection.PLAY_TO_CLIENT); }
    private PacketDistributor(Function<T, List<ServerPlayer>> players, NetworkDirection direction) { this.players = players; this.direction = direction; }

    static List<ServerPlayer> allPlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : new ArrayList<>(server.m_6846_().m_11314_());
    }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> players.apply(input.get()), direction); }
    public PacketTarget noArg() { return new PacketTarget(() -> players.apply(null), direction); }

    public static final class PacketTarget {
        final Supplier<List<ServerPlayer>> players;
        final NetworkDirection direction;
        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) { this.players = players; this.direction = direction; }
        public NetworkDirection getDirection() { return direction; }
        public List<ServerPlayer> getPlayers() { return players.get(); }
    }

}
