/*
 * Keeps a client-side table of context stratagems keyed by entity id. Callers add, remove or clear
 * entries and read them all through getAll.
 */
package net.lorrevia.createliberate.client.input;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lorrevia.createliberate.stratagem.StratagemDirection;

public class ContextStratagemClient {
    /**
     * A LinkedHashMap keeps first-insertion order, and re-adding an existing id keeps its original
     * position.
     */
    private static final Map<Integer, ContextStratagemData> active = new LinkedHashMap<>();

    public static void add(int entityId, String displayName, List<StratagemDirection> sequence) {
        active.put(entityId, new ContextStratagemData(entityId, displayName, sequence));
    }

    public static void remove(int entityId) {
        active.remove(entityId);
    }

    public static void clear() {
        active.clear();
    }

    /**
     * Returns the map's live values view rather than a copy, so later add, remove or clear calls
     * show through it.
     */
    public static Collection<ContextStratagemData> getAll() {
        return active.values();
    }

    public record ContextStratagemData(int entityId, String displayName, List<StratagemDirection> sequence) {}
}
