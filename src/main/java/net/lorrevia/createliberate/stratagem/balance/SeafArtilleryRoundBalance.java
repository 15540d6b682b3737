/*
 * Wraps one round type's values in an unmodifiable enum-keyed snapshot.
 */
package net.lorrevia.createliberate.stratagem.balance;

import java.util.EnumMap;
import java.util.Map;

/** Immutable values for one SEAF artillery round type. */
public record SeafArtilleryRoundBalance(Map<SeafArtilleryRoundField, Double> values) {
    public SeafArtilleryRoundBalance { values = Map.copyOf(new EnumMap<>(values)); }
    public double value(SeafArtilleryRoundField field) { return values.get(field); }
    /**
     * Rounds half up before narrowing, so 2.5 gives 3 and -2.5 gives -2.
     */
    public int intValue(SeafArtilleryRoundField field) { return (int) Math.round(value(field)); }
}
