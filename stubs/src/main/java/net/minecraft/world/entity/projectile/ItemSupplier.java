// Stand-in for Minecraft's ItemSupplier: an entity that shows an item (thrown item projectiles).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack m_7846_();
}
