/*
 * Per-turret fire timing in fractional ticks: press clamps the next shot to now so idle time banks
 * nothing, and fired pushes it forward.
 */
package net.lorrevia.createliberate.stratagem;

public final class ManualTurretCadence {
    private double nextShot;

    public void press(int tick) {
        nextShot = Math.max(tick, nextShot);
    }

    public boolean ready(int tick) {
        return tick + 1.0e-9 >= nextShot;
    }

    public void fired(int rpm) {
        // rpm 600 adds 2.0 ticks; an rpm below 1 counts as 1.
        nextShot += 1_200.0 / Math.max(1, rpm);
    }

    public double remaining(int tick) {
        return Math.max(0.0, nextShot - tick);
    }

    public void restore(int tick, double remaining) {
        nextShot = tick + Math.max(0.0, remaining);
    }
}
