// Stand-in for TaCZ's TimelessAPI: the gun, ammo and attachment indexes, filled by whoever supplies a gun pack.
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonAmmoIndex;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, CommonAmmoIndex> AMMO = new LinkedHashMap<>();
    private static final Map<ResourceLocation, CommonAttachmentIndex> ATTACHMENTS = new LinkedHashMap<>();

    private TimelessAPI() {}

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation id) { return Optional.ofNullable(GUNS.get(id)); }
    public static Optional<CommonAmmoIndex> getCommonAmmoIndex(ResourceLocation id) { return Optional.ofNullable(AMMO.get(id)); }
    public static Optional<CommonAttachmentIndex> getCommonAttachmentIndex(ResourceLocation id) { return Optional.ofNullable(ATTACHMENTS.get(id)); }
    public static Set<Map.Entry<ResourceLocation, CommonAmmoIndex>> getAllCommonAmmoIndex() { return AMMO.entrySet(); }

    /**
     * TaCZ's TimelessAPI has no such register methods or loadGunPack; its indexes are filled from
     * the gun packs TaCZ loads itself.
     */
    public static void registerGun(ResourceLocation id, CommonGunIndex index) { GUNS.put(id, index); }
    public static void registerAmmo(ResourceLocation id, CommonAmmoIndex index) { AMMO.put(id, index); }
    public static void registerAttachment(ResourceLocation id, CommonAttachmentIndex index) { ATTACHMENTS.put(id, index); }
    /** A plain gun pack: {"guns":{"ns:id":{"ammo_amount":30,"heat":false,"fire_modes":["AUTO"]}},"ammo":{"ns:id":{"stack_size":60}},"attachments":{"ns:id":"SCOPE"}}. */
    public static void loadGunPack(com.google.gson.JsonObject pack) {
        if (pack.has("guns")) pack.getAsJsonObject("guns").entrySet().forEach(e -> {
            com.google.gson.JsonObject g = e.getValue().getAsJsonObject();
            java.util.List<com.tacz.guns.api.item.gun.FireMode> modes = new java.util.ArrayList<>();
            if (g.has("fire_modes")) g.getAsJsonArray("fire_modes").forEach(m -> modes.add(com.tacz.guns.api.item.gun.FireMode.valueOf(m.getAsString())));
            registerGun(ResourceLocation.parse(e.getKey()), new CommonGunIndex(new com.tacz.guns.resource.pojo.data.gun.GunData(
                    g.has("ammo_amount") ? g.get("ammo_amount").getAsInt() : 0, g.has("heat") && g.get("heat").getAsBoolean(), modes)));
        });
        if (pack.has("ammo")) pack.getAsJsonObject("ammo").entrySet().forEach(e -> registerAmmo(ResourceLocation.parse(e.getKey()),
                new CommonAmmoIndex(e.getValue().getAsJsonObject().has("stack_size") ? e.getValue().getAsJsonObject().get("stack_size").getAsInt() : 64)));
        if (pack.has("attachments")) pack.getAsJsonObject("attachments").entrySet().forEach(e -> registerAttachment(ResourceLocation.parse(e.getKey()),
                new CommonAttachmentIndex(com.tacz.guns.api.item.attachment.AttachmentType.valueOf(e.getValue().getAsString()))));
    }
}
