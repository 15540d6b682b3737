// Stand-in for TaCZ's IAmmo: an ammo item whose stack carries its ammo id in NBT.
package com.tacz.guns.api.item;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAmmo {
    String AMMO_ID = "AmmoId";

    @Nullable
    static IAmmo getIAmmoOrNull(@Nullable ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof IAmmo ammo ? ammo : null;
    }

    default ResourceLocation getAmmoId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ResourceLocation id = tag == null ? null : ResourceLocation.tryParse(tag.m_128461_(AMMO_ID));
        return id == null ? ResourceLocation.fromNamespaceAndPath("tacz", "empty") : id;
    }
}
