package net.lorrevia.createliberate.stratagem;

/**
 * One input of a stratagem code; the order is sent over the wire with writeEnum/readEnum.
 */
public enum StratagemDirection {
    /**
     * The wire carries the ordinal, so both sides need the same constants in the same order.
     */
    UP("↑"),
    DOWN("↓"),
    LEFT("←"),
    RIGHT("→");

    private final String symbol;

    StratagemDirection(String symbol) {
        this.symbol = symbol;
    }

    /** The arrow glyph shown on cards, on the stratagem screen and on the hellbomb terminal. */
    public String getSymbol() {
        return symbol;
    }
}
