// Stand-in for Minecraft's ResourceLocation: a namespace:path id, only the members this mod calls.
package net.minecraft.resources;

import javax.annotation.Nullable;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace, path;

    protected ResourceLocation(String namespace, String path) {
        // Invalid characters throw IllegalArgumentException here, where Minecraft throws its own
        // ResourceLocationException.
        if (!valid(namespace, "[a-z0-9_.-]*") || !valid(path, "[a-z0-9/._-]*"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        this.namespace = namespace; this.path = path;
    }
    private static boolean valid(String s, String re) { return s != null && s.matches(re); }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }
    public static ResourceLocation parse(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
    }
    @Nullable public static ResourceLocation tryParse(String id) {
        try { return parse(id); } catch (RuntimeException e) { return null; }
    }
    @Nullable public static ResourceLocation m_135820_(String id) { return tryParse(id); }

    public String getNamespace() { return namespace; }
    public String m_135827_() { return namespace; }
    public String getPath() { return path; }
    public String m_135815_() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}
