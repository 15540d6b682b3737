// Stand-in for TaCZ's AmmoBoxItem: an unstackable box whose stack carries an ammo id, count and creative flags.
package com.tacz.guns.item;

import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmmoBoxItem extends Item {
    public static final ResourceLocation PROPERTY_NAME = ResourceLocation.fromNamespaceAndPath("tacz", "ammo_statue");
    public static final String AMMO_ID = "AmmoId", AMMO_COUNT = "AmmoCount", CREATIVE = "Creative", ALL_TYPE_CREATIVE = "AllTypeCreative";

    public AmmoBoxItem() { super(new Item.Properties().m_41487_(1)); }

    public static float getStatue(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        if (stack.m_41720_() instanceof AmmoBoxItem box) {
            if (box.isAllTypeCreative(stack)) return 2;
            if (box.isCreative(stack)) return 1;
            return box.getAmmoCount(stack) > 0 ? 0.5f : 0;
        }
        return 0;
    }

    public ResourceLocation getAmmoId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ResourceLocation id = tag == null ? null : ResourceLocation.tryParse(tag.m_128461_(AMMO_ID));
        return id == null ? ResourceLocation.fromNamespaceAndPath("tacz", "empty") : id;
    }
    public int getAmmoCount(ItemStack stack) { CompoundTag t = stack.m_41783_(); return t == null ? 0 : t.m_128451_(AMMO_COUNT); }
    public void setAmmoCount(ItemStack stack, int count) { stack.m_41784_().m_128405_(AMMO_COUNT, count); }
    public boolean isCreative(ItemStack stack) { CompoundTag t = stack.m_41783_(); return t != null && t.m_128471_(CREATIVE); }
    public boolean isAllTypeCreative(ItemStack stack) { CompoundTag t = stack.m_41783_(); return t != null && t.m_128471_(ALL_TYPE_CREATIVE); }
    public ItemStack setCreative(ItemStack stack, boolean creative) { stack.m_41784_().m_128379_(CREATIVE, creative); return stack; }
}
