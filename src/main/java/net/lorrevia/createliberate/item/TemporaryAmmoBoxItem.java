/*
 * Implements a single-use ammo box that holds a fixed number of rounds of one ammo type and
 * empties itself once drained. createStack writes the ammo id, the current count and a separate
 * maximum to the tag. The count accessors clamp every read and write to zero through that maximum.
 * The item refuses the parent's slot-click handling, cannot be made creative, and removes itself
 * on a server tick once its maximum or count is zero. Its bar shows the remaining fraction of the
 * maximum.
 */
package net.lorrevia.createliberate.item;

import com.tacz.guns.item.AmmoBoxItem;

import java.util.List;

import net.lorrevia.createliberate.init.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class TemporaryAmmoBoxItem extends AmmoBoxItem {
    /**
     * Tag key for the cap that every count read and write is clamped against; a box without it
     * counts as holding nothing.
     */
    public static final String MAX_AMMO_COUNT_TAG = "TemporaryMaxAmmoCount";

    /**
     * The starting count and the cap are set to the same value. A negative ammoCount reads back as
     * a cap of zero, so such a box is removed on its next server tick.
     */
    public static ItemStack createStack(ResourceLocation ammoId, int ammoCount) {
        ItemStack stack = new ItemStack(ModItems.TEMPORARY_AMMO_BOX.get());
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(MAX_AMMO_COUNT_TAG, ammoCount);
        tag.m_128359_("AmmoId", ammoId.toString());
        tag.m_128405_("AmmoCount", ammoCount);
        return stack;
    }

    public static int getMaxAmmoCount(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(MAX_AMMO_COUNT_TAG, Tag.TAG_INT)) {
            return 0;
        }
        // A missing or non-int entry gives zero, and a stored negative is raised to zero.
        return Math.max(0, tag.m_128451_(MAX_AMMO_COUNT_TAG));
    }

    @Override
    public int getAmmoCount(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_("AmmoCount", Tag.TAG_INT)) {
            return 0;
        }
        // The stored count is clamped to 0..cap, so AmmoCount 50 with a cap of 30 reads as 30.
        return Math.min(Math.max(0, tag.m_128451_("AmmoCount")), getMaxAmmoCount(stack));
    }

    @Override
    public void setAmmoCount(ItemStack stack, int count) {
        // Values outside the range are clamped: 40 with a cap of 30 stores 30, and -5 stores 0.
        int boundedCount = Math.min(Math.max(0, count), getMaxAmmoCount(stack));
        stack.m_41784_().m_128405_("AmmoCount", boundedCount);
        // Reaching zero passes 0 to m_41764_ on the stack, so a drained box does not linger.
        if (boundedCount <= 0) {
            stack.m_41764_(0);
        }
    }

    /**
     * Both slot-click hooks return false, which declines the parent's click handling for this
     * item.
     */
    @Override
    public boolean m_142305_(ItemStack pStack, ItemStack pOtherStack, Slot pSlot, ClickAction pAction, Player pPlayer, SlotAccess pAccess) {
        return false;
    }

    @Override
    public boolean m_142207_(ItemStack pStack, Slot pSlot, ClickAction pAction, Player pPlayer) {
        return false;
    }

    @Override
    public boolean isCreative(ItemStack stack) {
        return false;
    }

    @Override
    public boolean isAllTypeCreative(ItemStack stack) {
        return false;
    }

    /**
     * Ignores the requested flag and removes both creative keys when a tag exists, keeping the box
     * consumable.
     */
    @Override
    public ItemStack setCreative(ItemStack stack, boolean creative) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            tag.m_128473_("Creative");
            tag.m_128473_("AllTypeCreative");
        }
        return stack;
    }

    /**
     * Only runs when level.f_46443_ is false. It empties a box with no cap or no ammo, including
     * one created without createStack.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (!level.f_46443_ && (getMaxAmmoCount(stack) <= 0 || getAmmoCount(stack) <= 0)) {
            stack.m_41764_(0);
        }
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // The bar is shown only while the box has both a cap and rounds left.
        return getMaxAmmoCount(stack) > 0 && getAmmoCount(stack) > 0;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        int max = getMaxAmmoCount(stack);
        if (max <= 0) {
            return 0;
        }
        // Scales the remaining rounds to 1..13 and rounds up: 5 of 30 gives ceil(2.17) = 3, and a
        // nearly empty box still shows 1.
        return Math.min(13, Math.max(1, (int) Math.ceil(13.0D * getAmmoCount(stack) / max)));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return 0x3F9FFF;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The name is the same translation key for every ammo type the box holds.
        return Component.m_237115_("item.createliberate.temporary_ammo_box");
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The ammo line shows the clamped current count against the cap, followed by a fixed usage
        // line.
        tooltipComponents.add(Component.m_237110_("item.createliberate.temporary_ammo_box.ammo",
                getAmmoCount(stack), getMaxAmmoCount(stack)).m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237115_("item.createliberate.temporary_ammo_box.usage")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
