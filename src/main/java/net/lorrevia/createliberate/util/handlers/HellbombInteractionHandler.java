/*
 * Adds one translated Hellbomb recycling hint line to the tooltip of every item stack that carries
 * the wrench item tag, and leaves all other tooltips unchanged.
 */
package net.lorrevia.createliberate.util.handlers;

import net.lorrevia.createliberate.init.ModTags;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Adds the Hellbomb recycling hint to the tooltip of wrench items.
 */
public final class HellbombInteractionHandler {
    private HellbombInteractionHandler() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!stack.m_204117_(ModTags.Items.WRENCH)) {
            return;
        }
        event.getToolTip().add(Component.m_237115_("item.createliberate.wrench.hellbomb_recycle"));
    }
}
