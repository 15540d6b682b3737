/*
 * Phases of the Hellbomb terminal, each with a fixed integer id; fromId turns a stored or sent id
 * back into its phase and maps any unknown id to IDLE.
 */
package net.lorrevia.createliberate.entity;

public enum HellbombTerminalPhase {
    IDLE(0),
    INPUT(1),
    ERROR_LOCKED(2),
    ARMING(3),
    ACTIVATING(4);

    private final int id;

    HellbombTerminalPhase(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    public static HellbombTerminalPhase fromId(int id) {
        for (HellbombTerminalPhase phase : values()) {
            if (phase.id == id) {
                return phase;
            }
        }
        return IDLE;
    }
}
