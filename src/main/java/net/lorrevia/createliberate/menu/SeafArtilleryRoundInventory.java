/*
 * Keeps up to five artillery rounds in a player's persistent data and reports their state to that
 * player's client. Each instance loads the saved list when it is built. Every change writes the
 * whole list back and then sends a round count packet. Static helpers build a fresh instance per
 * call, so they always read what was last saved rather than any live menu's copy. Every slot holds
 * at most one item.
 */
package net.lorrevia.createliberate.menu;

import java.util.List;

import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.SeafArtilleryRoundsS2CPacket;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundType;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public final class SeafArtilleryRoundInventory implements Container {
    public static final int SIZE = 5;
    /**
     * Entry key inside the player's "PlayerPersisted" compound, where the slot list is saved.
     */
    private static final String KEY = "createliberate:seaf_artillery_rounds";

    private final Player owner;
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);

    public SeafArtilleryRoundInventory(Player owner) {
        this.owner = owner;
        CompoundTag persisted = owner.getPersistentData().m_128469_("PlayerPersisted");
        if (persisted.m_128441_(KEY)) {
            // Loads the saved slots into the freshly built list. Any stored count above one is cut
            // to one, so a saved stack of 3 loads as 1.
            ContainerHelper.m_18980_(persisted.m_128469_(KEY), this.items);
            this.items.forEach(stack -> stack.m_41764_(Math.min(1, stack.m_41613_())));
        }
    }

    public int m_6643_() {
        return SIZE;
    }

    public boolean m_7983_() {
        return this.items.stream().allMatch(ItemStack::m_41619_);
    }

    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < SIZE ? this.items.get(slot) : ItemStack.f_41583_;
    }

    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = ContainerHelper.m_18969_(this.items, slot, amount);
        if (!stack.m_41619_()) {
            // Saves and syncs only when something was actually taken.
            this.m_6596_();
        }
        return stack;
    }

    public ItemStack m_8016_(int slot) {
        ItemStack stack = ContainerHelper.m_18966_(this.items, slot);
        if (!stack.m_41619_()) {
            this.m_6596_();
        }
        return stack;
    }

    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= SIZE) {
            return;
        }
        // The given stack itself is stored and then clamped. Setting a stack of 3 keeps that
        // object with count 1, and an empty stack stays empty.
        this.items.set(slot, stack);
        stack.m_41764_(Math.min(1, stack.m_41613_()));
        this.m_6596_();
    }

    public void m_6596_() {
        CompoundTag root = this.owner.getPersistentData();
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        CompoundTag data = new CompoundTag();
        // Writes the full five-slot list each time, replacing the previous entry.
        ContainerHelper.m_18973_(data, this.items);
        persisted.m_128365_(KEY, data);
        // Puts the compound back into the root so the data is stored even when the lookup above
        // returned a new compound.
        root.m_128365_("PlayerPersisted", persisted);
        // Must follow the write: sync rebuilds an inventory from the persisted data to count the
        // rounds.
        sync(this.owner);
    }

    @Override
    public boolean m_6542_(Player player) {
        // Compares by reference, so only the owning player's own menu stays valid.
        return player == this.owner;
    }

    public void m_6211_() {
        this.items.clear();
        this.m_6596_();
    }

    public boolean hasRounds() {
        return !this.m_7983_();
    }

    public int countRounds() {
        int count = 0;
        for (ItemStack stack : this.items) {
            if (!stack.m_41619_()) {
                count++;
            }
        }
        return count;
    }

    public String firstRoundId() {
        for (ItemStack stack : this.items) {
            if (!stack.m_41619_()) {
                // Returns the registry id of the first filled slot, or an empty string when every
                // slot is empty.
                return ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
            }
        }
        return "";
    }

    public ItemStack consumeFirstRound() {
        for (int slot = 0; slot < SIZE; slot++) {
            if (!this.items.get(slot).m_41619_()) {
                // Takes a one-item copy of the first filled slot, then clears that slot through
                // the normal setter so the change is saved and synced. Later slots are not
                // shifted. With rounds in slots 1 and 2, slot 1 is returned and emptied, and slot
                // 2 stays put.
                ItemStack stack = this.items.get(slot).m_255036_(1);
                this.m_6836_(slot, ItemStack.f_41583_);
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    public int prependRounds(SeafArtilleryRoundType type, int requestedCount) {
        if (type == null || requestedCount <= 0) {
            return 0;
        }

        ItemStack newRound = itemFor(type);
        if (newRound.m_41619_()) {
            return 0;
        }

        // Collects one-item copies of the current rounds in slot order, dropping any gaps.
        List<ItemStack> existing = this.items.stream()
                .filter(stack -> !stack.m_41619_())
                .map(stack -> stack.m_255036_(1))
                .toList();
        // Only free space is used. With 3 rounds stored and 4 requested, 2 are added; with 5
        // stored, the method returns 0 and leaves the list unchanged.
        int added = Math.min(requestedCount, SIZE - existing.size());
        if (added <= 0) {
            return 0;
        }

        // Rewrites the list directly so only one save and sync happens at the end. New rounds take
        // the front slots, and the old rounds follow packed together. In the 3-stored, 2-added
        // example, slots 0 and 1 get the new type and slots 2 to 4 hold the old rounds.
        for (int slot = 0; slot < SIZE; slot++) {
            this.items.set(slot, ItemStack.f_41583_);
        }
        for (int slot = 0; slot < added; slot++) {
            this.items.set(slot, newRound.m_41777_());
        }
        for (int index = 0; index < existing.size(); index++) {
            this.items.set(added + index, existing.get(index));
        }

        this.m_6596_();
        return added;
    }

    private static ItemStack itemFor(SeafArtilleryRoundType type) {
        return switch (type) {
            case NORMAL -> new ItemStack(ModItems.SEAF_ARTILLERY_ROUND.get());
            case HE -> new ItemStack(ModItems.SEAF_ARTILLERY_ROUND_HE.get());
            case NAPALM -> new ItemStack(ModItems.SEAF_ARTILLERY_ROUND_NAPALM.get());
            case NUKE -> new ItemStack(ModItems.SEAF_ARTILLERY_ROUND_NUKE.get());
            case SMOKE -> new ItemStack(ModItems.SEAF_ARTILLERY_ROUND_SMOKE.get());
            case EMS -> new ItemStack(ModItems.SEAF_ARTILLERY_ROUND_EMS.get());
        };
    }

    public static boolean hasRounds(Player player) {
        // Each static helper reads from a newly loaded instance. A change made through one of
        // these helpers is saved before it returns, so later calls see it.
        return new SeafArtilleryRoundInventory(player).hasRounds();
    }

    public static int countRounds(Player player) {
        return new SeafArtilleryRoundInventory(player).countRounds();
    }

    public static String firstRoundId(Player player) {
        return new SeafArtilleryRoundInventory(player).firstRoundId();
    }

    public static ItemStack consumeFirstRound(Player player) {
        return new SeafArtilleryRoundInventory(player).consumeFirstRound();
    }

    public static void sync(Player player) {
        // Only server-side players get a packet. Both values are read back from the data just
        // saved.
        if (player instanceof ServerPlayer serverPlayer) {
            ModMessages.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new SeafArtilleryRoundsS2CPacket(hasRounds(player), countRounds(player))
            );
        }
    }
}
