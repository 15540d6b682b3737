/*
 * Implements the permission item for one stratagem. Its tooltip shows balance figures, turret
 * controls, a missing-gun-pack warning, the input command and, for toggleable items, the current
 * block-damage mode. The use handler and the tooltip both map the item to a stratagem id through
 * StratagemEquippedHelper. Both read the mode with the same fallback from defaultSafeMode, so the
 * tooltip shows the state that the next use will flip. The mode is kept as a boolean under
 * hd2NoBlockDamage in the stack's tag, where true means safe.
 */
package net.lorrevia.createliberate.item;

import java.util.List;

import net.lorrevia.createliberate.client.ui.StratagemBalanceTooltip;
import net.lorrevia.createliberate.curios.StratagemEquippedHelper;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.stratagem.DefensiveKind;
import net.lorrevia.createliberate.stratagem.MineKind;
import net.lorrevia.createliberate.stratagem.StratagemDirection;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.SupportWeaponRegistry;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 战略配备权限物品。悬停时显示平衡数值与呼叫指令；
 * 对可破坏方块的部件，右键可在「安全」与「破坏」模式之间切换（写入物品 NBT）。
 */
public class StratagemPermissionItem extends Item {

    public StratagemPermissionItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    /**
     * Flips the block-damage mode on use; items outside isBlockDamageToggleable return through
     * m_19098_ without touching the stack.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!isBlockDamageToggleable(stack.m_41720_())) return InteractionResultHolder.m_19098_(stack);

        // The tag is written and the message sent only for a ServerPlayer when level.m_5776_() is
        // false; both sides still return m_19090_ for toggleable items.
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            // When the stack has no stored mode, the default decides the starting point. For
            // example, a scorcher barrage with terrain destruction enabled defaults to destroy, so
            // the first use stores true (safe) and shows the green message.
            boolean currentlySafe = StratagemEquippedHelper.isStackSafeMode(
                    stack, defaultSafeMode(level, stack.m_41720_()));
            boolean newVal = !currentlySafe;
            stack.m_41784_().m_128379_("hd2NoBlockDamage", newVal);
            MutableComponent msg = newVal
                    ? Component.m_237115_("stratagem.createliberate.safe_mode_on").m_130940_(ChatFormatting.GREEN)
                    : Component.m_237115_("stratagem.createliberate.safe_mode_off").m_130940_(ChatFormatting.RED);
            // Sends the green safe-on or red safe-off notice to the acting player only.
            sp.m_5661_(msg, true);
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Adds stratagem-specific lines only when the item maps to an id, but adds the mode lines for
     * any toggleable item.
     */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        String stratagemId = StratagemEquippedHelper.permissionItemToStratagemId(stack.m_41720_());
        if (stratagemId != null) {
            StratagemType type = StratagemType.byId(stratagemId);
            if (type != null) {
                // Balance figures come first, so the turret, gun-pack, command and mode lines
                // always follow them.
                StratagemBalanceTooltip.append(type, tooltip);

                // 手动操控的防御部件：显示炮塔操作说明
                DefensiveKind dk = DefensiveKind.byId(type.getId());
                if (dk != null && dk.manual) {
                    tooltip.add(Component.m_237115_("stratagem.createliberate.turret_controls").m_130940_(ChatFormatting.GRAY));
                }
                // 支援武器：对应枪械包不可用时提示
                if (type.isSupportWeaponType() && !SupportWeaponRegistry.isAvailable(stratagemId)) {
                    tooltip.add(
                            Component.m_237115_("stratagem.createliberate.tooltip.gun_pack_missing")
                                    .m_130940_(ChatFormatting.RED));
                }
            }

            // If the id has no StratagemType, cmd stays null and the command line is left out.
            StratagemType cmd = type;
            StringBuilder commandText = new StringBuilder();
            if (cmd != null) {
                // Joins the direction symbols in sequence order, so a sequence of three directions
                // yields a three-symbol string.
                for (StratagemDirection dir : cmd.getSequence()) {
                    commandText.append(dir.getSymbol());
                }
            }
            // An empty sequence produces no command line rather than a blank one.
            if (cmd != null && !commandText.isEmpty()) {
                tooltip.add(Component.m_237110_("stratagem.createliberate.tooltip.command", commandText.toString())
                        .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.GOLD)));
            }
        }

        if (isBlockDamageToggleable(stack.m_41720_())) {
            // Uses the same fallback as the use handler, so the displayed mode matches what a use
            // would toggle from.
            boolean safeMode = StratagemEquippedHelper.isStackSafeMode(
                    stack, defaultSafeMode(level, stack.m_41720_()));
            if (safeMode) {
                tooltip.add(Component.m_237115_("stratagem.createliberate.tooltip.mode_safe")
                        .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.GREEN)));
            } else {
                tooltip.add(Component.m_237115_("stratagem.createliberate.tooltip.mode_destroy")
                        .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.RED)));
            }
            tooltip.add(Component.m_237115_("stratagem.createliberate.tooltip.mode_hint")
                    .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.DARK_GRAY)));
        }
    }

    /**
     * 是否可切换方块破坏模式：所有地雷类部件，以及列出的鹰式空袭与轨道炮击部件。
     */
    private static boolean isBlockDamageToggleable(Item item) {
        // Every permission item whose stratagem id resolves to a MineKind counts as toggleable,
        // without being listed below.
        if (MineKind.byId(StratagemEquippedHelper.permissionItemToStratagemId(item)) != null) return true;
        // The gas airstrike holder is compared directly; each other holder is null-checked before
        // get(), and a null holder simply fails to match.
        return item == ModItems.STRATAGEM_PERMISSION_EAGLE_GAS_AIRSTRIKE.get()
                || (ModItems.STRATAGEM_PERMISSION_EAGLE_500KG != null
                        && item == ModItems.STRATAGEM_PERMISSION_EAGLE_500KG.get())
                || (ModItems.STRATAGEM_PERMISSION_EAGLE_AIRSTRIKE != null
                        && item == ModItems.STRATAGEM_PERMISSION_EAGLE_AIRSTRIKE.get())
                || (ModItems.STRATAGEM_PERMISSION_ORBITAL_PRECISION != null
                        && item == ModItems.STRATAGEM_PERMISSION_ORBITAL_PRECISION.get())
                || (ModItems.STRATAGEM_PERMISSION_ORBITAL_120MM_HE_BARRAGE != null
                        && item == ModItems.STRATAGEM_PERMISSION_ORBITAL_120MM_HE_BARRAGE.get())
                || (ModItems.STRATAGEM_PERMISSION_ORBITAL_380MM_HE_BARRAGE != null
                        && item == ModItems.STRATAGEM_PERMISSION_ORBITAL_380MM_HE_BARRAGE.get())
                || (ModItems.STRATAGEM_PERMISSION_ORBITAL_WALKING_BARRAGE != null
                        && item == ModItems.STRATAGEM_PERMISSION_ORBITAL_WALKING_BARRAGE.get())
                || (ModItems.STRATAGEM_PERMISSION_ORBITAL_SCORCHER_BARRAGE != null
                        && item == ModItems.STRATAGEM_PERMISSION_ORBITAL_SCORCHER_BARRAGE.get());
    }

    /**
     * 部件「默认安全模式」——物品未写入模式 NBT 时使用：除 {@link StratagemType#ORBITAL_SCORCHER_BARRAGE}
     * 按服务端地形破坏开关决定外，其它部件默认「安全」。
     */
    private static boolean defaultSafeMode(Level level, Item item) {
        // Any item without an id, or whose id has no type, falls through to the safe default on
        // the next line.
        String stratagemId = StratagemEquippedHelper.permissionItemToStratagemId(item);
        StratagemType t = stratagemId == null ? null : StratagemType.byId(stratagemId);
        if (t != StratagemType.ORBITAL_SCORCHER_BARRAGE) return true;
        // The scorcher barrage is safe only when terrain destruction is disabled for it. With a
        // null level it defaults to destroy.
        return level != null
                && !StratagemBalanceManager.get(level).isTerrainDestructionEnabled(t);
    }
}
