// Stand-in for TaCZ's mod class: registers the gun and ammo items under "tacz" when the start loads TaCZ.
package com.tacz.guns;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.item.AmmoItem;
import com.tacz.guns.item.ModernKineticGunItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GunMod {
    public static final String MOD_ID = "tacz";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final RegistryObject<Item> MODERN_KINETIC_GUN = ITEMS.register("modern_kinetic_gun", ModernKineticGunItem::new);
    public static final RegistryObject<Item> AMMO = ITEMS.register("ammo", AmmoItem::new);
    private static Item fallbackGun;

    private GunMod() {}

    public static void register(IEventBus modBus) { ITEMS.register(modBus); }

    public static Item gunItem() {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath(MOD_ID, "modern_kinetic_gun"));
        if (item instanceof IGun) return item;
        if (fallbackGun == null) fallbackGun = new ModernKineticGunItem();
        return fallbackGun;
    }
}
