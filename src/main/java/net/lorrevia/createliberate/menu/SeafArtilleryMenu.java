/*
 * Gives each player a five-slot rack for artillery rounds that is stored on the player, shown
 * above the player's inventory. The server opens it with a round inventory bound to that player.
 * The client builds the same layout over a blank container and fills it through the normal menu
 * sync. Round slots accept only items in the artillery-round tag, one per slot, and shift-click
 * moves respect the same tag.
 */
package net.lorrevia.createliberate.menu;

import net.lorrevia.createliberate.init.ModMenuTypes;
import net.lorrevia.createliberate.init.ModTags;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

public class SeafArtilleryMenu extends AbstractContainerMenu {
    /**
     * Tied to the inventory's size so the slot count, the size check and the shift-click split
     * stay in step.
     */
    public static final int ROUND_SLOTS = SeafArtilleryRoundInventory.SIZE;
    public static final int ROUND_SLOTS_X = 43;
    public static final int ROUND_SLOTS_Y = 20;

    private final Container rounds;

    public SeafArtilleryMenu(int containerId, Inventory playerInventory, Container rounds) {
        super(ModMenuTypes.SEAF_ARTILLERY.get(), containerId);
        m_38869_(rounds, ROUND_SLOTS);
        this.rounds = rounds;

        for (int index = 0; index < ROUND_SLOTS; index++) {
            int slotIndex = index;
            // Each round slot sits 18 pixels to the right of the previous one on a single row.
            // Slot 4, for example, is at x 43 + 72 = 115.
            this.m_38897_(new Slot(rounds, slotIndex, ROUND_SLOTS_X + index * 18, ROUND_SLOTS_Y) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Any item outside the round tag is refused, whether placed by hand or moved
                    // by shift-click.
                    return stack.m_204117_(ModTags.Items.SEAF_ARTILLERY_ROUNDS);
                }

                @Override
                public int m_6641_() {
                    // Caps each round slot at one item, matching the inventory's own clamp to one.
                    return 1;
                }
            });
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Player inventory indices 9 to 35 become menu slots 5 to 31, and the hotbar
                // becomes slots 32 to 40.
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 67 + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(playerInventory, column, 8 + column * 18, 125));
        }
    }

    public static SeafArtilleryMenu clientCreate(int containerId, Inventory playerInventory, FriendlyByteBuf data) {
        // Ignores the buffer. The server sends no extra data here, and the real contents arrive
        // through the usual slot sync.
        return new SeafArtilleryMenu(containerId, playerInventory, new SimpleContainer(ROUND_SLOTS));
    }

    public static void open(ServerPlayer player) {
        // The factory runs on the server and builds an inventory bound to the menu's player, so
        // each player sees only their own stored rounds.
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (containerId, playerInventory, menuPlayer) -> new SeafArtilleryMenu(
                        containerId,
                        playerInventory,
                        new SeafArtilleryRoundInventory(menuPlayer)
                ),
                Component.m_237115_("container.createliberate.seaf_artillery")
        ));
    }

    public boolean m_6875_(Player player) {
        // For the player round inventory, this holds only for the player who owns it.
        return this.rounds.m_6542_(player);
    }

    public ItemStack m_7648_(Player player, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return itemstack;
        }

        ItemStack current = slot.m_7993_();
        itemstack = current.m_41777_();
        // Round slots 0 to 4 move into the player slots, filling from the end.
        if (index < ROUND_SLOTS) {
            if (!this.m_38903_(current, ROUND_SLOTS, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!current.m_204117_(ModTags.Items.SEAF_ARTILLERY_ROUNDS) || !this.m_38903_(current, 0, ROUND_SLOTS, false)) {
            return ItemStack.f_41583_;
        }

        if (current.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return itemstack;
    }
}
