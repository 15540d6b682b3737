// Stand-in for Forge's NetworkHooks: opens a menu on the server and its screen on the in-process client; entity spawn packets.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Unlike Forge, openScreen sends no packet: it sets the server menu, then builds the client menu
 * from the same buffer and opens its screen only if the local client player has the same UUID.
 */
public final class NetworkHooks {
    private NetworkHooks() {}

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntityPacket(entity);
    }

    public record SpawnEntityPacket(Entity entity) implements Packet<ClientGamePacketListener> {}

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> {});
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_36096_ != null) player.m_6915_();
        int id = player.nextContainerCounter();
        AbstractContainerMenu menu = containerSupplier.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extra);
        player.f_36096_ = menu;
        Minecraft mc = Minecraft.m_91087_();
        Player client = mc == null ? null : mc.f_91074_;
        if (client == null || !client.m_20148_().equals(player.m_20148_())) return;
        MenuType<?> type = menu.m_6772_();
        AbstractContainerMenu clientMenu = type.supplier() instanceof IContainerFactory<?> f
                ? f.create(id, client.m_150109_(), extra) : type.supplier().create(id, client.m_150109_());
        client.f_36096_ = clientMenu;
        MenuScreens.open(type, clientMenu, client.m_150109_(), containerSupplier.m_5446_());
    }
}
