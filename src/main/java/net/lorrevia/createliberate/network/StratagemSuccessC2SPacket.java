/*
 * Server-side handler for a client's request to call a stratagem by id. On the main thread it
 * checks the sender, unlock state, artillery rounds and cooldown, in that order. `eagle_rearm`
 * starts a rearm. Any other id places a beacon item in the offhand and starts that id's cooldown.
 * Both branches then send a fresh cooldown snapshot to the same player.
 */
package net.lorrevia.createliberate.network;

import java.util.function.Supplier;

import net.lorrevia.createliberate.curios.StratagemEquippedHelper;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.lorrevia.createliberate.menu.SeafArtilleryRoundInventory;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class StratagemSuccessC2SPacket {
    private final String stratagemId;

    public StratagemSuccessC2SPacket(String stratagemId) {
        this.stratagemId = stratagemId;
    }

    public static void encode(StratagemSuccessC2SPacket packet, FriendlyByteBuf buf) {
        // A null id is sent as "", which the handler treats as no request.
        buf.m_130070_(packet.stratagemId != null ? packet.stratagemId : "");
    }

    public static StratagemSuccessC2SPacket decode(FriendlyByteBuf buf) {
        return new StratagemSuccessC2SPacket(buf.m_130277_());
    }

    public static void handle(StratagemSuccessC2SPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // All checks and inventory changes run on the main server thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            String id = packet.stratagemId;
            // A null sender means the packet did not come from a player.
            if (player == null || id == null || id.isEmpty())
                return;
            if (!StratagemEquippedHelper.isStratagemUnlocked(player, id))
                return;
            // Artillery also needs rounds; this is checked before the cooldown check.
            if ("seaf_artillery".equals(id) && !SeafArtilleryRoundInventory.hasRounds(player)) {
                return;
            }
            if (!StratagemCooldownTracker.canUse(player, id))
                return;

            // Rearm gives no beacon and does not call `startCooldown`; it only starts the rearm
            // and reports the new state.
            if ("eagle_rearm".equals(id)) {
                StratagemCooldownTracker.startEagleRearm(player);
                StratagemCooldownTracker.PlayerCDData d = StratagemCooldownTracker.getData(player);
                StratagemCDS2CPacket cdMsg = StratagemCDS2CPacket.from(player, d, false);
                ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), cdMsg);
                return;
            }
            // While any beacon is in the inventory the request is dropped before a cooldown
            // starts, so no cooldown is spent.
            if (StratagemBeaconItem.hasStratagemBeaconInInventory(player)) {
                return;
            }
            ItemStack beacon = new ItemStack(ModItems.STRATAGEM_BEACON.get(), 1);
            StratagemBeaconItem.setStratagemType(beacon, id);
            // The beacon takes the offhand slot; keep the displaced item in the beacon's tag
            ItemStack prev = player.m_21120_(InteractionHand.OFF_HAND);
            // An empty offhand leaves the tag untouched; otherwise the item is saved as NBT under
            // "StoredOffhand".
            if (!prev.m_41619_()) {
                beacon.m_41784_().m_128365_("StoredOffhand", prev.m_41739_(new CompoundTag()));
            }
            player.m_21008_(InteractionHand.OFF_HAND, beacon);
            // The cooldown starts only after the beacon is placed, and the snapshot sent
            // afterwards lets the client show it at once.
            StratagemCooldownTracker.startCooldown(player, id);
            StratagemCooldownTracker.PlayerCDData d = StratagemCooldownTracker.getData(player);
            ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    StratagemCDS2CPacket.from(player, d, false));
        });
        ctx.setPacketHandled(true);
    }
}
