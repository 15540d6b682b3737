/*
 * Catalogue of defensive stratagems: each constant carries the string id used to find its
 * StratagemType, a firing Mode and a manual flag. The mode alone drives the indirect and energy
 * groupings, and byId maps an id string back to a constant.
 */
package net.lorrevia.createliberate.stratagem;

public enum DefensiveKind {
    MACHINE_GUN_SENTRY("machine_gun_sentry", Mode.BULLET, false),
    GATLING_SENTRY("gatling_sentry", Mode.BULLET, false),
    AUTOCANNON_SENTRY("autocannon_sentry", Mode.SHELL, false),
    ROCKET_SENTRY("rocket_sentry", Mode.ROCKET, false),
    MORTAR_SENTRY("mortar_sentry", Mode.MORTAR, false),
    EMS_MORTAR_SENTRY("ems_mortar_sentry", Mode.EMS, false),
    TESLA_TOWER("tesla_tower", Mode.ARC, false),
    LASER_SENTRY("laser_sentry", Mode.LASER, false),
    FLAME_SENTRY("flame_sentry", Mode.FLAME, false),
    GAS_MORTAR_SENTRY("gas_mortar_sentry", Mode.GAS, false),
    HMG_EMPLACEMENT("hmg_emplacement", Mode.BULLET, true),
    GRENADIER_BATTLEMENT("grenadier_battlement", Mode.GRENADE, true),
    ANTI_TANK_EMPLACEMENT("anti_tank_emplacement", Mode.SHELL, true);

    public enum Mode {
        BULLET, SHELL, ROCKET, MORTAR, EMS, GAS, ARC, LASER, FLAME, GRENADE
    }

    private final String id;
    public final Mode mode;
    /**
     * True only for the three emplacements.
     */
    public final boolean manual;

    DefensiveKind(String id, Mode mode, boolean manual) {
        this.id = id;
        this.mode = mode;
        this.manual = manual;
    }

    public String id() {
        return id;
    }

    public StratagemType type() {
        // Looked up again on every call, not cached.
        return StratagemType.byId(id);
    }

    public boolean indirect() {
        // GRENADE and SHELL are not counted as indirect.
        return mode == Mode.MORTAR || mode == Mode.EMS || mode == Mode.GAS;
    }

    public boolean energy() {
        return mode == Mode.ARC || mode == Mode.LASER;
    }

    public static DefensiveKind byId(String id) {
        // Linear scan; unknown or null ids give null rather than throwing.
        for (DefensiveKind kind : values()) if (kind.id.equals(id)) return kind;
        return null;
    }
}
