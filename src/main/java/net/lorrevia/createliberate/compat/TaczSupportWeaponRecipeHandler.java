/*
 * Swaps crafting results for stratagem permission cards. A tacz gun result is matched by gun id,
 * and any other result is matched by ammo id against expendable definitions only. The card item is
 * looked up as `stratagem_` plus the definition id, and the output count is kept. Every miss or
 * reflective failure returns the original output unchanged.
 */
package net.lorrevia.createliberate.compat;

import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.stratagem.SupportWeaponDefinition;
import net.lorrevia.createliberate.stratagem.SupportWeaponRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * TACZ-specific recipe-result replacement: support weapon guns and expendable
 * ammo are turned into their stratagem permission cards.
 */
public final class TaczSupportWeaponRecipeHandler {
  private TaczSupportWeaponRecipeHandler() {}

  public static ItemStack replaceSupportWeaponResult(ItemStack output) {
    if (output == null || output.m_41619_()) {
      return output;
    }

    try {
      ResourceLocation gunId = getGunId(output);
      // A gun stack never falls through to the ammo check, even when no definition matches its id.
      if (gunId != null) {
        SupportWeaponDefinition definition = SupportWeaponRegistry.byGunId(gunId);
        if (definition == null) {
          return output;
        }
        Item permissionCard = ModItems.getRegisteredItem("stratagem_" + definition.id());
        // For example, 2 guns whose definition id is X become 2 of `stratagem_X`; if that card is
        // not registered, the original stack is returned.
        return permissionCard == null ? output : new ItemStack(permissionCard, output.m_41613_());
      }

      ResourceLocation ammoId = getAmmoId(output);
      if (ammoId == null) {
        return output;
      }
      SupportWeaponDefinition definition = findExpendableAmmoDefinition(ammoId);
      if (definition == null) {
        return output;
      }
      Item permissionCard = ModItems.getRegisteredItem("stratagem_" + definition.id());
      return permissionCard == null ? output : new ItemStack(permissionCard, output.m_41613_());
    } catch (ReflectiveOperationException | ClassCastException | LinkageError ignored) {
      // Keep the original result if the TACZ lookup fails.
      return output;
    }
  }

  /**
   * Tries the gun id first and falls back to the ammo id, with no expendable filter.
   */
  static SupportWeaponDefinition findSupportWeaponDefinition(ResourceLocation gunId, ResourceLocation ammoId) {
    SupportWeaponDefinition definition = SupportWeaponRegistry.byGunId(gunId);
    if (definition == null) {
      definition = SupportWeaponRegistry.byAmmoId(ammoId);
    }
    return definition;
  }

  static SupportWeaponDefinition findExpendableAmmoDefinition(ResourceLocation ammoId) {
    SupportWeaponDefinition definition = SupportWeaponRegistry.byAmmoId(ammoId);
    // Ammo of non-expendable definitions yields null, so that ammo stays as crafted.
    return definition != null && definition.expendable() ? definition : null;
  }

  private static ResourceLocation getGunId(ItemStack stack) throws ReflectiveOperationException {
    Class<?> gunApi = Class.forName("com.tacz.guns.api.item.IGun");
    Object gun = gunApi.getMethod("getIGunOrNull", ItemStack.class).invoke(null, stack);
    return gun == null ? null : (ResourceLocation) gunApi.getMethod("getGunId", ItemStack.class)
      .invoke(gun, stack);
  }

  /**
   * Mirrors `getGunId` through the `IAmmo` API, returning null for stacks that aren't tacz ammo.
   */
  private static ResourceLocation getAmmoId(ItemStack stack) throws ReflectiveOperationException {
    Class<?> ammoApi = Class.forName("com.tacz.guns.api.item.IAmmo");
    Object ammo = ammoApi.getMethod("getIAmmoOrNull", ItemStack.class).invoke(null, stack);
    return ammo == null ? null : (ResourceLocation) ammoApi.getMethod("getAmmoId", ItemStack.class)
      .invoke(ammo, stack);
  }
}
