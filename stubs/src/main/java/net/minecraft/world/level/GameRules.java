// Stand-in for Minecraft's GameRules: registered rule keys and one value set per server.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class GameRules {
    public enum Category { PLAYER, UPDATES, CHAT, DROPS, MOBS, SPAWNING, MISC }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        Key(String id, Category category) { this.id = id; this.category = category; }
        @Override public String toString() { return id; }
    }

    public static final class Type<T extends Value<T>> {
        private final Function<Type<T>, T> constructor;

        Type(Function<Type<T>, T> constructor) { this.constructor = constructor; }
        public T m_46352_() { return constructor.apply(this); }
    }

    public abstract static class Value<T extends Value<T>> {
        protected final Type<T> type;

        protected Value(Type<T> type) { this.type = type; }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(Type<BooleanValue> type, boolean value) { super(type); this.value = value; }
        public static Type<BooleanValue> m_46250_(boolean initial) { return new Type<>(t -> new BooleanValue(t, initial)); }
        public boolean m_46223_() { return value; }
        /**
         * The server argument is ignored, so no change callback runs; Minecraft's rule passes the
         * server to its change listener.
         */
        public void m_46246_(boolean value, net.minecraft.server.MinecraftServer server) { this.value = value; }
    }

    private static final Map<Key<?>, Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();

    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        for (Key<?> k : GAME_RULE_TYPES.keySet()) if (k.id.equals(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
        GAME_RULE_TYPES.put(key, type);
        return key;
    }

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    /**
     * Values are made on first read, so a rule registered after this object exists still resolves;
     * Minecraft builds every value when GameRules is constructed.
     */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> {
            Type<?> type = GAME_RULE_TYPES.get(k);
            if (type == null) throw new IllegalArgumentException("Unknown game rule " + k);
            return type.m_46352_();
        });
    }
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }
    // Plumbing for the gamerule command: a true/false rule by its name, or null.
    public BooleanValue booleanRule(String name) {
        for (Key<?> k : GAME_RULE_TYPES.keySet()) if (k.id.equals(name) && m_46170_(k) instanceof BooleanValue value) return value;
        return null;
    }
}
