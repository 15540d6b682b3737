/*
 * Registers the TACZ ammo box model property for the temporary ammo box item, using AmmoBoxItem's
 * own name and getStatue callback.
 */
package net.lorrevia.createliberate.client.compat;

import com.tacz.guns.item.AmmoBoxItem;

import net.lorrevia.createliberate.init.ModItems;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.item.Item;

/** Client registration for the TACZ ammo box item model property. */
public final class TaczAmmoBoxClient {
	private TaczAmmoBoxClient() {}

	public static void registerItemProperties() {
		// When the TEMPORARY_AMMO_BOX field is null, nothing is registered, so get() is never
		// called on a null holder.
		if (ModItems.TEMPORARY_AMMO_BOX != null) {
			ItemProperties.register((Item) ModItems.TEMPORARY_AMMO_BOX.get(), AmmoBoxItem.PROPERTY_NAME,
					AmmoBoxItem::getStatue);
		}
	}
}
