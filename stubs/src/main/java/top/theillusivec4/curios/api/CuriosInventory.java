// Stand-in for Curios' inventory implementation: stacks handlers per slot type, slot modifiers resizing them, validity from item tags curios:<slot> and curios:curio.
package top.theillusivec4.curios.api;

import java.util.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

final class CuriosInventory implements ICuriosItemHandler {
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
    private LivingEntity wearer;

    CuriosInventory(LivingEntity wearer) { this.wearer = wearer; syncSlotTypes(); }

    void setWearer(LivingEntity wearer) { this.wearer = wearer; }
    @Override public LivingEntity getWearer() { return wearer; }

    void syncSlotTypes() {
        Map<String, ICurioStacksHandler> old = new LinkedHashMap<>(curios);
        curios.clear();
        for (CuriosApi.SlotType type : CuriosApi.getSlotTypes().values()) {
            ICurioStacksHandler h = old.remove(type.identifier());
            if (h == null) h = new StacksHandler(type.identifier());
            ((StacksHandler) h).baseSize = type.size();
            ((StacksHandler) h).update();
            curios.put(type.identifier(), h);
        }
        curios.putAll(old);
    }

    @Override public Map<String, ICurioStacksHandler> getCurios() { return Collections.unmodifiableMap(curios); }
    @Override public Optional<ICurioStacksHandler> getStacksHandler(String id) { return Optional.ofNullable(curios.get(id)); }

    @Override
    public void addTransientSlotModifier(String slot, UUID uuid, String name, double amount, AttributeModifier.Operation op) {
        getStacksHandler(slot).ifPresent(h -> h.addTransientModifier(new AttributeModifier(uuid, name, amount, op)));
    }
    @Override public void removeSlotModifier(String slot, UUID uuid) { getStacksHandler(slot).ifPresent(h -> h.removeModifier(uuid)); }

    @Override
    public boolean equip(ItemStack stack) {
        for (ICurioStacksHandler h : curios.values()) {
            IDynamicStackHandler s = h.getStacks();
            for (int i = 0; i < s.getSlots(); i++)
                if (s.getStackInSlot(i).m_41619_() && s.isItemValid(i, stack)) { s.setStackInSlot(i, stack); return true; }
        }
        return false;
    }

    private void giveBack(ItemStack stack) {
        if (stack.m_41619_()) return;
        if (wearer instanceof Player p) { if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false); }
        else wearer.m_19983_(stack);
    }

    private final class StacksHandler implements ICurioStacksHandler {
        final String id;
        int baseSize;
        final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
        final Set<UUID> permanent = new HashSet<>();
        final Stacks stacks = new Stacks();

        StacksHandler(String id) { this.id = id; }

        void update() {
            double add = baseSize, multBase = 0, multTotal = 1;
            for (AttributeModifier m : modifiers.values())
                switch (m.getOperation()) {
                    case ADDITION -> add += m.getAmount();
                    case MULTIPLY_BASE -> multBase += m.getAmount();
                    case MULTIPLY_TOTAL -> multTotal *= 1 + m.getAmount();
                }
            int size = Math.max(0, (int) Math.floor(add * (1 + multBase) * multTotal));
            while (stacks.list.size() > size) giveBack(stacks.list.remove(stacks.list.size() - 1));
            while (stacks.list.size() < size) stacks.list.add(ItemStack.f_41583_);
        }

        @Override public IDynamicStackHandler getStacks() { return stacks; }
        @Override public void addTransientModifier(AttributeModifier m) { modifiers.put(m.getId(), m); permanent.remove(m.getId()); update(); }
        @Override public void removeModifier(UUID uuid) { if (modifiers.remove(uuid) != null) { permanent.remove(uuid); update(); } }

        private final class Stacks implements IDynamicStackHandler {
            final List<ItemStack> list = new ArrayList<>();
            @Override public int getSlots() { return list.size(); }
            /**
             * Out-of-range slots give an empty stack here; Curios's stack handler throws for them.
             */
            @Override public ItemStack getStackInSlot(int slot) { return slot >= 0 && slot < list.size() ? list.get(slot) : ItemStack.f_41583_; }
            @Override
            public void setStackInSlot(int slot, ItemStack stack) {
                if (slot < 0 || slot >= list.size()) throw new IndexOutOfBoundsException("Slot " + slot + " not in [0," + list.size() + ")");
                ItemStack old = list.set(slot, stack);
                // Fires at once on each change, on whichever side made it; Curios compares stacks
                // during the living tick and fires the event from there.
                if (old.m_41720_() != stack.m_41720_() || old.m_41613_() != stack.m_41613_() || !ItemStack.m_150942_(old, stack))
                    MinecraftForge.EVENT_BUS.post(new CurioChangeEvent(wearer, id, slot, old, stack));
            }
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Only the two item tags decide here; Curios also asks the item's curio capability
                // whether it can be equipped.
                return !stack.m_41619_() && (stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, ResourceLocation.fromNamespaceAndPath("curios", id)))
                        || stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, ResourceLocation.fromNamespaceAndPath("curios", "curio"))));
            }
        }
    }
}
