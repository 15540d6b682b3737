// Stand-in for Minecraft's TagKey: an interned (registry, tag id) pair; members come from data/<ns>/tags/<kind>/<path>.json on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> INTERNED = new ConcurrentHashMap<>();
    private static final Map<String, Set<ResourceLocation>> DEFAULTS = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private volatile Set<ResourceLocation> members;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) INTERNED.computeIfAbsent(registry.location() + "#" + location, k -> new TagKey<>(registry, location));
    }
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return create(registry, location); }

    /** Plumbing: ids a tag holds when no data file names it (vanilla tags whose data does not ship). */
    static void defaults(TagKey<?> tag, String... ids) {
        Set<ResourceLocation> s = new LinkedHashSet<>();
        for (String id : ids) s.add(ResourceLocation.parse(id));
        DEFAULTS.put(tag.registry.location() + "#" + tag.location, s);
    }

    /** Plumbing: the element ids of this tag, nested tags resolved. */
    public Set<ResourceLocation> members() {
        // A real TagKey holds no members, which come from registry tag bindings; here they are
        // read from classpath files on first call and cached.
        if (members == null) members = Collections.unmodifiableSet(resolve(new HashSet<>()));
        return members;
    }
    public boolean contains(ResourceLocation id) { return id != null && members().contains(id); }

    private Set<ResourceLocation> resolve(Set<String> seen) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!seen.add(location.toString())) return out;
        String file = "data/" + location.getNamespace() + "/tags/" + kind(registry.location()) + "/" + location.getPath() + ".json";
        boolean found = false;
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = TagKey.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources(file))) {
                found = true;
                JsonObject json;
                try (var r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { json = JsonParser.parseReader(r).getAsJsonObject(); }
                if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                if (!json.has("values")) continue;
                for (JsonElement e : json.getAsJsonArray("values")) {
                    String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    if (id.startsWith("#")) out.addAll(create(registry, ResourceLocation.parse(id.substring(1))).resolve(seen));
                    else out.add(ResourceLocation.parse(id));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read tag " + file, e);
        }
        if (!found) out.addAll(DEFAULTS.getOrDefault(registry.location() + "#" + location, Set.of()));
        return out;
    }

    static String kind(ResourceLocation registry) {
        String p = registry.getPath();
        return switch (p) {
            case "block", "item", "entity_type", "fluid", "game_event" -> p + "s";
            default -> registry.getNamespace().equals("minecraft") ? p : registry.getNamespace() + "/" + p;
        };
    }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
