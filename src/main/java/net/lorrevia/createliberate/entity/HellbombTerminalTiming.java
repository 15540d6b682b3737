/*
 * Tick constants for the Hellbomb terminal. displaySeconds converts remaining ticks to whole
 * seconds, rounding down and treating negative values as zero: 59 ticks shows 2, and -5 shows 0.
 */
package net.lorrevia.createliberate.entity;

public final class HellbombTerminalTiming {
    public static final int INPUT_LENGTH = 6;

    public static final int ERROR_LOCK_TICKS = 17;
    public static final int ARMING_TICKS = 10;
    public static final int ACTIVATING_SOUND_TICKS = 277;
    public static final int ACTIVATE_TO_EXPLOSION_TICKS = 30;
    public static final int ACTIVATION_TOTAL_TICKS = ACTIVATING_SOUND_TICKS + ACTIVATE_TO_EXPLOSION_TICKS;

    private HellbombTerminalTiming() {
    }

    public static int displaySeconds(int remainingTicks) {
        return Math.max(0, remainingTicks) / 20;
    }
}
