// Stand-in for Minecraft: recipes by id and type, loaded from data/<namespace>/recipe/*.json on the class path.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getAllRecipesFor filters every recipe on each call, where Minecraft's RecipeManager keeps a
 * by-type index. Recipes come from scanning the class path, not from reloadable data packs, and
 * when two roots hold the same id the root listed first wins. fromJson parses with plain JsonOps
 * and ignores its registries argument, where Minecraft parses with registry-aware ops.
 */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private static final Pattern RECIPE_FILE = Pattern.compile("data/([^/]+)/recipe/(.+)\\.json");
    private final HolderLookup.Provider registries;
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    public RecipeManager(HolderLookup.Provider registries) { this.registries = registries; }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return byName.values().stream().filter(h -> h.value().getType() == type).map(h -> (RecipeHolder<T>) h).toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        return getAllRecipesFor(type).stream().filter(h -> h.value().matches(input, level)).findFirst();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) { return Optional.ofNullable(byName.get(id)); }
    public Collection<RecipeHolder<?>> getOrderedRecipes() { return byName.values(); }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
        for (RecipeHolder<?> h : recipes) if (map.putIfAbsent(h.id(), h) != null) throw new IllegalStateException("Duplicate recipe ignored with ID " + h.id());
        byName = Collections.unmodifiableMap(map);
    }

    /** Reads a recipe through the serializer that its "type" names. */
    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json, HolderLookup.Provider registries) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) throw new IllegalArgumentException("Unknown recipe serializer " + type);
        return new RecipeHolder<>(id, serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow());
    }

    /** Host reload: replaces the recipes with every recipe file found on the class path; a broken file is logged and skipped. */
    public void loadFromClassPath() {
        Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>();
        try {
            for (URL root : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) scan(root, files);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list recipe files", e);
        }
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        files.forEach((id, json) -> {
            try {
                recipes.add(fromJson(id, json, registries));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        });
        replaceRecipes(recipes);
        LOGGER.info("Loaded {} recipes", recipes.size());
    }

    private static void scan(URL root, Map<ResourceLocation, JsonObject> out) throws IOException, URISyntaxException {
        if (root.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (!e.isDirectory()) read(e.getName(), jar.getInputStream(e), out);
                }
            }
        } else {
            Path dir = Path.of(root.toURI()).getParent();
            try (Stream<Path> paths = Files.walk(dir.resolve("data"))) {
                for (Path p : paths.filter(Files::isRegularFile).toList()) read(dir.relativize(p).toString().replace('\\', '/'), Files.newInputStream(p), out);
            }
        }
    }

    private static void read(String name, java.io.InputStream in, Map<ResourceLocation, JsonObject> out) throws IOException {
        Matcher m = RECIPE_FILE.matcher(name);
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            if (m.matches()) out.putIfAbsent(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)), JsonParser.parseReader(r).getAsJsonObject());
        } catch (JsonParseException | IllegalStateException e) {
            LOGGER.error("Couldn't parse data file {}", name, e);
        }
    }
}
