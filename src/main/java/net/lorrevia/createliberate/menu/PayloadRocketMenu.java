/*
 * Shows a payload rocket's eight-slot storage next to the player's inventory and lets the player
 * start its launch from a button. The rocket entity is used directly as the menu's container, so
 * slot edits go straight to the rocket. Launch requests are checked on the server against the
 * rocket's user and the player's distance. Once the rocket's launch ticks move away from -1, the
 * menu stops being valid.
 */
package net.lorrevia.createliberate.menu;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.entity.PayloadRocketEntity;
import net.lorrevia.createliberate.init.ModMenuTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class PayloadRocketMenu extends AbstractContainerMenu {
    public static final int CONTAINER_COLUMNS = 4;
    public static final int CONTAINER_ROWS = 2;
    /**
     * Must equal CONTAINER_COLUMNS times CONTAINER_ROWS (4 × 2 = 8). The size check, the slot
     * loops and the shift-click index split all depend on this value.
     */
    public static final int CONTAINER_SIZE = 8;
    public static final int BUTTON_LAUNCH = 0;
    /**
     * Compared with a squared distance, so 64 lets the player stand up to 8 blocks from the
     * rocket.
     */
    private static final double MAX_USE_DISTANCE_SQR = 64.0D;
    public static final int CONTAINER_SLOTS_X = 52;
    public static final int CONTAINER_SLOTS_Y = 18;
    private final Container container;

    public PayloadRocketMenu(int containerId, Inventory playerInventory, Container container) {
        super(ModMenuTypes.PAYLOAD_ROCKET.get(), containerId);
        m_38869_(container, CONTAINER_SIZE);
        this.container = container;
        // Paired with the stop-open call made when the menu is removed, so every opening the
        // container sees is later closed.
        container.m_5856_(playerInventory.f_35978_);
        int slotsX = CONTAINER_SLOTS_X;
        int slotsY = CONTAINER_SLOTS_Y;
        int containerSlotIndex = 0;
        for (int row = 0; row < CONTAINER_ROWS; row++) {
            for (int column = 0; column < CONTAINER_COLUMNS; column++) {
                // Menu index equals container index here. For example, row 1, column 3 is
                // container slot 7, placed at (52 + 54, 18 + 18) = (106, 36).
                this.m_38897_(new Slot(container, containerSlotIndex, slotsX + column * 18, slotsY + row * 18));
                containerSlotIndex++;
            }
        }

        // Moves the usual player-inventory layout up 36 pixels, so the main rows start at y 67 and
        // the hotbar sits at y 125.
        int offset = -36;
        for (int inventoryRow = 0; inventoryRow < 3; ++inventoryRow) {
            for (int inventoryColumn = 0; inventoryColumn < 9; ++inventoryColumn) {
                // Player inventory indices 9 to 35 become menu slots 8 to 34. The hotbar, indices
                // 0 to 8, follows as menu slots 35 to 43.
                this.m_38897_(new Slot(playerInventory, inventoryColumn + inventoryRow * 9 + 9, 8 + inventoryColumn * 18,
                        103 + inventoryRow * 18 + offset));
            }
        }

        for (int hotbarColumn = 0; hotbarColumn < 9; ++hotbarColumn) {
            this.m_38897_(new Slot(playerInventory, hotbarColumn, 8 + hotbarColumn * 18, 161 + offset));
        }
    }

    public static PayloadRocketMenu clientCreate(int containerId, Inventory playerInventory, FriendlyByteBuf buffer) {
        // An empty buffer gives -1, which skips the entity lookup.
        int entityId = buffer.isReadable() ? buffer.m_130242_() : -1;
        if (entityId >= 0 && playerInventory.f_35978_.m_9236_().m_6815_(entityId) instanceof PayloadRocketEntity rocket) {
            return new PayloadRocketMenu(containerId, playerInventory, rocket);
        }
        // If no matching rocket exists on the client, a blank eight-slot container keeps the slot
        // layout the same as the server's.
        return new PayloadRocketMenu(containerId, playerInventory, new SimpleContainer(CONTAINER_SIZE));
    }

    @Nullable
    public PayloadRocketEntity getRocket() {
        return container instanceof PayloadRocketEntity rocket ? rocket : null;
    }

    public boolean m_6366_(Player player, int id) {
        // Only a server player pressing the launch button gets through; any other id or side
        // returns false.
        if (id == BUTTON_LAUNCH && player instanceof ServerPlayer serverPlayer) {
            PayloadRocketEntity rocket = getRocket();
            // Refuses when the rocket is gone, when the player is not its user, or when the player
            // is farther than 8 blocks away.
            if (rocket == null || !rocket.isUser(player) || player.m_20280_(rocket) > MAX_USE_DISTANCE_SQR) {
                return false;
            }
            boolean launched = rocket.beginLaunchCountdown();
            if (launched) {
                // Closes the screen only when the countdown actually started.
                serverPlayer.m_6915_();
            }
            return launched;
        }
        return false;
    }

    public boolean m_6875_(Player player) {
        PayloadRocketEntity rocket = getRocket();
        // Any launch tick value other than -1 ends the menu, whatever the container itself would
        // say.
        if (rocket != null && rocket.getLaunchTicks() != -1) {
            return false;
        }
        return this.container.m_6542_(player);
    }

    public ItemStack m_7648_(Player player, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack current = slot.m_7993_();
            itemstack = current.m_41777_();
            // Rocket slots 0 to 7 move into the player slots, filling from the end. Player slots
            // move into the rocket slots from the start. If nothing can move, the method returns
            // the empty stack.
            if (index < CONTAINER_SIZE) {
                if (!this.m_38903_(current, CONTAINER_SIZE, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(current, 0, CONTAINER_SIZE, false)) {
                return ItemStack.f_41583_;
            }

            if (current.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }

        return itemstack;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        this.container.m_5785_(player);
    }
}
