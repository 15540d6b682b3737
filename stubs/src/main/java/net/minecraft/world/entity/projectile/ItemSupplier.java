// Stand-in for Minecraft's ItemSupplier: an entity that shows an item (thrown item projectiles).
package net.minecraft.world.entity.projectile;

public interface ItemSupplier {
}
