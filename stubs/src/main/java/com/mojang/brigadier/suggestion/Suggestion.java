// Stand-in for brigadier's Suggestion: one completion text and where in the input it starts.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) { this.start = start; this.text = text; }

    @Override public String toString() { return text; }
}
