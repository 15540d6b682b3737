// Stand-in for Minecraft's SharedSuggestionProvider: permission check and the suggestion filter over candidate strings.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    boolean m_6761_(int level);

    // A candidate fits when it, or a part of it after '_', '.', ':' or '/', starts with the typed text.
    static boolean matchesSubStr(String typed, String candidate) {
        for (int i = 0; i <= candidate.length(); i++) {
            // Minecraft splits only at '_'; '.', ':' and '/' are extra here.
            if (i == 0 || "_.:/".indexOf(candidate.charAt(i - 1)) >= 0) {
                if (candidate.startsWith(typed, i)) return true;
            }
        }
        return false;
    }

    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (matchesSubStr(typed, candidate.toLowerCase(Locale.ROOT))) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
