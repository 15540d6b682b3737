// Stand-in for Minecraft's MutableComponent: text (literal, or translation key + arguments) with a style and appended siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.resources.DataFiles;

public class MutableComponent implements Component {
    private static Map<String, String> language;
    @Nullable private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) { this.text = text; this.key = key; this.args = args == null ? new Object[0] : args; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent m_7220_(Component c) { return append(c); }
    public MutableComponent withStyle(Style s) { style = s.applyTo(style); return this; }
    public MutableComponent m_130948_(Style s) { return withStyle(s); }
    public MutableComponent withStyle(ChatFormatting f) { style = style.applyFormat(f); return this; }
    public MutableComponent m_130940_(ChatFormatting f) { return withStyle(f); }
    public MutableComponent withStyle(ChatFormatting... fs) { for (ChatFormatting f : fs) withStyle(f); return this; }
    public MutableComponent m_130944_(ChatFormatting... fs) { return withStyle(fs); }

    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args.clone());
        c.style = style; c.siblings.addAll(siblings);
        return c;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    private String ownText() {
        if (key == null) return text;
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        // Translations always come from en_us entries found through DataFiles, whatever language
        // is selected.
        String pattern = lang().get(key);
        if (pattern != null) {
            try { return String.format(Locale.ROOT, pattern, (Object[]) a); } catch (IllegalFormatException e) { return pattern; }
        }
        // A key with no translation prints as the key followed by its arguments, e.g. "k [a, b]";
        // Minecraft shows only the key.
        return a.length == 0 ? key : key + " " + Arrays.toString(a);
    }

    private static synchronized Map<String, String> lang() {
        if (language == null) {
            language = new HashMap<>();
            DataFiles.list("assets", "lang").forEach((id, json) -> {
                if (id.getPath().equals("en_us") && json.isJsonObject())
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) language.put(e.getKey(), e.getValue().getAsString());
            });
        }
        return language;
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key) && Arrays.equals(args, m.args)
                && style.equals(m.style) && siblings.equals(m.siblings);
    }
    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }
    @Override public String toString() { return getString(); }
}
