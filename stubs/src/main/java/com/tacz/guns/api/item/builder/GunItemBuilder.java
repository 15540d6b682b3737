// Stand-in for TaCZ's GunItemBuilder: builds a tacz:modern_kinetic_gun stack carrying id, attachments, ammo, barrel round, heat and fire mode.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GunItemBuilder {
    private ResourceLocation id;
    private int count = 1, ammoCount;
    private boolean ammoInBarrel, heatData;
    private FireMode fireMode = FireMode.UNKNOWN;
    private final Map<AttachmentType, ResourceLocation> attachments = new EnumMap<>(AttachmentType.class);

    private GunItemBuilder() {}
    public static GunItemBuilder create() { return new GunItemBuilder(); }

    public GunItemBuilder setId(ResourceLocation id) { this.id = id; return this; }
    public GunItemBuilder setAmmoCount(int ammoCount) { this.ammoCount = Math.max(0, ammoCount); return this; }
    public GunItemBuilder setAmmoInBarrel(boolean ammoInBarrel) { this.ammoInBarrel = ammoInBarrel; return this; }
    public GunItemBuilder setHeatData(boolean heatData) { this.heatData = heatData; return this; }
    public GunItemBuilder setFireMode(FireMode fireMode) { this.fireMode = fireMode; return this; }
    public GunItemBuilder putAttachment(AttachmentType type, ResourceLocation attachmentId) { attachments.put(type, attachmentId); return this; }

    public ItemStack build() {
        ItemStack stack = new ItemStack(GunMod.gunItem(), count);
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) return stack;
        if (id != null) gun.setGunId(stack, id);
        gun.setCurrentAmmoCount(stack, ammoCount);
        gun.setBulletInBarrel(stack, ammoInBarrel);
        gun.setHeatData(stack, heatData);
        gun.setFireMode(stack, fireMode);
        // Each id is stored as a plain string with no index lookup, whereas TaCZ's builder
        // installs a built attachment stack only for ids its attachment index knows.
        attachments.forEach((type, att) -> gun.installAttachment(stack, type, att));
        return stack;
    }
}
