// Stand-in for Minecraft's ResourceManager: resources of one pack type (data or assets) read from the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);

    static ResourceManager classpath(String root) { return new Classpath(root); }

    final class Classpath implements ResourceManager {
        private final String root;

        Classpath(String root) { this.root = root; }

        private static ClassLoader loader() { return Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : ResourceManager.class.getClassLoader(); }

        public Optional<Resource> m_213713_(ResourceLocation id) {
            // Returns the first classpath match of root/namespace/path, where the real manager
            // picks from the loaded resource packs.
            URL url = loader().getResource(root + "/" + id.m_135827_() + "/" + id.m_135815_());
            return url == null ? Optional.empty() : Optional.of(new Resource(url));
        }

        /**
         * Scans classpath directories and jars under root instead of resource packs, and any read
         * failure throws here.
         */
        public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
            Map<ResourceLocation, Resource> out = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
            try {
                Enumeration<URL> roots = loader().getResources(root);
                while (roots.hasMoreElements()) {
                    URL url = roots.nextElement();
                    if ("file".equals(url.getProtocol())) {
                        Path base = Paths.get(url.toURI());
                        try (Stream<Path> files = Files.walk(base)) {
                            files.filter(Files::isRegularFile).forEach(p -> add(out, base.relativize(p).toString().replace('\\', '/'), folder, filter));
                        }
                    } else if (url.openConnection() instanceof JarURLConnection jar) {
                        try (JarFile file = jar.getJarFile()) {
                            file.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(root + "/"))
                                    .forEach(e -> add(out, e.getName().substring(root.length() + 1), folder, filter));
                        }
                    }
                }
            } catch (IOException | java.net.URISyntaxException e) {
                throw new IllegalStateException("Cannot list " + root + "/*/" + folder, e);
            }
            return out;
        }

        private void add(Map<ResourceLocation, Resource> out, String relative, String folder, Predicate<ResourceLocation> filter) {
            int slash = relative.indexOf('/');
            if (slash < 0) return;
            String ns = relative.substring(0, slash), path = relative.substring(slash + 1);
            if (!path.startsWith(folder + "/")) return;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns, path);
            if (filter.test(id)) m_213713_(id).ifPresent(r -> out.put(id, r));
        }
    }
}
