// Stand-in for Minecraft's Component: literal or translatable text with style and siblings; a translatable keeps key and arguments.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    String getString();
    MutableComponent copy();
    default MutableComponent m_6881_() { return copy(); }
    default FormattedCharSequence getVisualOrderText() { String s = getString(); return () -> s; }
    default FormattedCharSequence m_7532_() { return getVisualOrderText(); }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent m_237113_(String text) { return literal(text); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237115_(String key) { return translatable(key); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent m_237110_(String key, Object... args) { return translatable(key, args); }
    static MutableComponent empty() { return literal(""); }
    static MutableComponent m_237119_() { return empty(); }
}
