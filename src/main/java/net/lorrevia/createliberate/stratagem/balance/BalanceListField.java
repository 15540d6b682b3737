/*
 * Names the two list-valued balance settings, column and row positions, each with its config key
 * and the ATTACK component.
 */
package net.lorrevia.createliberate.stratagem.balance;

public enum BalanceListField {
    COLUMN_POSITIONS("column_positions", BalanceComponent.ATTACK), ROW_POSITIONS("row_positions", BalanceComponent.ATTACK);
    private final String configName; private final BalanceComponent component;
    BalanceListField(String configName, BalanceComponent component) { this.configName = configName; this.component = component; }
    public String configName() { return configName; } public BalanceComponent component() { return component; }
}
