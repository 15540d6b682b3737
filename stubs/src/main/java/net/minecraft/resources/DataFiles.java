// Stand-in plumbing (no Minecraft counterpart): lists data|assets/<ns>/<folder>/**/*.json on the classpath, as packs would serve them.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class DataFiles {
    private DataFiles() {}

    /** Every data/<ns>/<folder>/<path>.json on the classpath, keyed ns:path (later classpath entries win). */
    public static Map<ResourceLocation, JsonElement> list(String folder) { return list("data", folder); }

    /** Every <root>/<ns>/<folder>/<path>.json on the classpath (root "data" or "assets"). */
    public static Map<ResourceLocation, JsonElement> list(String rootDir, String folder) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = DataFiles.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources(rootDir))) {
                if (url.getProtocol().equals("file")) {
                    Path root = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            String rel = root.relativize(p).toString().replace('\\', '/');
                            add(out, folder, rel, () -> Files.newBufferedReader(p, StandardCharsets.UTF_8));
                        }
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarURLConnection c = (JarURLConnection) url.openConnection();
                    try (JarFile jar = new JarFile(Paths.get(c.getJarFileURL().toURI()).toFile())) {
                        for (var e : Collections.list(jar.entries())) {
                            if (!e.getName().startsWith(rootDir + "/")) continue;
                            add(out, folder, e.getName().substring(rootDir.length() + 1), () -> new java.io.InputStreamReader(jar.getInputStream(e), StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A file that fails to parse aborts the whole listing here, whereas Minecraft's JSON
            // reload listeners log such a file and skip it.
            throw new IllegalStateException("Could not list " + rootDir + "/*/" + folder, e);
        }
        return out;
    }

    private interface Opener { Reader open() throws IOException; }

    private static void add(Map<ResourceLocation, JsonElement> out, String folder, String rel, Opener opener) throws IOException {
        int slash = rel.indexOf('/');
        if (slash < 0 || !rel.endsWith(".json")) return;
        String ns = rel.substring(0, slash), rest = rel.substring(slash + 1);
        if (!rest.startsWith(folder + "/")) return;
        String path = rest.substring(folder.length() + 1, rest.length() - 5);
        try (Reader r = opener.open()) { out.put(ResourceLocation.fromNamespaceAndPath(ns, path), JsonParser.parseReader(r)); }
    }
}
