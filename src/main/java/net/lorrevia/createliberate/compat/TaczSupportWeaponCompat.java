/*
 * Builds tacz gun and temporary-ammo-box stacks directly through the tacz API. `createGun` and
 * `createAmmo` each take a single definition, matching the reflective lookup in
 * `SupportWeaponItems`, so renaming them or changing their parameters makes those calls silently
 * return empty.
 */
package net.lorrevia.createliberate.compat;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.lorrevia.createliberate.item.TemporaryAmmoBoxItem;
import net.lorrevia.createliberate.stratagem.SupportWeaponAttachmentType;
import net.lorrevia.createliberate.stratagem.SupportWeaponDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class TaczSupportWeaponCompat {
  private TaczSupportWeaponCompat() {}

  public static ItemStack createGun(SupportWeaponDefinition definition) {
    if (definition.gunId() == null) {
      return ItemStack.f_41583_;
    }

    GunItemBuilder builder = GunItemBuilder.create().setId(definition.gunId());
    // Only `EXTENDED_MAG` maps to the extended-mag slot; every other attachment type, including
    // null, becomes `SCOPE`.
    if (definition.attachmentId() != null) {
      AttachmentType type = definition.attachmentType() == SupportWeaponAttachmentType.EXTENDED_MAG
        ? AttachmentType.EXTENDED_MAG
        : AttachmentType.SCOPE;
      builder.putAttachment(type, definition.attachmentId());
    }

    // If tacz has no index for the gun id, the builder runs with only the id and the attachment,
    // with no ammo count or fire mode set.
    TimelessAPI.getCommonGunIndex(definition.gunId()).ifPresent(index -> {
      GunData data = index.getGunData();
      // The gun starts with a full magazine plus a round in the barrel, and its heat-data flag is
      // copied from the gun data.
      builder.setAmmoCount(data.getAmmoAmount())
        .setAmmoInBarrel(true)
        .setHeatData(data.hasHeatData());
      if (!data.getFireModeSet().isEmpty()) {
        // The first listed fire mode becomes the default; an empty set leaves the builder's own
        // default.
        builder.setFireMode(data.getFireModeSet().get(0));
      }
    });
    return builder.build();
  }

  public static ItemStack createAmmo(SupportWeaponDefinition definition) {
    if (!definition.hasAmmo()) {
      return ItemStack.f_41583_;
    }
    // Repeats the `hasAmmo` guard so direct callers also get an empty stack.
    return TemporaryAmmoBoxItem.createStack(definition.ammoId(), definition.ammoCount());
  }

  public static ItemStack createItem(ResourceLocation id) {
    if (id == null) {
      return ItemStack.f_41583_;
    }
    Item item = ForgeRegistries.ITEMS.getValue(id);
    return item == null ? ItemStack.f_41583_ : new ItemStack(item);
  }
}
