/*
 * Tells the server whether the player's fire input is held. handle queues the work on the server
 * thread, takes the sender and, only if the entity from m_20202_ on that player is a
 * DefensiveTurretEntity, passes the held state to setTrigger. In any other case the packet does
 * nothing.
 */
package net.lorrevia.createliberate.network;

import java.util.function.Supplier;

import net.lorrevia.createliberate.entity.DefensiveTurretEntity;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public record DefensiveFireC2SPacket(boolean held) {
    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(held);
    }

    public static DefensiveFireC2SPacket decode(FriendlyByteBuf buf) {
        return new DefensiveFireC2SPacket(buf.readBoolean());
    }

    public static void handle(DefensiveFireC2SPacket packet, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A context with no sending player has no one to apply the trigger state for, so the
            // work stops here.
            if (player == null) {
                return;
            }

            Entity vehicle = player.m_20202_();
            if (vehicle instanceof DefensiveTurretEntity turret) {
                turret.setTrigger(player, packet.held);
            }
        });
        context.setPacketHandled(true);
    }
}
