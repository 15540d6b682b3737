/*
 * Holds every support weapon definition in one static, insertion-ordered map keyed by id.
 * registerDefaults fills it with the built-in weapons only while it is still empty, so anything
 * registered before that call means the defaults are never added. register refuses duplicate ids,
 * the lookups scan or index that same map, and all hands out a read-only view of it.
 */
package net.lorrevia.createliberate.stratagem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class SupportWeaponRegistry {
    /**
     * Insertion order decides which entry byGunId and byAmmoId return when ids are shared:
     * m105_stalwart and m1000 both use ar_ammo, apw1 and m206 both use heavy_ammo, and the earlier
     * one wins.
     */
    private static final Map<String, SupportWeaponDefinition> DEFINITIONS = new LinkedHashMap<>();

    private SupportWeaponRegistry() {
    }

    public static void registerDefaults() {
        // Makes repeat calls no-ops; any earlier register call also suppresses all defaults.
        if (!DEFINITIONS.isEmpty()) return;
        // The trailing null is the required mod id: it cannot be a boolean, so the String overload
        // is chosen, with no attachment and not expendable.
        register(new SupportWeaponDefinition("m105_stalwart",
                ResourceLocation.fromNamespaceAndPath("zeta", "m105"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "ar_ammo"), 15, 9_120, null));
        // An attachment id plus a null mod selects the overload that types the attachment as
        // SCOPE.
        register(new SupportWeaponDefinition("apw1",
                ResourceLocation.fromNamespaceAndPath("zeta", "apw1"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "heavy_ammo"), 8, 9_120,
                ResourceLocation.fromNamespaceAndPath("zeta", "scope_apw"), null));
        // Typed EXTENDED_MAG, so scopeAttachmentId gives null for this weapon.
        register(new SupportWeaponDefinition("las98",
                ResourceLocation.fromNamespaceAndPath("zeta", "las98"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "las_16_ammo"), 2, 9_120,
                ResourceLocation.fromNamespaceAndPath("zeta", "ice_bl"),
                SupportWeaponAttachmentType.EXTENDED_MAG, null));
        register(new SupportWeaponDefinition("gr8",
                ResourceLocation.fromNamespaceAndPath("zeta", "gr8"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "gr8_ammo"), 5, 9_120, null));
        // No back item, and ammo count 0 with an ammo id: validation passes but hasAmmo is false;
        // the boolean marks it expendable.
        register(new SupportWeaponDefinition("eat411",
                ResourceLocation.fromNamespaceAndPath("zeta", "eat411"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                null, ResourceLocation.fromNamespaceAndPath("zeta", "eat411_ammo"), 0, 2_660, true));
        // Same item front and back; expendable, with 300 ammo.
        register(new SupportWeaponDefinition("mgx42",
                ResourceLocation.fromNamespaceAndPath("zeta", "mgx42"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("zeta", "mgx_ammo"), 300, 1_330, true));
        register(new SupportWeaponDefinition("s11",
                ResourceLocation.fromNamespaceAndPath("zeta", "s11"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "s11_ammo"), 12, 9_120, null));
        register(new SupportWeaponDefinition("railgun",
                ResourceLocation.fromNamespaceAndPath("zeta", "railgun"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "railgun_ammo"), 20, 9_120, null));
        register(new SupportWeaponDefinition("plas45",
                ResourceLocation.fromNamespaceAndPath("zeta", "plas45"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "plas_1_ammo"), 4, 9_120, null));
        // No ammo at all, yet the gun id alone keeps it tacz-linked for isAvailable.
        register(new SupportWeaponDefinition("quasar",
                ResourceLocation.fromNamespaceAndPath("zeta", "quasar"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                null, null, 0, 9_120, null));
        register(new SupportWeaponDefinition("m206",
                ResourceLocation.fromNamespaceAndPath("zeta", "m206"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "heavy_ammo"), 10, 9_120, null));
        register(new SupportWeaponDefinition("m1000",
                ResourceLocation.fromNamespaceAndPath("zeta", "m1000"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "ar_ammo"), 14, 9_120, null));
        register(new SupportWeaponDefinition("rl77",
                ResourceLocation.fromNamespaceAndPath("zeta", "rl77"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "rl77_rocket"), 5, 9_120, null));
        register(new SupportWeaponDefinition("ac7",
                ResourceLocation.fromNamespaceAndPath("zeta", "ac7"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "ac7_ammo"), 5, 9_120, null));
        register(new SupportWeaponDefinition("gl21",
                ResourceLocation.fromNamespaceAndPath("zeta", "gl21"),
                ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"),
                ResourceLocation.fromNamespaceAndPath("createliberate", "temporary_ammo_box"),
                ResourceLocation.fromNamespaceAndPath("zeta", "gp31_ammo"), 15, 9_120, null));
    }

    public static SupportWeaponDefinition register(SupportWeaponDefinition definition) {
        // putIfAbsent leaves the first definition in place, so a duplicate throws without
        // replacing it; a null definition fails on id().
        if (DEFINITIONS.putIfAbsent(definition.id(), definition) != null)
            throw new IllegalArgumentException("Duplicate support weapon id: " + definition.id());
        return definition;
    }

    @Nullable
    public static SupportWeaponDefinition byId(String id) {
        // Null ids return null without touching the map.
        return id == null ? null : DEFINITIONS.get(id);
    }

    @Nullable
    public static SupportWeaponDefinition byGunId(ResourceLocation gunId) {
        if (gunId == null) return null;
        // Linear scan in registration order; the first definition whose gun id matches wins.
        return DEFINITIONS.values().stream()
                .filter(definition -> gunId.equals(definition.gunId()))
                .findFirst()
                .orElse(null);
    }

    @Nullable
    public static SupportWeaponDefinition byAmmoId(ResourceLocation ammoId) {
        if (ammoId == null) return null;
        // Same scan on ammo ids; shared ammo returns the earliest registered weapon.
        return DEFINITIONS.values().stream()
                .filter(definition -> ammoId.equals(definition.ammoId()))
                .findFirst()
                .orElse(null);
    }

    public static boolean isAvailable(String id) {
        SupportWeaponDefinition definition = byId(id);
        // Unknown ids give false; known ones re-run the tacz reflection checks on every call.
        return definition != null && definition.isAvailable();
    }

    public static Map<String, SupportWeaponDefinition> all() {
        // A live read-only view: later registrations show through, but callers cannot add or
        // remove entries.
        return Collections.unmodifiableMap(DEFINITIONS);
    }
}
