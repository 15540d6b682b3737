// Stand-in for Minecraft's player Inventory: main items, armor and offhand, selected hotbar slot; adds and drops.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    public void m_36068_() {
        for (NonNullList<ItemStack> l : compartments)
            for (int i = 0; i < l.size(); i++)
                if (!l.get(i).m_41619_()) l.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
    }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    public int m_36050_(ItemStack stack) {
        // Minecraft also tries the offhand before the main slots; this stub goes from the selected
        // slot straight to the main list.
        if (fits(m_36056_(), stack)) return f_35977_;
        for (int i = 0; i < f_35974_.size(); i++) if (fits(f_35974_.get(i), stack)) return i;
        return -1;
    }
    private static boolean fits(ItemStack have, ItemStack stack) {
        return !have.m_41619_() && ItemStack.m_150942_(have, stack) && have.m_41741_() > 1 && have.m_41613_() < have.m_41741_();
    }
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    public boolean m_36054_(ItemStack stack) { return m_36040_(-1, stack); }
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (slot >= 0 && f_35974_.get(slot).m_41619_()) { f_35974_.set(slot, stack.m_41777_()); stack.m_41764_(0); return true; }
        while (!stack.m_41619_()) {
            int s = m_36050_(stack);
            if (s >= 0) {
                ItemStack have = f_35974_.get(s);
                int moved = Math.min(stack.m_41613_(), have.m_41741_() - have.m_41613_());
                have.m_41769_(moved); stack.m_41774_(moved);
                continue;
            }
            s = m_36062_();
            // When the main list fills part-way, this returns false even though some items were
            // placed; Minecraft returns true whenever any were added.
            if (s < 0) return f_35978_.m_7500_() && clear(stack);
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(s, stack.m_255036_(moved)); stack.m_41774_(moved);
        }
        return true;
    }
    private static boolean clear(ItemStack stack) { stack.m_41764_(0); return true; }

    public void m_150079_(ItemStack stack) {
        m_36054_(stack);
        if (!stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }

    private NonNullList<ItemStack> part(int[] slot) {
        for (NonNullList<ItemStack> l : compartments) { if (slot[0] < l.size()) return l; slot[0] -= l.size(); }
        return null;
    }
    @Override public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }
    @Override public boolean m_7983_() {
        for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int index) {
        int[] i = {index}; NonNullList<ItemStack> l = part(i);
        return l == null ? ItemStack.f_41583_ : l.get(i[0]);
    }
    @Override public void m_6836_(int index, ItemStack stack) {
        int[] i = {index}; NonNullList<ItemStack> l = part(i);
        if (l != null) l.set(i[0], stack);
    }
    @Override public ItemStack m_7407_(int index, int count) {
        int[] i = {index}; NonNullList<ItemStack> l = part(i);
        if (l == null || l.get(i[0]).m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack s = l.get(i[0]); int n = Math.min(count, s.m_41613_()); ItemStack out = s.m_255036_(n); s.m_41774_(n); return out;
    }
    @Override public ItemStack m_8016_(int index) {
        int[] i = {index}; NonNullList<ItemStack> l = part(i);
        if (l == null) return ItemStack.f_41583_;
        ItemStack s = l.get(i[0]); l.set(i[0], ItemStack.f_41583_); return s;
    }
    /**
     * Empty in this stub; Minecraft counts each change here.
     */
    @Override public void m_6596_() {}
    @Override public boolean m_6542_(Player player) { return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0; }
    @Override public void m_6211_() { for (NonNullList<ItemStack> l : compartments) for (int i = 0; i < l.size(); i++) l.set(i, ItemStack.f_41583_); }
}
