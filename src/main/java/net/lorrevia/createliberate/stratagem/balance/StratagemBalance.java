/*
 * Holds an immutable set of numeric and list-valued balance settings keyed by BalanceField and
 * BalanceListField, where a missing key means the field does not apply. Instances come only from
 * Builder, either built from scratch or started from an existing balance via toBuilder, and
 * copyFields lets a builder take over whole components from another balance. Plain getters throw
 * for absent fields, while the Or variants fall back.
 */
package net.lorrevia.createliberate.stratagem.balance;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class StratagemBalance {
    private final Map<BalanceField, Double> values;
    private final Map<BalanceListField, List<Double>> lists;

    /**
     * Copies both maps and every list, so later changes to the builder cannot leak into this
     * instance; List.copyOf also rejects null list elements.
     */
    private StratagemBalance(Map<BalanceField, Double> values, Map<BalanceListField, List<Double>> lists) {
        this.values = Collections.unmodifiableMap(new EnumMap<>(values));
        EnumMap<BalanceListField, List<Double>> copiedLists = new EnumMap<>(BalanceListField.class);
        lists.forEach((field, value) -> copiedLists.put(field, List.copyOf(value)));
        this.lists = Collections.unmodifiableMap(copiedLists);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public boolean has(BalanceField field) {
        return values.containsKey(field);
    }

    public boolean has(BalanceListField field) {
        return lists.containsKey(field);
    }

    public double value(BalanceField field) {
        Double value = values.get(field);
        if (value == null) {
            throw new IllegalArgumentException("Balance field is not applicable: " + field);
        }
        return value;
    }

    /**
     * Rounds half up through Math.round, so a stored 2.5 gives 3 and 2.4 gives 2; throws like
     * value when the field is absent.
     */
    public int intValue(BalanceField field) {
        return (int) Math.round(value(field));
    }

    public float floatValue(BalanceField field) {
        return (float) value(field);
    }

    /**
     * Unlike value, an absent field returns the fallback instead of throwing.
     */
    public double valueOr(BalanceField field, double fallback) {
        return values.getOrDefault(field, fallback);
    }

    public int intValueOr(BalanceField field, int fallback) {
        return has(field) ? intValue(field) : fallback;
    }

    public List<Double> list(BalanceListField field) {
        List<Double> value = lists.get(field);
        if (value == null) {
            throw new IllegalArgumentException("Balance list field is not applicable: " + field);
        }
        return value;
    }

    public Map<BalanceField, Double> values() {
        return values;
    }

    public Map<BalanceListField, List<Double>> lists() {
        return lists;
    }

    public static final class Builder {
        private final EnumMap<BalanceField, Double> values = new EnumMap<>(BalanceField.class);
        private final EnumMap<BalanceListField, List<Double>> lists = new EnumMap<>(BalanceListField.class);

        private Builder() {
        }

        /**
         * The source maps and lists are already unmodifiable, so sharing the list objects here is
         * enough.
         */
        private Builder(StratagemBalance balance) {
            values.putAll(balance.values);
            lists.putAll(balance.lists);
        }

        public Builder value(BalanceField field, double value) {
            values.put(field, value);
            return this;
        }

        /**
         * Replaces any earlier list for the field; the result of the boxed stream's toList is
         * unmodifiable.
         */
        public Builder list(BalanceListField field, double... values) {
            lists.put(field, Arrays.stream(values).boxed().toList());
            return this;
        }

        public Builder list(BalanceListField field, List<Double> values) {
            lists.put(field, List.copyOf(values));
            return this;
        }

        /**
         * Copies each value and list whose field's component is among the given ones, overwriting
         * entries already set; entries of other components stay as they are, and an empty
         * components array copies nothing.
         */
        public Builder copyFields(StratagemBalance source, BalanceComponent... components) {
            List<BalanceComponent> selected = List.of(components);
            source.values.forEach((field, value) -> {
                if (selected.contains(field.component())) {
                    values.put(field, value);
                }
            });
            source.lists.forEach((field, value) -> {
                if (selected.contains(field.component())) {
                    lists.put(field, value);
                }
            });
            return this;
        }

        public StratagemBalance build() {
            return new StratagemBalance(values, lists);
        }
    }
}
