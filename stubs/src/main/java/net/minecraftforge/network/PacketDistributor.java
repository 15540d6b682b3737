// Stand-in for Forge's PacketDistributor: which players a server-to-client packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Of Forge's many targets only PLAYER exists here, sending to the one supplied player.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p));

    private final Function<T, List<ServerPlayer>> players;
    private final NetworkDirection direction;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) { this(players, NetworkDirection.PLAY_TO_CLIENT); }
    private PacketDistributor(Function<T, List<ServerPlayer>> players, NetworkDirection direction) { this.players = players; this.direction = direction; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> players.apply(input.get()), direction); }

    public static final class PacketTarget {
        final Supplier<List<ServerPlayer>> players;
        final NetworkDirection direction;
        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) { this.players = players; this.direction = direction; }
        public NetworkDirection getDirection() { return direction; }
        public List<ServerPlayer> getPlayers() { return players.get(); }
    }

}
