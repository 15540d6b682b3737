// Stand-in for brigadier's Suggestions: an ordered list of completions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) { this.list = List.copyOf(list); }

    public List<Suggestion> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(new Suggestions(List.of())); }

    public static Suggestions merge(Collection<Suggestions> all) {
        Map<String, Suggestion> texts = new LinkedHashMap<>();
        for (Suggestions s : all) for (Suggestion one : s.list) texts.putIfAbsent(one.getText(), one);
        return new Suggestions(new ArrayList<>(texts.values()));
    }

    @Override public String toString() { return "Suggestions" + list; }
}
