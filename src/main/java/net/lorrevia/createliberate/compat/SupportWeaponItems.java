/*
 * Builds item stacks for a support-weapon definition: the gun itself, its ammo box, the payload
 * for the stand's back slot, or a plain registry item. Gun and ammo creation go through `invoke`,
 * which reaches `TaczSupportWeaponCompat` by reflection and only when the tacz mod is loaded, so
 * this class can load without that mod. Every public method returns the empty stack, never null,
 * when nothing can be built, and `createWeapon` relies on this to fall back to the front stand
 * item.
 */
package net.lorrevia.createliberate.compat;

import net.lorrevia.createliberate.stratagem.SupportWeaponDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class SupportWeaponItems {
  /**
   * Resolved by name only inside `invoke`, after the mod check, so the guns-mod types that class
   * imports are not linked unless tacz is present.
   */
  private static final String TACZ_FACTORY = "net.lorrevia.createliberate.compat.TaczSupportWeaponCompat";

  private SupportWeaponItems() {}

  public static ItemStack createGun(SupportWeaponDefinition definition) {
    // Empty when tacz is absent, when the class or method can't be found or linked, or when the
    // compat method itself returns empty.
    return invoke("createGun", definition);
  }

  public static ItemStack createWeapon(SupportWeaponDefinition definition) {
    // A gun-backed definition prefers the built gun, and an empty result (for example, tacz
    // missing) falls through to the front stand item, which can itself give an empty stack.
    if (definition.gunId() != null) {
      ItemStack gun = createGun(definition);
      if (!gun.m_41619_()) {
        return gun;
      }
    }

    return createItem(definition.standFrontItem());
  }

  public static ItemStack createAmmo(SupportWeaponDefinition definition) {
    ResourceLocation backItem = definition.standBackItem();
    // Ammo is produced only when the back slot is unset or holds the temporary ammo box; any other
    // back item suppresses it.
    if (backItem != null && !isTemporaryAmmoBox(backItem)) {
      return ItemStack.f_41583_;
    }
    if (!definition.hasAmmo()) {
      return ItemStack.f_41583_;
    }
    return invoke("createAmmo", definition);
  }

  public static ItemStack createBackPayload(SupportWeaponDefinition definition) {
    ResourceLocation backItem = definition.standBackItem();
    if (backItem == null) {
      return ItemStack.f_41583_;
    }
    // When a gun weapon lists the same item in front and back, the back slot gets a second fully
    // built gun instead of a bare registry item.
    if (definition.gunId() != null && backItem.equals(definition.standFrontItem())) {
      return createGun(definition);
    }
    if (isTemporaryAmmoBox(backItem)) {
      // This reaches `createAmmo`, whose back-item check passes because `backItem` is the ammo box
      // here.
      return createAmmo(definition);
    }
    return createItem(backItem);
  }

  /**
   * Both hidden-item factories ignore the definition and always return the empty stack.
   */
  public static ItemStack createHiddenFrontItem(SupportWeaponDefinition definition) {
    return ItemStack.f_41583_;
  }

  public static ItemStack createHiddenBackItem(SupportWeaponDefinition definition) {
    return ItemStack.f_41583_;
  }

  public static boolean isTemporaryAmmoBox(ResourceLocation id) {
    // Null-safe, and matches exactly one fixed id in the createliberate namespace.
    return id != null && id.equals(ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"));
  }

  private static ItemStack invoke(String method, SupportWeaponDefinition definition) {
    // Checked before `Class.forName` so the compat class, whose code refers to tacz types, is
    // never loaded when the mod is absent.
    if (!ModList.get().isLoaded("tacz")) {
      return ItemStack.f_41583_;
    }

    try {
      Class<?> factory = Class.forName(TACZ_FACTORY);
      java.lang.reflect.Method target = factory.getMethod(method, SupportWeaponDefinition.class);
      return (ItemStack) target.invoke(null, definition);
    } catch (ReflectiveOperationException | LinkageError ignored) {
      return ItemStack.f_41583_;
    }
  }

  public static ItemStack createItem(ResourceLocation id) {
    if (id == null) {
      return ItemStack.f_41583_;
    }
    Item item = ForgeRegistries.ITEMS.getValue(id);
    // Otherwise this is a fresh stack of one item.
    return item == null ? ItemStack.f_41583_ : new ItemStack(item);
  }
}
