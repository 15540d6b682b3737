/*
 * Pushes the artillery rounds status, a flag and a count, from the server to the client. encode
 * and decode handle the two fields in the same order. handle queues the work on the main thread
 * and, only on a client, passes both values to SeafArtilleryRoundsClient.set.
 */
package net.lorrevia.createliberate.network;

import java.util.function.Supplier;

import net.lorrevia.createliberate.client.ui.SeafArtilleryRoundsClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SeafArtilleryRoundsS2CPacket(boolean hasRounds, int count) {
    public static void encode(SeafArtilleryRoundsS2CPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.hasRounds);
        buffer.m_130130_(packet.count);
    }

    public static SeafArtilleryRoundsS2CPacket decode(FriendlyByteBuf buffer) {
        return new SeafArtilleryRoundsS2CPacket(buffer.readBoolean(), buffer.m_130242_());
    }

    public static void handle(SeafArtilleryRoundsS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // unsafeRunWhenOn with Dist.CLIENT keeps the client-only class from running on a dedicated
        // server; the packet is marked handled before this queued work runs.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                SeafArtilleryRoundsClient.set(packet.hasRounds, packet.count)));
        context.setPacketHandled(true);
    }
}
