/*
 * Defines the stratagem terminal item, whose tooltip adds two fixed translated lines below
 * whatever the parent class supplies.
 */
package net.lorrevia.createliberate.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class StratagemTerminalItem extends Item {

    public StratagemTerminalItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // The parent's lines come first, then the blue and dark-green terminal lines, in that
        // order.
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);

        tooltipComponents.add(Component.m_237115_("item.createliberate.stratagem_terminal.tooltip")
                .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.BLUE)));
        tooltipComponents.add(Component.m_237115_("item.createliberate.stratagem_terminal.tooltip2")
                .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.DARK_GREEN)));
    }
}
