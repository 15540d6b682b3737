/*
 * Implements a throwable stratagem beacon whose stack tag holds a stratagem id, a gift marker and
 * an off-hand item kept for later return. setStratagemType writes the id and chooses the model;
 * getStratagemType reads it back with a fallback to eagle_rearm. The display name, tooltip and
 * blue-beacon check are all derived from that id. Right-clicking turns a one-count copy into a
 * StratagemBeaconEntity on the server, puts any stored item back in the off hand and shrinks the
 * held stack, with an extra deferred shrink in creative mode.
 */
package net.lorrevia.createliberate.item;

import net.lorrevia.createliberate.client.ui.StratagemBalanceTooltip;
import net.lorrevia.createliberate.entity.StratagemBeaconEntity;
import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.stratagem.DefensiveKind;
import net.lorrevia.createliberate.stratagem.StratagemCategory;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.SupportWeaponRegistry;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * 战略信标物品。
 *
 * <p>NBT 字段:
 * <ul>
 *   <li>{@code StratagemType} (String) — 战略类型 id,默认 {@code eagle_rearm}</li>
 *   <li>{@code CaptainGift} — 赠品标记</li>
 *   <li>{@code StoredOffhand} — 存储的原副手物品</li>
 * </ul>
 *
 * <p>发射方式:右键 → 投掷出 {@link StratagemBeaconEntity}。
 */
public class StratagemBeaconItem extends Item {

    /** NBT key: 战略类型 id */
    private static final String TAG_STRATAGEM_TYPE = "StratagemType";
    /** NBT key: 是否为赠品 */
    public static final String TAG_CAPTAIN_GIFT = "CaptainGift";
    /** NBT key: 信标存储的原副手物品 */
    public static final String TAG_STORED_OFFHAND = "StoredOffhand";

    public StratagemBeaconItem(Properties p) { super(p); }

    /** 读取策略类型 id,默认 {@code eagle_rearm}。 */
    public static String getStratagemType(ItemStack stack) {
        // A fresh stack may have no tag at all, so each read below checks it for null first.
        var tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG_STRATAGEM_TYPE)) {
            // 兼容旧存档:tag 为 INT 索引(类型 3)
            if (tag.m_128435_(TAG_STRATAGEM_TYPE) == 3) {
                // An index that maps to an id rejected by isValidId falls back to eagle_rearm. The
                // stored int is not rewritten here; only setStratagemType replaces it with a
                // string.
                String legacy = StratagemType.legacyIndexToId(tag.m_128451_(TAG_STRATAGEM_TYPE));
                return StratagemType.isValidId(legacy) ? legacy : "eagle_rearm";
            }

            // The string branch does not validate the id, so an unknown id is passed through and
            // callers such as the name method must check it. Examples: no tag gives "eagle_rearm",
            // "nux_223_hellbomb" is returned unchanged, and an empty string gives "eagle_rearm".
            String s = tag.m_128461_(TAG_STRATAGEM_TYPE);
            return (s != null && !s.isEmpty()) ? s : "eagle_rearm";
        }
        return "eagle_rearm";
    }

    /**
     * 判断给定 stratagem 类型 id 是否为装备类。
     * 从 StratagemType 枚举动态查询。
     */
    public static boolean isEquipmentType(String stratagemId) {
        // An id that byId cannot resolve yields null, and this method maps that to false.
        StratagemType st = StratagemType.byId(stratagemId);
        return st != null && st.isEquipmentType();
    }

    /**
     * 判断给定 stratagem 类型 id 是否使用蓝色信标:
     * 特定 id、防御类、支援武器类。
     */
    public static boolean usesBlueBeacon(String stratagemId) {
        StratagemType st = StratagemType.byId(stratagemId);
        // Checks run in order: the three fixed ids, then DefensiveKind, then the StratagemType
        // support flag, then SupportWeaponRegistry. The first match short-circuits the rest.
        // Because && binds tighter than ||, st is null-checked before isSupportWeaponType is
        // called. So "nux_223_hellbomb" is blue even if StratagemType has no entry for it.
        return "payload_solo_silo".equals(stratagemId)
                || "nux_223_hellbomb".equals(stratagemId)
                || "shield_generator_relay".equals(stratagemId)
                || DefensiveKind.byId(stratagemId) != null
                || st != null && st.isSupportWeaponType()
                || SupportWeaponRegistry.byId(stratagemId) != null;
    }

    /** 写入策略类型 id。 */
    public static ItemStack setStratagemType(ItemStack stack, String stratagemId) {
        // Null or empty ids are stored as eagle_rearm, matching the fallback used when reading.
        if (stratagemId == null || stratagemId.isEmpty()) stratagemId = "eagle_rearm";

        // The tag is created if it is missing. Writing a string replaces any legacy int under the
        // same key, so from then on getStratagemType takes the string branch.
        stack.m_41784_().m_128359_(TAG_STRATAGEM_TYPE, stratagemId);

        if (usesBlueBeacon(stratagemId)) {
            // 蓝色信标:使用独立的 model(CMD=1)
            stack.m_41784_().m_128405_("CustomModelData", 1);
        } else {
            // Removing the key matters when a stack is retyped: a beacon switched from a blue id
            // to eagle_rearm would otherwise keep model 1.
            stack.m_41784_().m_128473_("CustomModelData");
        }

        // Returns the same stack it modified, so calls can be chained on a newly created stack.
        return stack;
    }

    /**
     * 读取存储的副手物品。
     * 若无存储则返回 {@link ItemStack#f_41583_}(EMPTY)。
     */
    public static ItemStack getStoredOffhand(ItemStack stack) {
        var tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG_STORED_OFFHAND)) {
            // Builds a new ItemStack from the stored compound on each call; changing the returned
            // stack leaves the beacon's tag as it was.
            return ItemStack.m_41712_(tag.m_128469_(TAG_STORED_OFFHAND));
        }
        // When no item is stored, returns the shared EMPTY stack; callers test it for emptiness
        // rather than for null.
        return ItemStack.f_41583_;
    }

    /**
     * 检查玩家主手或副手是否持有战略信标。
     */
    public static boolean hasStratagemBeaconInInventory(net.minecraft.world.entity.player.Player player) {
        // Compares only the two hands against the registered beacon item; a beacon anywhere else
        // in the inventory gives false.
        if (player == null) return false;
        if (player.m_21205_().m_41720_() == ModItems.STRATAGEM_BEACON.get()) return true;
        if (player.m_21206_().m_41720_() == ModItems.STRATAGEM_BEACON.get()) return true;
        return false;
    }

    /**
     * 检查玩家背包是否已满。
     * "满"定义为:当前选中的物品无法合并且无空槽位。
     * 排除当前选中快捷栏槽位的检查。
     */
    public static boolean isInventoryFullForStratagem(net.minecraft.world.entity.player.Player player) {
        if (player == null) return false;
        // The reference stack is the selected hotbar item; if that slot is empty, the method
        // reports "not full".
        var beacon = player.m_150109_().m_36056_();
        if (beacon.m_41619_()) return false;
        int selectedSlot = player.m_150109_().f_35977_;
        var mainList = player.m_150109_().f_35974_;
        boolean hasEmpty = false;
        boolean canStack = false;
        for (int i = 0; i < mainList.size(); i++) {
            // The selected slot holds the reference stack itself, so without this skip it would
            // always count as a slot the beacon can merge into.
            if (i == selectedSlot) continue;
            var stack = mainList.get(i);
            if (stack.m_41619_()) {
                hasEmpty = true;
                break;
            }

            // A slot counts as room only if it holds the same item with the same tags and is below
            // its max stack size. For example, a beacon with a different StratagemType tag cannot
            // merge with it.
            if (ItemStack.m_150942_(stack, beacon) && stack.m_41613_() < stack.m_41741_()) {
                canStack = true;
                break;
            }
        }

        // The inventory is "full" only when the scan found neither an empty slot nor a mergeable
        // one; the loop stops at the first of either. Only the main item list is scanned.
        return !hasEmpty && !canStack;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // An empty held stack ends the use straight away, with nothing thrown.
        if (stack.m_41619_()) return InteractionResultHolder.m_19100_(stack);

        // 复制出要投掷的单个信标
        ItemStack toThrow = stack.m_255036_(1);

        // 读取存储的副手物品
        var storedOffhand = getStoredOffhand(toThrow);

        // The entity is spawned and the off hand restored only on the server. The client still
        // runs the stat award and the shrink below, so both sides see the stack drop by one.
        if (!level.f_46443_) {
            StratagemBeaconEntity entity = new StratagemBeaconEntity(ModEntities.STRATAGEM_BEACON.get(), player, level);
            // The entity gets the one-count copy with its tag, which was taken before the held
            // stack is shrunk below.
            entity.m_37446_(toThrow);
            // Aims along the player's look vector, using 1.5 as the launch speed and 1.0 as the
            // spread.
            entity.m_6686_(
                    player.m_20154_().f_82479_,
                    player.m_20154_().f_82480_,
                    player.m_20154_().f_82481_,
                    1.5f, 1.0f);
            // Adds half of the player's own motion to the beacon. For example, a player moving
            // forward at 0.2 blocks per tick adds 0.1 to the beacon's speed in that direction.
            entity.m_20256_(entity.m_20184_().m_82549_(player.m_20184_().m_82490_(0.5)));
            level.m_7967_(entity);

            // 存在存储的副手物品时放回副手
            if (!storedOffhand.m_41619_()) {
                // The stored item overwrites whatever is in the off hand right now. If the throw
                // came from the off hand, the returned result below also sets that slot.
                player.m_21008_(InteractionHand.OFF_HAND, storedOffhand);
            }
        }

        player.m_36246_(Stats.f_12982_.m_12902_(this));
        stack.m_41774_(1);

        // 创造模式:在服务器线程的下一个任务中再扣除手中的一个信标
        if (!level.f_46443_ && player.m_150110_().f_35937_) {
            // Queued on the server so it runs after this method returns. It reads the hand again,
            // shrinks only if a beacon with a positive count is still there, and then writes the
            // stack back to the hand.
            level.m_7654_().execute(() -> {
                var heldNow = player.m_21120_(hand);
                if (heldNow.m_41720_() == ModItems.STRATAGEM_BEACON.get() && heldNow.m_41613_() > 0) {
                    heldNow.m_41774_(1);
                    player.m_21008_(hand, heldNow);
                }
            });
        }

        // 副手使用且存有副手物品时返回该物品,否则返回原堆叠
        ItemStack resultStack = (hand == InteractionHand.OFF_HAND && !storedOffhand.m_41619_()) ? storedOffhand : stack;
        // The stack in the result holder is what the hand ends up holding, so an off-hand throw
        // puts the stored item in place of the used beacon.
        return InteractionResultHolder.m_19090_(resultStack);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // 对方块使用时不做处理
        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, java.util.List<net.minecraft.network.chat.Component> tooltipComponents, net.minecraft.world.item.TooltipFlag isAdvanced) {
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);

        // 赠品不显示额外 tooltip
        if (stack.m_41783_() != null && stack.m_41783_().m_128441_(TAG_CAPTAIN_GIFT)) {
        // Gift stacks still show the base tooltip, because super runs before this early return.
        return;
    }

    // An unknown id leaves st as null, which skips the balance block, but the stored off-hand
    // lines below still appear.
    String stratagemId = getStratagemType(stack);
    StratagemType st = StratagemType.byId(stratagemId);

    // 进攻类与防御类显示平衡数据 tooltip
    if (st != null && (st.isOffensiveType() || st.getCategory() == StratagemCategory.DEFENSIVE)) {
            // Only offensive types and types in the DEFENSIVE category get the balance lines.
            StratagemBalanceTooltip.append(st, tooltipComponents);
        }

        // 存有原副手物品时显示该物品信息
        var storedOffhand = getStoredOffhand(stack);
        // Adds two lines: the translated label followed by the stored item's name in aqua, then a
        // yellow hint line.
        if (!storedOffhand.m_41619_()) {
            var line1 = net.minecraft.network.chat.Component.m_237115_("stratagem.createliberate.offhand_original_item")
                    .m_130948_(net.minecraft.network.chat.Style.f_131099_
                            .m_131140_(net.minecraft.ChatFormatting.DARK_PURPLE)
                            .m_131155_(true))
                    .m_7220_(storedOffhand.m_41786_().m_6881_()
                            .m_130948_(net.minecraft.network.chat.Style.f_131099_
                                    .m_131140_(net.minecraft.ChatFormatting.AQUA)
                                    .m_131136_(true)));

            tooltipComponents.add(line1);

            var line2 = net.minecraft.network.chat.Component.m_237115_("stratagem.createliberate.offhand_return_hint")
                    .m_130948_(net.minecraft.network.chat.Style.f_131099_
                            .m_131140_(net.minecraft.ChatFormatting.YELLOW)
                            .m_131155_(Boolean.valueOf(true)));

            tooltipComponents.add(line2);
        }
}

    @Override
    public net.minecraft.network.chat.Component m_7626_(ItemStack stack) {
        String stratagemId = getStratagemType(stack);
        // Unknown ids fall back to the eagle_rearm key. For example, an id rejected by isValidId
        // is named through "stratagem.createliberate.eagle_rearm", while "nux_223_hellbomb" gives
        // "stratagem.createliberate.nux_223_hellbomb".
        String safeId = StratagemType.isValidId(stratagemId) ? stratagemId : "eagle_rearm";
        return net.minecraft.network.chat.Component.m_237115_(
                "stratagem.createliberate." + safeId);
    }
}
