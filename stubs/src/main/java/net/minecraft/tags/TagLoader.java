// Stand-in for Minecraft: reads tag files data/<namespace>/tags/<registry>/**.json from the class path
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class TagLoader {
    private TagLoader() {}

    /** Every tag of the registry folder (item, block, ...) with its entries resolved, "#tag" references included. */
    public static Map<ResourceLocation, Set<ResourceLocation>> load(String registryFolder) {
        // Reads tag files straight from class path "data" folders and jars, where Minecraft's
        // TagLoader goes through a resource manager over the loaded packs; class path order stands
        // in for pack order here, so a later file with replace true drops what earlier ones added.
        Map<ResourceLocation, List<JsonElement>> raw = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("data");
            for (URL root : Collections.list(roots)) {
                for (Map.Entry<String, URL> file : list(root).entrySet()) {
                    String[] parts = file.getKey().split("/", 4);
                    String prefix = "tags/" + registryFolder + "/";
                    if (parts.length < 4 || !(parts[1] + "/" + parts[2] + "/" + parts[3]).startsWith(prefix) || !file.getKey().endsWith(".json")) continue;
                    String path = (parts[1] + "/" + parts[2] + "/" + parts[3]).substring(prefix.length());
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[0], path.substring(0, path.length() - 5));
                    try (InputStream in = file.getValue().openStream()) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        List<JsonElement> entries = raw.computeIfAbsent(id, k -> new ArrayList<>());
                        if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                        json.getAsJsonArray("values").forEach(entries::add);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<ResourceLocation, Set<ResourceLocation>> resolved = new LinkedHashMap<>();
        for (ResourceLocation id : raw.keySet()) resolved.put(id, Collections.unmodifiableSet(resolve(id, raw, new HashSet<>())));
        return resolved;
    }

    private static Set<ResourceLocation> resolve(ResourceLocation tag, Map<ResourceLocation, List<JsonElement>> raw, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        // A tag met again while it is still being resolved adds nothing, so a cycle is cut
        // silently, and a reference to a tag with no file resolves to empty; Minecraft reports
        // such tags and does not load them.
        if (!visiting.add(tag)) return out;
        for (JsonElement entry : raw.getOrDefault(tag, List.of())) {
            // The "required" flag of object entries is ignored, and ids are not checked against
            // any registry.
            String value = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
            if (value.startsWith("#")) out.addAll(resolve(ResourceLocation.parse(value.substring(1)), raw, visiting));
            else out.add(ResourceLocation.parse(value));
        }
        visiting.remove(tag);
        return out;
    }

    /** The files under a "data" root (a folder or a jar entry), by path relative to it. */
    private static Map<String, URL> list(URL root) throws IOException {
        Map<String, URL> files = new LinkedHashMap<>();
        if ("file".equals(root.getProtocol())) {
            Path base;
            try {
                base = Path.of(root.toURI());
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> walk = Files.walk(base)) {
                for (Path p : walk.filter(Files::isRegularFile).sorted().toList())
                    files.put(base.relativize(p).toString().replace('\\', '/'), p.toUri().toURL());
            }
        } else if ("jar".equals(root.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            try (JarFile jar = new JarFile(connection.getJarFileURL().getFile())) {
                for (JarEntry e : Collections.list(jar.entries()))
                    if (!e.isDirectory() && e.getName().startsWith("data/"))
                        files.put(e.getName().substring(5), new URL("jar:" + connection.getJarFileURL() + "!/" + e.getName()));
            }
        }
        return files;
    }
}
