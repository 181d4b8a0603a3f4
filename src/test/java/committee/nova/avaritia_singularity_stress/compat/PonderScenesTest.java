/*
 * Checks the Ponder integration on a freshly started server. The mod's English lang file is
 * generated once into a temporary directory and becomes the reference for the text keys every
 * compiled scene must show. One test walks every registered scene and tag through PonderIndex. The
 * others call GeneratedPonderSupport helpers straight into an empty PonderScene and read back the
 * instructions they appended, by position. The static lang field is shared by all tests and is
 * filled only by start, which JUnit runs before any of them.
 */
package committee.nova.avaritia_singularity_stress.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.simibubi.create.content.logistics.funnel.FunnelBlock;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.init.provider.ModLanguageProvider;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;
import committee.nova.avaritia_singularity_stress.ponder.ASPonderPlugin;
import committee.nova.avaritia_singularity_stress.ponder.AvaritiaPonderScenes;
import committee.nova.avaritia_singularity_stress.ponder.generated.GeneratedPonderAttribution;
import committee.nova.avaritia_singularity_stress.ponder.generated.GeneratedPonderPlugin;
import committee.nova.avaritia_singularity_stress.ponder.generated.GeneratedPonderSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderSceneBuilder;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.PackOutput;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J29 and D6: both Ponder plugins register their scenes and tags; each scene's texts match the lang keys. */
class PonderScenesTest {
    /**
     * Namespace used for resource ids, for the lang key prefixes and for the path of the generated
     * lang file.
     */
    private static final String NS = "avaritia_singularity_stress";
    /**
     * Parsed en_us.json from ModLanguageProvider; it is written once in start and only read
     * afterwards.
     */
    private static JsonObject lang;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // The server comes up first so the mod's registries and Ponder plugins are in place before
        // the provider or any test reads them.
        TestHost.newServer();
        // run returns a future; join blocks until the file is written, so the read on the next
        // line never sees a missing or partial file.
        new ModLanguageProvider(new PackOutput(dir)).run(CachedOutput.NO_CACHE).join();
        lang = JsonParser.parseString(Files.readString(dir.resolve("assets/" + NS + "/lang/en_us.json"))).getAsJsonObject();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(NS, path);
    }

    /**
     * A scene with no world, tags or title, used only to collect instructions: each builder call
     * appends to getInstructions(), and the tests index that list in call order.
     */
    private static PonderScene emptyScene() {
        return new PonderScene(NS, null, List.of(), null, null);
    }

    /**
     * For every scene of every registered component, the scene's header key must exist, and its
     * shown text keys must equal exactly the lang keys under its prefix that start with text_.
     */
    @Test
    void everyStoryboardAddsOneTextPerLangKeyAndTagsAreRegistered() {
        assertTrue(PonderIndex.getPlugins().contains(ASPonderPlugin.INSTANCE));
        assertTrue(PonderIndex.getPlugins().stream().anyMatch(GeneratedPonderPlugin.class::isInstance));
        Set<String> sceneIds = new TreeSet<>();
        for (ResourceLocation component : PonderIndex.getSceneAccess().getEntries().keySet()) {
            for (PonderScene scene : PonderIndex.getSceneAccess().compile(component)) {
                // For scene blaze_cube_casing the prefix is
                // avaritia_singularity_stress.ponder.blaze_cube_casing. and the expected keys are
                // those beginning with that prefix followed by text_.
                String prefix = NS + ".ponder." + scene.getId().getPath() + ".";
                assertTrue(lang.has(prefix + "header"), prefix + "header");
                // TreeSet makes the comparison ignore the order in which texts appear, and sorts
                // the failure message.
                Set<String> expected = lang.keySet().stream().filter(k -> k.startsWith(prefix + "text_")).collect(Collectors.toCollection(TreeSet::new));
                Set<String> shown = scene.getTexts().stream().map(t -> t.key).collect(Collectors.toCollection(TreeSet::new));
                assertEquals(expected, shown, component + " -> " + scene.getId());
                // The size check catches a key shown twice, which the set comparison would hide:
                // two texts sharing text_1 give a shown set of size 1 but a text list of size 2.
                assertEquals(expected.size(), scene.getTexts().size());
                sceneIds.add(scene.getId().getPath());
            }
        }
        // The exact set of scene paths from both plugins; adding, removing or renaming any scene
        // must update it.
        assertEquals(Set.of("blaze_cube_casing", "crystal_matrix_casing", "extreme_mechanical_crafter", "extreme_smithing_crafter",
                "singularity_rotation_speed_controller", "warp_tunnel_scene_1", "warp_tunnel_s_47ed8", "wireless_item_funnel",
                "wireless_stress_bridge_receiver_scene_1", "wireless_stress_bridge_receiver_s_12fbb",
                "wireless_stress_bridge_receiver_s_1b2c1"), sceneIds);
        var tags = PonderIndex.getTagAccess();
        assertTrue(tags.getListedTags().contains(AvaritiaPonderScenes.TAG_AVARITIA));
        // The avaritia tag must be listed and must include the warp tunnel component.
        assertTrue(tags.getComponents(AvaritiaPonderScenes.TAG_AVARITIA).contains(id("warp_tunnel")));
        assertTrue(tags.getTags().containsKey(GeneratedPonderAttribution.tag()));
        assertTrue(tags.getComponents(GeneratedPonderAttribution.tag()).containsAll(List.of(id("extreme_smithing_crafter"),
                id("wireless_item_funnel"), id("wireless_stress_bridge_receiver"))));
        // The tag's localized name must be the string the lang provider wrote, so both come from
        // the same source.
        assertEquals(lang.get(NS + ".ponder.tag.avaritia").getAsString(), tags.getLocalization().get(NS + ".ponder.tag.avaritia"));
    }

    /** The casing scene right-clicks with the casing that the encased cog names, then swaps in the encased cog along X. */
    @Test
    void casingSceneUsesTheEncasedBlocksCasing() {
        // getFirst relies on blaze_cube_casing being the first scene compiled for the encased
        // cogwheel's item id; the next line checks that.
        PonderScene scene = PonderIndex.getSceneAccess().compile(BuiltInRegistries.ITEM.getKey(ModItems.BLAZE_CUBE_ENCASED_COGWHEEL.get())).getFirst();
        assertEquals(id("blaze_cube_casing"), scene.getId());
        // The first Input instruction is taken to be the casing click.
        PonderInstruction.Input click = scene.getInstructions().stream().filter(PonderInstruction.Input.class::isInstance)
                .map(PonderInstruction.Input.class::cast).findFirst().orElseThrow();
        assertTrue(click.rightClick);
        assertEquals(ModItems.BLAZE_CUBE_CASING.get(), click.item.getItem());
        // The first SetBlocks instruction is taken to be the swap to the encased cog.
        BlockState placed = scene.getInstructions().stream().filter(PonderInstruction.SetBlocks.class::isInstance)
                .map(i -> ((PonderInstruction.SetBlocks) i).state()).findFirst().orElseThrow();
        assertEquals(ModBlocks.BLAZE_CUBE_ENCASED_COGWHEEL.get(), placed.getBlock());
        assertEquals(Direction.Axis.X, placed.getValue(BlockStateProperties.AXIS));
        assertTrue(scene.isFinished());
    }

    /** setBlock: known state values apply, unknown ones are dropped, NBT merges, a link name makes an independent section. */
    @Test
    void setBlockAppliesStateNbtAndLink() {
        PonderScene scene = emptyScene();
        GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
        // facing and extracting are real properties and parse. no_such is not a property and is
        // ignored. waterlogged is given maybe, which is not a boolean, so the default false
        // remains. The two corners select two blocks, {Frequency:7} becomes an NBT step, up is the
        // fade direction and funnels is the link name.
        GeneratedPonderSupport.setBlock(new PonderSceneBuilder(scene), context, NS + ":wireless_item_funnel",
                Map.of("facing", "down", "extracting", "true", "no_such", "x", "waterlogged", "maybe"),
                new BlockPos(1, 1, 1), new BlockPos(2, 1, 1), "{Frequency:7}", false, false, "up", 20, 1, false, "funnels", "down");
        // setBlock appends SetBlocks, then ModifyBlockEntityNBT, then ShowSection; these
        // assertions depend on that order.
        var set = (PonderInstruction.SetBlocks) scene.getInstructions().get(0);
        assertEquals(Direction.DOWN, set.state().getValue(BlockStateProperties.FACING));
        assertEquals(true, set.state().getValue(FunnelBlock.EXTRACTING));
        assertEquals(false, set.state().getValue(BlockStateProperties.WATERLOGGED));
        assertEquals(2, set.selection().positions().size());
        // Feeding an empty tag through the recorded consumer shows what the merge adds.
        CompoundTag nbt = new CompoundTag();
        ((PonderInstruction.ModifyBlockEntityNBT) scene.getInstructions().get(1)).consumer().accept(nbt);
        assertEquals(7, nbt.getInt("Frequency"));
        var show = (PonderInstruction.ShowSection) scene.getInstructions().get(2);
        assertEquals(Direction.UP, show.fadeInDirection());
        // The section's link is stored in the context under the name that was passed, so later
        // steps can refer to it by that name.
        assertEquals(show.link(), context.links().get("funnels"));
        assertEquals(1, context.shown().size());
    }

    /** A missing structure file places and shows nothing; bad SNBT is an error naming the scene data. */
    @Test
    void missingStructureShowsNothingAndBadSnbtFails() {
        PonderScene scene = emptyScene();
        PonderSceneBuilder builder = new PonderSceneBuilder(scene);
        GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
        // none.nbt does not exist, so no instructions are added and no link named x is recorded.
        GeneratedPonderSupport.showExtraStructure(builder, context, id("ponder/generated/none.nbt"), BlockPos.ZERO, 90,
                false, false, false, "down", 20, 1, false, "x", "down");
        assertTrue(scene.getInstructions().isEmpty());
        assertTrue(context.links().isEmpty());
        // {Broken: is unterminated SNBT, so parsing it fails with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> GeneratedPonderSupport.modifyBlockEntity(builder, Map.of(), "{Broken:",
                null, BlockPos.ZERO, BlockPos.ZERO));
    }

    /** Controls carry the click, the item and its SNBT as custom data; outlines and texts take their palette by name. */
    @Test
    void controlsTextAndOutline() {
        PonderScene scene = emptyScene();
        PonderSceneBuilder builder = new PonderSceneBuilder(scene);
        // left selects a left click. The two trailing true flags come back as whileSneaking and
        // whileCTRL. The SNBT ends up in the item's CUSTOM_DATA component.
        GeneratedPonderSupport.showControls(builder, Vec3.ZERO, "up", 20, "left", NS + ":wireless_frequency_card", "{Frequency:3}", true, true);
        GeneratedPonderSupport.showText(builder, "a", Vec3.ZERO, 20, "green", false);
        // A null palette name is accepted; b is placed near its target.
        GeneratedPonderSupport.showText(builder, "b", Vec3.ZERO, 20, null, true);
        GeneratedPonderSupport.highlightSection(builder, "Red", BlockPos.ZERO, new BlockPos(1, 0, 0), 30);
        GeneratedPonderSupport.highlightSection(builder, "plaid", BlockPos.ZERO, BlockPos.ZERO, 30);
        var input = (PonderInstruction.Input) scene.getInstructions().get(0);
        assertTrue(input.leftClick && !input.rightClick && input.whileSneaking && input.whileCTRL);
        assertEquals(ModItems.WIRELESS_FREQUENCY_CARD.get(), input.item.getItem());
        assertEquals(3, input.item.get(DataComponents.CUSTOM_DATA).copyTag().getInt("Frequency"));
        var a = (PonderInstruction.Text) scene.getInstructions().get(1);
        var b = (PonderInstruction.Text) scene.getInstructions().get(2);
        assertEquals(PonderPalette.GREEN, a.color);
        assertTrue(!a.nearTarget && b.nearTarget);
        // Text keys count up from text_1 in call order; on this untitled scene they fall under
        // missing_title.
        assertEquals(List.of(NS + ".ponder.missing_title.text_1", NS + ".ponder.missing_title.text_2"), List.of(a.key, b.key));
        // The palette name Red matches despite its capital letter, and the two corners give a
        // two-block outline.
        assertEquals(PonderPalette.RED, ((PonderInstruction.Outline) scene.getInstructions().get(3)).color());
        assertEquals(2, ((PonderInstruction.Outline) scene.getInstructions().get(3)).selection().positions().size());
        assertInstanceOf(PonderInstruction.Outline.class, scene.getInstructions().get(4));
        // plaid names no palette, and the outline falls back to white.
        assertEquals(PonderPalette.WHITE, ((PonderInstruction.Outline) scene.getInstructions().get(4)).color());
    }
}
