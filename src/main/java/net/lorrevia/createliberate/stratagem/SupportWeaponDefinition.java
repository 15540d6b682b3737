/*
 * Describes one support weapon: its id, an optional gun, a required front stand item, an optional
 * back item, ammo and ammo count, cooldown, an optional attachment, an optional required mod and
 * an expendable flag. The shorter constructors fill in defaults and hand off to the full one,
 * which validates every combination before storing. isAvailable decides at runtime whether a
 * weapon linked to tacz can be used, looking up its gun, ammo and attachment through reflection
 * with no compile-time tacz types.
 */
package net.lorrevia.createliberate.stratagem;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

public record SupportWeaponDefinition(
        String id,
        @Nullable ResourceLocation gunId,
        ResourceLocation standFrontItem,
        @Nullable ResourceLocation standBackItem,
        @Nullable ResourceLocation ammoId,
        int ammoCount,
        int cooldownTicks,
        @Nullable ResourceLocation attachmentId,
        @Nullable SupportWeaponAttachmentType attachmentType,
        @Nullable String requiredModId,
        boolean expendable) {
    /**
     * No attachment, no required mod, not expendable.
     */
    public SupportWeaponDefinition(String id, @Nullable ResourceLocation gunId, ResourceLocation standFrontItem,
                                   @Nullable ResourceLocation standBackItem, @Nullable ResourceLocation ammoId,
                                   int ammoCount, int cooldownTicks) {
        this(id, gunId, standFrontItem, standBackItem, ammoId, ammoCount, cooldownTicks,
                null, null, null, false);
    }

    /**
     * Adds only a required mod id; a bare null in the last place picks this overload.
     */
    public SupportWeaponDefinition(String id, @Nullable ResourceLocation gunId, ResourceLocation standFrontItem,
                                   @Nullable ResourceLocation standBackItem, @Nullable ResourceLocation ammoId,
                                   int ammoCount, int cooldownTicks, @Nullable String requiredModId) {
        this(id, gunId, standFrontItem, standBackItem, ammoId, ammoCount, cooldownTicks,
                null, null, requiredModId, false);
    }

    /**
     * A given attachment id is typed SCOPE; a null one leaves the type null too, which the full
     * constructor's attachment check requires.
     */
    public SupportWeaponDefinition(String id, @Nullable ResourceLocation gunId, ResourceLocation standFrontItem,
                                   @Nullable ResourceLocation standBackItem, @Nullable ResourceLocation ammoId,
                                   int ammoCount, int cooldownTicks, @Nullable ResourceLocation attachmentId,
                                   @Nullable String requiredModId) {
        this(id, gunId, standFrontItem, standBackItem, ammoId, ammoCount, cooldownTicks,
                attachmentId, attachmentId == null ? null : SupportWeaponAttachmentType.SCOPE,
                requiredModId, false);
    }

    /**
     * Only the expendable flag beyond the basics.
     */
    public SupportWeaponDefinition(String id, @Nullable ResourceLocation gunId, ResourceLocation standFrontItem,
                                   @Nullable ResourceLocation standBackItem, @Nullable ResourceLocation ammoId,
                                   int ammoCount, int cooldownTicks, boolean expendable) {
        this(id, gunId, standFrontItem, standBackItem, ammoId, ammoCount, cooldownTicks,
                null, null, null, expendable);
    }

    /**
     * Explicit attachment type; never expendable.
     */
    public SupportWeaponDefinition(String id, @Nullable ResourceLocation gunId, ResourceLocation standFrontItem,
                                   @Nullable ResourceLocation standBackItem, @Nullable ResourceLocation ammoId,
                                   int ammoCount, int cooldownTicks, @Nullable ResourceLocation attachmentId,
                                   @Nullable SupportWeaponAttachmentType attachmentType,
                                   @Nullable String requiredModId) {
        this(id, gunId, standFrontItem, standBackItem, ammoId, ammoCount, cooldownTicks,
                attachmentId, attachmentType, requiredModId, false);
    }

    public SupportWeaponDefinition(String id, @Nullable ResourceLocation gunId, ResourceLocation standFrontItem,
                                   @Nullable ResourceLocation standBackItem, @Nullable ResourceLocation ammoId,
                                   int ammoCount, int cooldownTicks, @Nullable ResourceLocation attachmentId,
                                   @Nullable SupportWeaponAttachmentType attachmentType,
                                   @Nullable String requiredModId, boolean expendable) {
        // Null, empty or whitespace-only ids are rejected.
        if (id == null || id.isBlank()) throw new IllegalArgumentException("Support weapon id is blank");
        if (standFrontItem == null)
            throw new IllegalArgumentException("Support weapon front stand item is required");
        // Zero is allowed for both.
        if (ammoCount < 0 || cooldownTicks < 0)
            throw new IllegalArgumentException("Support weapon cooldown and ammo values must be non-negative");
        // Only a positive count needs an ammo id; an ammo id with count 0 is allowed, and hasAmmo
        // then reports false.
        if (ammoCount > 0 && ammoId == null)
            throw new IllegalArgumentException("Ammo count requires an ammo id");
        // Null means no extra mod; blank is rejected.
        if (requiredModId != null && requiredModId.isBlank())
            throw new IllegalArgumentException("Support weapon required mod id is blank");
        // A type needs an id, but an id without a type is allowed, and scopeAttachmentId then
        // returns null.
        if (attachmentId == null && attachmentType != null)
            throw new IllegalArgumentException("Support weapon attachment type requires an attachment id");
        this.id = id;
        this.gunId = gunId;
        this.standFrontItem = standFrontItem;
        this.standBackItem = standBackItem;
        this.ammoId = ammoId;
        this.ammoCount = ammoCount;
        this.cooldownTicks = cooldownTicks;
        this.attachmentId = attachmentId;
        this.attachmentType = attachmentType;
        this.requiredModId = requiredModId;
        this.expendable = expendable;
    }

    @Nullable
    public ResourceLocation scopeAttachmentId() {
        return attachmentType == SupportWeaponAttachmentType.SCOPE ? attachmentId : null;
    }

    public boolean hasAmmo() {
        return ammoId != null && ammoCount > 0;
    }

    public boolean usesFrontItemAsWeapon() {
        return gunId == null;
    }

    public boolean isTaczLinked() {
        // An attachment alone does not link a weapon to tacz.
        return gunId != null || ammoId != null;
    }

    public boolean isAvailable() {
        // Weapons with neither gun nor ammo are always available.
        if (!isTaczLinked()) return true;
        // Fails if tacz is missing, or if a required mod is set and not loaded; && binds tighter
        // than ||.
        if (!ModList.get().isLoaded("tacz")
                || requiredModId != null && !ModList.get().isLoaded(requiredModId)) return false;
        // Each non-null id among gun, ammo and attachment must resolve in tacz.
        return taczResourceExists("getCommonGunIndex", gunId)
                && taczResourceExists("getCommonAmmoIndex", ammoId)
                && taczResourceExists("getCommonAttachmentIndex", attachmentId);
    }

    /**
     * A null id passes, so absent parts never block availability. Otherwise the static TimelessAPI
     * getter is called by name. Only a present Optional counts as found, and a non-Optional result
     * or any reflective or linkage failure, such as missing tacz classes, returns false.
     */
    private static boolean taczResourceExists(String getter, @Nullable ResourceLocation id) {
        if (id == null) return true;
        try {
            Object index = Class.forName("com.tacz.guns.api.TimelessAPI")
                    .getMethod(getter, ResourceLocation.class)
                    .invoke(null, id);
            return index instanceof Optional<?> optional && optional.isPresent();
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }
}
