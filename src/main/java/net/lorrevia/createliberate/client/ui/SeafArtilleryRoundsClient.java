/*
 * Keeps the client's latest known state for the SEAF artillery rounds in two static fields, a
 * has-rounds flag and a count. set stores both at once, raising a negative count to 0;
 * setHasRounds and clear change only the flag.
 */
package net.lorrevia.createliberate.client.ui;

/** Client-side copy of the artillery rounds state. */
public final class SeafArtilleryRoundsClient {
    private static boolean hasRounds;
    private static int count;

    private SeafArtilleryRoundsClient() {
    }

    public static boolean hasRounds() {
        return hasRounds;
    }

    public static int count() {
        return count;
    }

    public static void setHasRounds(boolean value) {
        hasRounds = value;
    }

    public static void set(boolean value, int amount) {
        hasRounds = value;
        count = Math.max(0, amount);
    }

    public static void clear() {
        hasRounds = false;
    }
}
