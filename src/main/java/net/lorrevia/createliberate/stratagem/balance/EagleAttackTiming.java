package net.lorrevia.createliberate.stratagem.balance;

public final class EagleAttackTiming {
    public static final int WINDOW_TICKS = 10;
    private EagleAttackTiming() {}
    /**
     * Clamps to 1..10 ticks; a configured 0 or negative still gives one tick.
     */
    public static int durationTicks(int configured) { return Math.max(1, Math.min(configured, WINDOW_TICKS)); }
    public static int columnDelayTicks(int configured, int columnCount) {
        if (columnCount <= 1) return 0;
        // Example: 3 columns gives 10 / 2 = 5, so the last column fires at tick 10.
        int maximum = WINDOW_TICKS / (columnCount - 1);
        // Zero yields a simultaneous salvo across columns. Any configured value is allowed, but
        // the complete multi-column salvo must fit inside the same ten-tick tactical window.
        return Math.max(0, Math.min(configured, maximum));
    }
    public static int salvoIntervalTicks(int configured, int salvoCount) {
        // Repeated salvos never delay indefinitely: their sequence is contracted into the same
        // ten-tick window, falling back to rapid batches when there are more than ten salvos.
        int maximum = WINDOW_TICKS / Math.max(1, salvoCount);
        // The outer max(1) keeps 11 or more salvos at 1 tick apart instead of 0.
        return Math.max(1, Math.min(configured, Math.max(1, maximum)));
    }
    /** Computes the arithmetic interval slice for a tick in a window of at least one tick. */
    public static int shotsAtTick(int totalShots, int duration, int tick) {
        // Ticks are 1-based; anything outside 1..duration fires nothing.
        if (totalShots <= 0 || duration <= 0 || tick <= 0 || tick > duration) return 0;
        // The long math avoids int overflow. Example: 7 shots over 3 ticks gives 2, 2 and 3 shots,
        // which add up to exactly 7.
        long before = (long) totalShots * (tick - 1) / duration;
        long through = (long) totalShots * tick / duration;
        return (int) (through - before);
    }
}
