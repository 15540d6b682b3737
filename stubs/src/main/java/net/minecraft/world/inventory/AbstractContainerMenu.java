// Stand-in for Minecraft's AbstractContainerMenu: slots, carried stack, slot clicks, quick-move and buttons.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.f_38840_ = containerId; }

    public MenuType<?> m_6772_() { return menuType; }
    protected static void m_38869_(Container container, int size) {
        if (container.m_6643_() < size) throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + size);
    }
    protected Slot m_38897_(Slot slot) { slot.f_40219_ = f_38839_.size(); f_38839_.add(slot); return slot; }
    public Slot m_38853_(int index) { return f_38839_.get(index); }

    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);
    public boolean m_6366_(Player player, int id) { return false; }
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) { player.m_150109_().m_150079_(carried); carried = ItemStack.f_41583_; }
    }
    /**
     * Does nothing, unlike Minecraft, which sends changed slots and the carried stack to
     * listeners.
     */
    public void m_38946_() { }

    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Clicks outside any slot are ignored, unlike Minecraft, where a click outside the window
        // drops the carried stack.
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_150942_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
            return;
        }
        // Swap, clone, throw, drag and pick-up-all clicks do nothing here, unlike Minecraft.
        if (type != ClickType.PICKUP) return;
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        ItemStack inSlot = slot.m_7993_();
        if (!carried.m_41619_() && carried.m_41720_().m_142207_(carried, slot, action, player)) return;
        SlotAccess carriedAccess = new SlotAccess() {
            public ItemStack get() { return carried; }
            public boolean set(ItemStack s) { carried = s; return true; }
        };
        if (!inSlot.m_41619_() && inSlot.m_41720_().m_142305_(inSlot, carried, slot, action, player, carriedAccess)) return;
        if (carried.m_41619_()) {
            if (!inSlot.m_41619_() && slot.m_8010_(player)) carried = slot.m_6201_(action == ClickAction.PRIMARY ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2);
        } else if (slot.m_5857_(carried)) {
            if (inSlot.m_41619_()) {
                int n = Math.min(action == ClickAction.PRIMARY ? carried.m_41613_() : 1, slot.m_5866_(carried));
                slot.m_5852_(carried.m_41620_(n));
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int n = Math.min(action == ClickAction.PRIMARY ? carried.m_41613_() : 1, slot.m_5866_(inSlot) - inSlot.m_41613_());
                if (n > 0) { inSlot.m_41769_(n); carried.m_41774_(n); slot.m_6654_(); }
            } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                ItemStack old = inSlot;
                slot.m_5852_(carried);
                carried = old;
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int max = slot.m_5866_(stack);
                    int n = Math.min(stack.m_41613_(), max - target.m_41613_());
                    if (n > 0) { target.m_41769_(n); stack.m_41774_(n); slot.m_6654_(); moved = true; }
                }
            }
        }
        // Keeps filling empty slots until the stack runs out, unlike Minecraft, which stops after
        // the first empty slot.
        for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = f_38839_.get(i);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                int n = Math.min(stack.m_41613_(), slot.m_5866_(stack));
                slot.m_5852_(stack.m_41620_(n));
                moved = true;
            }
        }
        return moved;
    }
}
