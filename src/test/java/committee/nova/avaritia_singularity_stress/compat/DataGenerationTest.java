/*
 * Starts a host server, runs the mod's data generation once into a class-wide temporary directory,
 * then parses the generated JSON with Gson and checks blockstate variants, model parents, language
 * keys, loot tables and tags. The json, variant and rot helpers resolve paths under that output
 * root, so every test reads the same files that generate wrote in @BeforeAll. The last test also
 * checks the generated names and loot tables against the live block and item registries, which
 * ties the output to what is actually registered.
 */
package committee.nova.avaritia_singularity_stress.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import committee.nova.avaritia_singularity_stress.TestHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import host.HostLauncher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J32: the data run writes, through the mod's providers, blockstates, models, lang, loot tables and tags. */
class DataGenerationTest {
    /**
     * Namespace used to build every asset and data path and every expected resource id.
     */
    private static final String NS = "avaritia_singularity_stress";
    @TempDir
    static Path out;

    @BeforeAll
    static void generate() throws Exception {
        // The server is created before the data run, and the last test reads BuiltInRegistries in
        // the same JVM.
        TestHost.newServer();
        HostLauncher.runData(out);
    }

    /**
     * Reads a file relative to the output root and parses it as a JSON object; a missing file
     * fails with an IOException, and a non-object root fails in getAsJsonObject.
     */
    private static JsonObject json(String path) throws IOException {
        return JsonParser.parseString(Files.readString(out.resolve(path))).getAsJsonObject();
    }

    /**
     * Looks up the "variants" map of a block's blockstate file and returns the entry for a key
     * such as "facing=east"; an absent key yields null, so the rot call that follows fails the
     * test.
     */
    private static JsonObject variant(String block, String key) throws IOException {
        return json("assets/" + NS + "/blockstates/" + block + ".json").getAsJsonObject("variants").getAsJsonObject(key);
    }

    /**
     * Blockstate JSON omits zero rotations, so a missing axis reads as 0: a variant {"model": ...,
     * "y": 90} gives x = 0 and y = 90.
     */
    private static int rot(JsonObject variant, String axis) {
        return variant.has(axis) ? variant.get(axis).getAsInt() : 0;
    }

    @Test
    void writesBlockstatesModelsLangLootAndTags() throws IOException {
        JsonObject stabilizer = json("assets/" + NS + "/blockstates/singularity_stabilizer.json").getAsJsonObject("variants");
        // One variant per axis value; axis=y must use the base block model with no rotation.
        assertEquals(3, stabilizer.size());
        assertEquals(NS + ":block/singularity_stabilizer", stabilizer.getAsJsonObject("axis=y").get("model").getAsString());
        // The crafter's block model sits in its own subfolder as block.json, not as a flat file
        // named after the block.
        assertTrue(Files.isRegularFile(out.resolve("assets/" + NS + "/models/block/extreme_mechanical_crafter/block.json")));
        assertEquals("minecraft:block/cube", json("assets/" + NS + "/models/block/machine/compressor/kinetic_neutron_compressor.json")
                .get("parent").getAsString());
        // The stabilizer's item model takes its rotor sub-model as parent, not the full block
        // model.
        assertEquals(NS + ":block/singularity_stabilizer/rotor", json("assets/" + NS + "/models/item/singularity_stabilizer.json")
                .get("parent").getAsString());
        JsonObject en = json("assets/" + NS + "/lang/en_us.json");
        // Both language files must define exactly the same key set, so a key added to only one of
        // them fails here.
        assertEquals(en.keySet(), json("assets/" + NS + "/lang/zh_cn.json").keySet());
        assertEquals("QC loss suppressed", en.get(NS + ".jade.stabilizer").getAsString());
        JsonObject loot = json("data/" + NS + "/loot_table/blocks/wireless_item_funnel.json");
        assertEquals(NS + ":wireless_item_funnel", loot.getAsJsonArray("pools").get(0).getAsJsonObject()
                .getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString());
        // Compared on the array's text, so the id may appear anywhere in the tag's values.
        assertTrue(json("data/minecraft/tags/block/mineable/pickaxe.json").getAsJsonArray("values").toString()
                .contains(NS + ":singularity_stabilizer"));
        assertEquals(2, json("data/" + NS + "/tags/item/wireless_stress_bridges.json").getAsJsonArray("values").size());
        // The mod also adds entries to Create's casing tag, not only to tags in its own namespace.
        assertTrue(json("data/create/tags/item/casing.json").getAsJsonArray("values").toString().contains(NS + ":blaze_cube_casing"));
    }

    /** Horizontal machines turn by facing; the drill tilts then turns; the stabilizer maps its axis. */
    @ParameterizedTest
    @CsvSource({
            "kinetic_neutron_collector, facing=north, 0, 0", "elite_kinetic_neutron_compressor, facing=east, 0, 90",
            "extreme_smithing_crafter, 'facing=south,pointing=left', 0, 180",
            "blaze_cube_crafter, 'facing=west,pointing=up', 0, 270",
            "extreme_drill, facing=up, 0, 0", "extreme_drill, facing=down, 180, 0", "extreme_drill, facing=west, 90, 270",
            "extreme_water_wheel, facing=south, 90, 180", "singularity_rotation_speed_controller, axis=x, 0, 90",
            "singularity_rotation_speed_controller, axis=z, 0, 0",
            "singularity_stabilizer, axis=x, 90, 90", "singularity_stabilizer, axis=z, 90, 180"})
    void variantRotations(String block, String key, int x, int y) throws IOException {
        // Each CSV row gives block, variant key, and expected x and y rotation; for example,
        // extreme_drill facing=west is tilted x = 90, then turned y = 270.
        JsonObject v = variant(block, key);
        assertEquals(x, rot(v, "x"), block + " " + key);
        assertEquals(y, rot(v, "y"), block + " " + key);
    }

    /** Every generated item model whose parent is a generated machine model finds that model (the two paths must agree). */
    @Test
    void machineItemModelsPointAtWrittenBlockModels() throws IOException {
        List<String> parents = new ArrayList<>();
        try (Stream<Path> items = Files.list(out.resolve("assets/" + NS + "/models/item"))) {
            for (Path p : items.toList()) {
                JsonObject model = JsonParser.parseString(Files.readString(p)).getAsJsonObject();
                // Only parents under the machine block folder are collected; item models with
                // other parents, or with no parent, are skipped.
                if (model.has("parent") && model.get("parent").getAsString().startsWith(NS + ":block/machine/")) {
                    parents.add(model.get("parent").getAsString());
                }
            }
        }
        // Exactly eight item models point at machine models, so adding or removing a machine item
        // changes this count.
        assertEquals(8, parents.size());
        for (String parent : parents) {
            // The parent id is turned into a file path by dropping the namespace and its colon:
            // "ns:block/machine/x" becomes models/block/machine/x.json.
            assertTrue(Files.isRegularFile(out.resolve("assets/" + NS + "/models/" + parent.substring(NS.length() + 1) + ".json")), parent);
        }
    }

    /** Each registered block and item of the mod has its name in both languages; each loot table drops its own block. */
    @Test
    void everyBlockAndItemIsNamedAndLootDropsItself() throws IOException {
        JsonObject en = json("assets/" + NS + "/lang/en_us.json");
        JsonObject zh = json("assets/" + NS + "/lang/zh_cn.json");
        // Walks all registered items, block items included, and keeps only those in the mod's
        // namespace.
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (!id.getNamespace().equals(NS)) continue;
            String key = BuiltInRegistries.ITEM.get(id).getDescriptionId();
            assertTrue(en.has(key) && zh.has(key), key);
        }
        try (Stream<Path> tables = Files.list(out.resolve("data/" + NS + "/loot_table/blocks"))) {
            List<Path> list = tables.toList();
            // The generated block loot tables are pinned at fifteen files.
            assertEquals(15, list.size());
            for (Path p : list) {
                // The file name without ".json" is the block's path and is expected as the dropped
                // item's id.
                String block = p.getFileName().toString().replace(".json", "");
                JsonArray pools = JsonParser.parseString(Files.readString(p)).getAsJsonObject().getAsJsonArray("pools");
                assertEquals(NS + ":" + block, pools.get(0).getAsJsonObject().getAsJsonArray("entries").get(0)
                        .getAsJsonObject().get("name").getAsString());
                // Each table must also belong to a registered block, so a table left over for a
                // block that is no longer registered fails.
                assertTrue(BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath(NS, block)), block);
            }
        }
    }
}
