// Stand-in for Forge's SimpleChannel: messages registered in order, encoded to a FriendlyByteBuf and decoded and handled on the other side of this one process.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike Forge, nothing crosses a network: each message is encoded after its index byte, read
 * back, decoded and handled at once in this process. sendToServer acts only while a local client
 * player and a server exist, passing the server player of that UUID as sender; client sends act
 * once, with a null sender, only if the targets include the local client player.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Message index " + index + " used twice on " + name);
        Message<M> m = new Message<>(index, messageType, encoder, decoder, messageConsumer, direction);
        byIndex.put(index, m);
        byType.put(messageType, m);
    }

    public <M> void sendToServer(M message) {
        Player client = clientPlayer();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (client == null || server == null) return;
        ServerPlayer sender = server.m_6846_().m_11259_(client.m_20148_());
        if (sender != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) { sendToServer(message); return; }
        Player client = clientPlayer();
        if (client == null) return;
        for (ServerPlayer p : target.getPlayers()) {
            if (p.m_20148_().equals(client.m_20148_())) { deliver(message, NetworkDirection.PLAY_TO_CLIENT, null); return; }
        }
    }

    private static Player clientPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        return mc == null ? null : mc.f_91074_;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(m.index);
        m.encoder.accept(message, buf);
        Message<M> received = (Message<M>) byIndex.get((int) buf.readUnsignedByte());
        if (received.direction.isPresent() && received.direction.get() != direction) {
            LOGGER.warn("Dropped {} on {}: registered for {} but sent {}", m.type.getSimpleName(), name, received.direction.get(), direction);
            return;
        }
        M decoded = received.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        received.handler.accept(decoded, () -> context);
    }
}
