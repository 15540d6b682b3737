package net.lorrevia.createliberate.curios;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.SupportWeaponRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Checks if a player has the permission item for a given stratagem equipped in the stratagem slot(s),
 * and if that card is in safe mode or default safe mode.
 */
public final class StratagemEquippedHelper {

    private static final String CURIOS_MODID = "curios";
    /**
     * Cap on distinct cards that count; with six distinct cards equipped, only the first four in
     * slot order unlock anything.
     */
    private static final int MAX_ACTIVE_PERMISSION_CARDS = 4;

    /**
     * Returns true if the given stratagem is unlocked for the entity.
     * Support weapons must also be available; EAGLE_REARM is unlocked when any Eagle stratagem is.
     * Permission-based stratagems require the matching permission card in the stratagem slots.
     */
    public static boolean isStratagemUnlocked(LivingEntity entity, String stratagemId) {
        return isStratagemUnlocked(entity, stratagemId, null);
    }

    private static boolean isStratagemUnlocked(LivingEntity entity, String stratagemId,
                                               @Nullable List<String> effectiveIds) {
        if (!StratagemType.isValidId(stratagemId)) {
            return false;
        }
        StratagemType st = StratagemType.byId(stratagemId);
        if (st == null) {
            return false;
        }

        if (st.isSupportWeaponType()) {
            if (!SupportWeaponRegistry.isAvailable(stratagemId)) {
                return false;
            }
        }

        // EAGLE_REARM is available whenever any Eagle stratagem is unlocked.
        if (st == StratagemType.EAGLE_REARM) {
            // Checked before the permission test, so EAGLE_REARM never needs its own card; it
            // follows whichever Eagle stratagem is unlocked.
            return isEagleUnlocked(entity, effectiveIds);
        }

        if (!st.requiresPermission()) {
            return true;
        }
        // Computed lazily and passed down, so the Eagle scan and display-order listing reuse one
        // Curios read instead of one per stratagem.
        if (effectiveIds == null) {
            effectiveIds = collectEffectivePermissionStratagemIds(entity);
        }
        return effectiveIds.contains(stratagemId);
    }

    private static boolean isEagleUnlocked(LivingEntity entity, @Nullable List<String> effectiveIds) {
        for (StratagemType type : StratagemType.values()) {
            if (!type.isEagleType()) {
                continue;
            }
            // Passes the same effectiveIds so every Eagle check shares one collected list.
            if (isStratagemUnlocked(entity, type.getId(), effectiveIds)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return effective permission stacks in the stratagem slots, one per stratagem, at most
     *         {@link #MAX_ACTIVE_PERMISSION_CARDS}; never includes EAGLE_REARM.
     */
    private static List<ItemStack> collectEffectivePermissionStacks(LivingEntity entity) {
        List<ItemStack> stacks = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();

        // Without Curios loaded the list stays empty, so every permission stratagem reads as
        // locked.
        if (ModList.get().isLoaded(CURIOS_MODID)) {
            CuriosApi.getCuriosInventory(entity).ifPresent(inventory -> {
                inventory.getStacksHandler(CuriosStratagemRegistration.SLOT_STRATAGEM).ifPresent(sh -> {
                    IDynamicStackHandler stacksHandler = sh.getStacks();
                    for (int i = 0; i < stacksHandler.getSlots(); i++) {
                        addEffectiveStack(stacks, seen, stacksHandler.getStackInSlot(i));
                    }
                });
            });
        }

        // Trimming after de-duplication means duplicates of one card never use up the cap.
        if (stacks.size() > MAX_ACTIVE_PERMISSION_CARDS) {
            stacks.subList(MAX_ACTIVE_PERMISSION_CARDS, stacks.size()).clear();
        }
        return stacks;
    }

    private static List<String> collectEffectivePermissionStratagemIds(LivingEntity entity) {
        List<String> ids = new ArrayList<>();
        for (ItemStack stack : collectEffectivePermissionStacks(entity)) {
            String id = permissionItemToStratagemId(stack.m_41720_());
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * @param stacks collected effective-equipped permission cards
     * @param seen track visited stratagem IDs to prevent duplicates
     * @param stack permission card to consider
     */
    private static void addEffectiveStack(List<ItemStack> stacks, HashSet<String> seen, ItemStack stack) {
        String id = permissionItemToStratagemId(stack.m_41720_());
        // Non-permission items and EAGLE_REARM cards are skipped so they never occupy one of the
        // capped positions.
        if (id == null || StratagemType.EAGLE_REARM.getId().equals(id)) {
            return;
        }
        // The first stack of each stratagem in slot order wins; its NBT decides safe mode for that
        // stratagem.
        if (!seen.contains(id)) {
            seen.add(id);
            stacks.add(stack);
        }
    }

    /**
     * @param stratagemId which stratagem to map to a permission card item
     * @return registered permission card item, or null when not a permission stratagem
     */
    @Nullable
    public static Item stratagemIdToPermissionItem(String stratagemId) {
        StratagemType type = StratagemType.byId(stratagemId);
        if (type == null || !type.requiresPermission()) {
            return null;
        }
        return ModItems.getRegisteredItem(type.getPermissionItemId());
    }

    /**
     * @param item permission card item stack item
     * @return matching stratagem id for the item, or null if not recognized
     */
    @Nullable
    public static String permissionItemToStratagemId(Item item) {
        if (item == null) {
            return null;
        }
        for (StratagemType type : StratagemType.values()) {
            if (!type.requiresPermission()) {
                continue;
            }
            // Linear scan over all types; returns the first type whose registered card item is
            // this exact item instance.
            if (item == ModItems.getRegisteredItem(type.getPermissionItemId())) {
                return type.getId();
            }
        }
        return null;
    }

    /** Returns true if the entity has this permission item in the stratagem slot and the card is in safe mode (no block damage, on by default). */
    public static boolean isSafeMode(LivingEntity entity, Item permissionItem) {
        if (entity == null || permissionItem == null) {
            return false;
        }
        // Only capped, de-duplicated stacks are checked, so a card beyond the fourth distinct one
        // reads as not equipped and returns false.
        for (ItemStack stack : collectEffectivePermissionStacks(entity)) {
            if (stack.m_150930_(permissionItem)) {
                return isStackSafeMode(stack);
            }
        }
        return false;
    }

    /** Returns the safe mode of the equipped permission item, or true if it is not equipped. */
    public static boolean isSafeModeDefaultOn(LivingEntity entity, Item permissionItem) {
        return isSafeModeDefaultOn(entity, permissionItem, true);
    }

    /** Returns the safe mode of the equipped permission item, or the given default if it is not equipped. */
    public static boolean isSafeModeDefaultOn(LivingEntity entity, Item permissionItem, boolean defaultSafeMode) {
        if (entity == null || permissionItem == null) {
            return defaultSafeMode;
        }
        for (ItemStack stack : collectEffectivePermissionStacks(entity)) {
            if (stack.m_150930_(permissionItem)) {
                return isStackSafeMode(stack, defaultSafeMode);
            }
        }
        return defaultSafeMode;
    }

    private static boolean isStackSafeMode(ItemStack stack) {
        return isStackSafeMode(stack, true);
    }

    /** Returns the card NBT safe mode flag; uses the given default when missing. */
    public static boolean isStackSafeMode(ItemStack stack, boolean defaultSafeMode) {
        // The flag is honoured only when the key is present; a card without the tag falls back to
        // the default, which the one-argument form makes true.
        if (!stack.m_41619_() && stack.m_41782_() && stack.m_41784_().m_128441_("hd2NoBlockDamage")) {
            return stack.m_41784_().m_128471_("hd2NoBlockDamage");
        }
        return defaultSafeMode;
    }

    /** Unlocked stratagems, in display order. */
    public static List<StratagemType> getUnlockedStratagemsInDisplayOrder(LivingEntity entity) {
        List<StratagemType> out = new ArrayList<>();
        List<String> effectiveIds = collectEffectivePermissionStratagemIds(entity);
        for (StratagemType type : StratagemType.getAllInDisplayOrder()) {
            if (isStratagemUnlocked(entity, type.getId(), effectiveIds)) {
                out.add(type);
            }
        }
        return out;
    }
}
