/*
 * Checks EagleAttackTiming's tick arithmetic against fixed inputs and their expected results.
 */
package net.lorrevia.createliberate.stratagem.balance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EagleAttackTimingTest {
    @Test
    void everyTimingFitsTheTenTickWindow() {
        // A duration of 0 still gives one tick, and 40 gives ten, the window's full length.
        assertEquals(1, EagleAttackTiming.durationTicks(0));
        assertEquals(10, EagleAttackTiming.durationTicks(40));
        assertEquals(0, EagleAttackTiming.columnDelayTicks(7, 1));
        assertEquals(5, EagleAttackTiming.columnDelayTicks(9, 3));
        assertEquals(1, EagleAttackTiming.salvoIntervalTicks(5, 12));
        assertEquals(2, EagleAttackTiming.salvoIntervalTicks(4, 5));
    }

    @Test
    void shotsSpreadOverTheWindowAddUpToTheTotal() {
        int sum = 0;
        // Ticks 0 to 4 inclusive are summed, and all 7 shots must fall in them, with none lost or
        // counted twice.
        for (int tick = 0; tick <= 4; tick++) {
            sum += EagleAttackTiming.shotsAtTick(7, 3, tick);
        }
        assertEquals(7, sum);
        assertEquals(3, EagleAttackTiming.shotsAtTick(7, 3, 3));
    }
}
