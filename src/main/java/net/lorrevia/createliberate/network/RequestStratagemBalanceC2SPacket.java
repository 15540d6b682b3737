/*
 * An empty client-to-server packet: encode writes nothing, decode makes a fresh instance, and
 * handle, on the server's main thread, sends the sender a StratagemBalanceS2CPacket built from
 * StratagemBalanceManager.get(player).
 */
package net.lorrevia.createliberate.network;

import java.util.function.Supplier;

import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Has no payload; its arrival asks the server to resend the balance snapshot to the sender.
 */
public class RequestStratagemBalanceC2SPacket {
    public static void encode(RequestStratagemBalanceC2SPacket packet, FriendlyByteBuf buf) {
    }

    public static RequestStratagemBalanceC2SPacket decode(FriendlyByteBuf buf) {
        return new RequestStratagemBalanceC2SPacket();
    }

    public static void handle(RequestStratagemBalanceC2SPacket packet,
                              Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();

        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // With no sending player there is nobody to answer, so the request is dropped.
            if (player == null) {
                return;
            }
            ModMessages.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new StratagemBalanceS2CPacket(StratagemBalanceManager.get(player))
            );
        });

        // Marked handled at once; the reply goes out later, when the queued work runs.
        ctx.setPacketHandled(true);
    }
}
