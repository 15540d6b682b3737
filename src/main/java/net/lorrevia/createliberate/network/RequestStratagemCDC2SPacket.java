/*
 * Asks the server, with an empty body, to send back the sender's stratagem cooldown state. encode
 * writes nothing and decode just builds a fresh instance. handle queues work on the server thread
 * that reads the tracker data for the sending player, builds a StratagemCDS2CPacket from it and
 * sends it back to that player alone.
 */
package net.lorrevia.createliberate.network;

import java.util.function.Supplier;

import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestStratagemCDC2SPacket {
    public static void encode(RequestStratagemCDC2SPacket packet, FriendlyByteBuf buf) {
    }

    public static RequestStratagemCDC2SPacket decode(FriendlyByteBuf buf) {
        return new RequestStratagemCDC2SPacket();
    }

    public static void handle(RequestStratagemCDC2SPacket packet,
                              Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();

        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A context with no sending player has nobody to reply to, so nothing is sent.
            if (player == null) {
                return;
            }

            StratagemCooldownTracker.PlayerCDData data = StratagemCooldownTracker.getData(player);
            StratagemCDS2CPacket reply = StratagemCDS2CPacket.from(player, data, false);

            // PacketDistributor.PLAYER targets only the requesting player, not everyone on the
            // server.
            ModMessages.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    reply
            );
        });

        ctx.setPacketHandled(true);
    }
}
