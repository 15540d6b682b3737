// Stand-in for Minecraft's Stat: one statistic, a stat type paired with a value (e.g. an item used).
package net.minecraft.stats;

import java.util.Objects;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) { this.type = type; this.value = value; }

    @Override public boolean equals(Object o) {
        return o instanceof Stat<?> s && s.type == type && Objects.equals(s.value, value);
    }
    @Override public int hashCode() { return 31 * type.hashCode() + Objects.hashCode(value); }
    @Override public String toString() { return type.getName() + ":" + value; }
}
