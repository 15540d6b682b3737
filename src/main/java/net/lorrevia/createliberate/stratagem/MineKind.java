/*
 * Ties each mine variant to its StratagemType. id comes from that type's getId, and byId scans the
 * constants for a matching id, returning null when none matches.
 */
package net.lorrevia.createliberate.stratagem;

public enum MineKind {
    ANTI_PERSONNEL(StratagemType.ANTI_PERSONNEL_MINEFIELD),
    INCENDIARY(StratagemType.INCENDIARY_MINES),
    ANTI_TANK(StratagemType.ANTI_TANK_MINES),
    GAS(StratagemType.GAS_MINES);

    private final StratagemType type;

    MineKind(StratagemType type) {
        this.type = type;
    }

    public StratagemType type() {
        return type;
    }

    public String id() {
        return type.getId();
    }

    public static MineKind byId(String id) {
        for (MineKind kind : values()) if (kind.id().equals(id)) return kind;
        return null;
    }
}
