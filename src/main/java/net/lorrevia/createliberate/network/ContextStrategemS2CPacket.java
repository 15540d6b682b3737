/*
 * Tells a client to add or remove a context stratagem entry keyed by an entity network id. encode
 * always writes the id and the add flag, and only for an addition also passes the display name,
 * the sequence size and each direction to the buffer; decode reads them back in the same order.
 * handle queues the work on the main thread and, on the client side only, hands the data to
 * ContextStratagemClient.add or remove.
 */
package net.lorrevia.createliberate.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.lorrevia.createliberate.client.input.ContextStratagemClient;
import net.lorrevia.createliberate.stratagem.StratagemDirection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ContextStrategemS2CPacket {
    private final int entityNetId;
    private final boolean add;
    private final String displayName;
    private final List<StratagemDirection> sequence;

    public ContextStrategemS2CPacket(int entityNetId, boolean add, String displayName, List<StratagemDirection> sequence) {
        this.entityNetId = entityNetId;
        this.add = add;
        this.displayName = displayName;
        this.sequence = sequence;
    }

    public static void encode(ContextStrategemS2CPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityNetId);
        buf.writeBoolean(packet.add);
        // Removal packets carry only the id and the flag, and decode branches on the same flag, so
        // both sides stay aligned on how many bytes follow.
        if (packet.add) {
            buf.m_130072_(packet.displayName, 256);
            // The size goes before the directions so decode knows how many to read back; an empty
            // sequence sends 0 and no entries.
            buf.m_130130_(packet.sequence.size());
            for (StratagemDirection dir : packet.sequence) {
                buf.m_130068_(dir);
            }
        }
    }

    public static ContextStrategemS2CPacket decode(FriendlyByteBuf buf) {
        int id = buf.readInt();
        boolean add = buf.readBoolean();
        if (add) {
            String name = buf.m_130136_(256);
            int count = buf.m_130242_();
            ArrayList<StratagemDirection> seq = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                seq.add(buf.m_130066_(StratagemDirection.class));
            }
            return new ContextStrategemS2CPacket(id, true, name, seq);
        }
        // The empty name and list are placeholders that handle never reads, because the remove
        // branch uses only the id.
        return new ContextStrategemS2CPacket(id, false, "", List.of());
    }

    public static void handle(ContextStrategemS2CPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        var ctx = ctxSupplier.get();
        // unsafeRunWhenOn with Dist.CLIENT runs the inner supplier only on a client, so
        // ContextStratagemClient is never touched on a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (packet.add) {
                ContextStratagemClient.add(packet.entityNetId, packet.displayName, packet.sequence);
            } else {
                ContextStratagemClient.remove(packet.entityNetId);
            }
        }));
        // The packet is marked handled right away, before the queued work has run.
        ctx.setPacketHandled(true);
    }
}
