// Stand-in for TaCZ's IGun: a gun item whose stack carries its id, ammo, barrel round, heat flag, fire mode and attachments in NBT.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    String GUN_ID = "GunId", AMMO_COUNT = "GunCurrentAmmoCount", BARREL = "HasBulletInBarrel", FIRE_MODE = "GunFireMode", HEAT = "HasHeatData", ATTACHMENT = "Attachment";

    @Nullable
    static IGun getIGunOrNull(@Nullable ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof IGun gun ? gun : null;
    }

    default ResourceLocation getGunId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ResourceLocation id = tag == null ? null : ResourceLocation.tryParse(tag.m_128461_(GUN_ID));
        return id == null ? ResourceLocation.fromNamespaceAndPath("tacz", "empty") : id;
    }
    default void setGunId(ItemStack stack, ResourceLocation id) { stack.m_41784_().m_128359_(GUN_ID, id.toString()); }
    default int getCurrentAmmoCount(ItemStack stack) { CompoundTag t = stack.m_41783_(); return t == null ? 0 : t.m_128451_(AMMO_COUNT); }
    default void setCurrentAmmoCount(ItemStack stack, int count) { stack.m_41784_().m_128405_(AMMO_COUNT, Math.max(0, count)); }
    default void setBulletInBarrel(ItemStack stack, boolean bullet) { stack.m_41784_().m_128379_(BARREL, bullet); }
    default void setHeatData(ItemStack stack, boolean heat) { stack.m_41784_().m_128379_(HEAT, heat); }
    default void setFireMode(ItemStack stack, FireMode mode) { stack.m_41784_().m_128359_(FIRE_MODE, mode.name()); }
    /**
     * Stores the attachment id as a string under Attachment plus the type name, whereas TaCZ's
     * installAttachment takes the attachment item stack.
     */
    default void installAttachment(ItemStack stack, AttachmentType type, ResourceLocation id) { stack.m_41784_().m_128359_(ATTACHMENT + type.name(), id.toString()); }
}
