/*
 * Maps artillery round kinds to short ids, translation keys and item ids, and resolves a kind from
 * either an id string or an item ResourceLocation.
 */
package net.lorrevia.createliberate.stratagem.balance;

import net.minecraft.resources.ResourceLocation;

public enum SeafArtilleryRoundType {
    NORMAL("normal"),
    HE("he"),
    NAPALM("napalm"),
    NUKE("nuke"),
    SMOKE("smoke"),
    EMS("ems");

    private final String id;

    SeafArtilleryRoundType(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public String translationKey() {
        return "seaf_artillery_round.createliberate." + id;
    }

    /**
     * Case-sensitive linear scan; null or an unknown id yields null, so callers must handle a
     * missing type.
     */
    public static SeafArtilleryRoundType fromId(String value) {
        if (value == null) {
            return null;
        }
        for (SeafArtilleryRoundType type : values()) {
            if (type.id.equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static SeafArtilleryRoundType fromItemId(ResourceLocation id) {
        if (id == null) {
            return null;
        }
        // Only the string from m_135815_ is compared, so the namespace is ignored; NORMAL matches
        // both the bare seaf_artillery_round and seaf_artillery_round_normal, while HE needs
        // seaf_artillery_round_he.
        String path = id.m_135815_();
        for (SeafArtilleryRoundType type : values()) {
            if ((type == NORMAL && path.equals("seaf_artillery_round"))
                    || path.equals("seaf_artillery_round_" + type.id)) {
                return type;
            }
        }
        return null;
    }
}
