/*
 * Checks that connector blocks link mechanical crafters into a grid the crafting terminal can
 * find, that broken layouts give no grid, and that a recipe must fit that grid's cells. Each test
 * builds a TerminalRig in a fresh server and calls settle so the terminal has scanned. It then
 * asks CraftingTerminalNetwork.findCraftingGrid or the terminal block entity for the result. The
 * shape cases also check that the menu's isSupportedRecipeFor agrees with tryStartCraft, and that
 * a finished craft leaves only the unused iron in storage.
 */
package committee.nova.avaritia_singularity_stress.terminal;

import static committee.nova.avaritia_singularity_stress.terminal.TerminalRig.*;
import static org.junit.jupiter.api.Assertions.*;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.CraftingTerminalNetwork;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalBlockEntity.CraftResult;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalMenu;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapelessTableCraftingRecipe;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.createmod.catnip.math.Pointing;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;
import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** J10: connectors join crafters to the terminal; and the planner's shape and mirroring rules. */
class TerminalGridTest {

    @BeforeEach
    void server() {
        // Runs before every test, so each rig is built in the server TestHost.newServer starts
        // rather than in a world an earlier test changed.
        TestHost.newServer();
    }

    /**
     * No cogwheel or motor is placed, so these rigs only test how the grid is joined and never run
     * a craft. withNe adds the fourth crafter.
     */
    static TerminalRig unpowered(boolean withNe) {
        return new TerminalRig(new BlockPos(0, 64, 0), ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), false, withNe);
    }

    @Test
    void connectorsJoinTheGridWithRootAtOrigin() {
        // settle must run before the lookup, because the terminal only sees the grid after its
        // scan has had ticks to run.
        TerminalRig rig = unpowered(true).settle();
        var grid = CraftingTerminalNetwork.findCraftingGrid(rig.level, rig.terminal);
        assertNotNull(grid);
        assertEquals(rig.root, grid.root().getBlockPos());
        // Seen from the north, which is the side the crafters face, east lies to the left. So the
        // east crafter gets column -1 while the block above gets row 1, and ne combines both.
        assertEquals(Map.of(rig.root, Pair.of(0, 0), rig.east, Pair.of(-1, 0), rig.above, Pair.of(0, 1),
                rig.ne, Pair.of(-1, 1)), grid.coords());
        // With ne present there are four crafters, and the constructor puts one connector south of
        // each, so both counts are 4.
        assertEquals(4, rig.terminalBe().getCrafterCount());
        assertEquals(4, rig.terminalBe().getConnectorCount());
    }

    /**
     * Each case changes the three-crafter unpowered rig before settle, so the terminal's first
     * scan already sees the broken layout.
     */
    static Stream<Arguments> brokenLayouts() {
        // East is turned to point down, as the root does, so two crafters end the chain.
        Consumer<TerminalRig> twoRoots = rig -> rig.crafter(rig.east, Pointing.DOWN, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get());
        // The root now points up into above, which points down into the root, so the two form a
        // cycle.
        Consumer<TerminalRig> loop = rig -> rig.crafter(rig.root, Pointing.UP, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get());
        // Only the connector behind east is removed. The other two crafters stay linked.
        Consumer<TerminalRig> missingConnector = rig -> rig.set(rig.east.south(), Blocks.AIR.defaultBlockState());
        Consumer<TerminalRig> wrongSide = rig -> {
            // Every crafter's connector removed; the terminal's chain now ends west of the root.
            for (BlockPos p : rig.crafters) rig.set(p.south(), Blocks.AIR.defaultBlockState());
            // The new chain runs north from west of the terminal and reaches the root from its
            // west side, not from the south where the working layout joins it.
            rig.connector(rig.terminal.west(), Direction.NORTH);
            rig.connector(rig.root.south().west(), Direction.NORTH);
            rig.connector(rig.root.west(), Direction.NORTH);
        };
        return Stream.of(Arguments.of("two roots", twoRoots), Arguments.of("loop", loop),
                Arguments.of("missing connector", missingConnector), Arguments.of("wrong side", wrongSide));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("brokenLayouts")
    void brokenLayoutsGiveNoGrid(String name, Consumer<TerminalRig> breakIt) {
        TerminalRig rig = unpowered(false);
        // The change must come before settle, or the scan would already have recorded the intact
        // grid.
        breakIt.accept(rig);
        rig.settle();
        assertNull(CraftingTerminalNetwork.findCraftingGrid(rig.level, rig.terminal));
        assertEquals(0, rig.terminalBe().getCrafterCount());
        // No recipe is registered under this id, yet INVALID_NETWORK is expected, so a broken
        // network is reported whatever recipe is asked for.
        assertEquals(CraftResult.INVALID_NETWORK, rig.terminalBe().tryStartCraft(id("any")));
    }

    /**
     * On the L-shaped grid root (0,0), east (-1,0), above (0,1) a shaped recipe must fit the cells as
     * drawn, or mirrored where the recipe accepts that; a shapeless one needs as many cells as
     * ingredients. The screen's list (isSupportedRecipeFor) and the craft agree.
     */
    static Stream<Arguments> shapes() {
        // The rig has cells root, east and above, with rows drawn top first and the left column
        // over east. " G" over "CR" puts gold on above, copper on east and redstone on root, so it
        // fits. "G " over "RC" needs a cell over east, so it fits only when mirrored, and
        // "no_mirror" fails. "IG"/"CR" needs four cells. Shapeless recipes fit on count alone:
        // three ingredients fit three cells and four do not.
        return Stream.of(
                Arguments.of(kineticRecipe("as_drawn", Items.EMERALD, false, " G", "CR"), Items.EMERALD),
                Arguments.of(kineticRecipe("mirrored", Items.EMERALD, true, "G ", "RC"), Items.EMERALD),
                Arguments.of(kineticRecipe("no_mirror", Items.EMERALD, false, "G ", "RC"), null),
                Arguments.of(kineticRecipe("full", Items.EMERALD, true, "IG", "CR"), null),
                Arguments.of(shapeless("three", Items.GOLD_INGOT, Items.COPPER_INGOT, Items.REDSTONE), Items.DIAMOND),
                Arguments.of(shapeless("four", Items.IRON_INGOT, Items.GOLD_INGOT, Items.COPPER_INGOT, Items.REDSTONE), null));
    }

    /**
     * Every shapeless case yields one diamond at tier 1, which is why the three-ingredient case
     * expects DIAMOND.
     */
    static RecipeHolder<?> shapeless(String path, Item... items) {
        NonNullList<Ingredient> ingredients = NonNullList.of(Ingredient.EMPTY,
                Stream.of(items).map(Ingredient::of).toArray(Ingredient[]::new));
        return new RecipeHolder<>(id(path), new ShapelessTableCraftingRecipe(ingredients, new ItemStack(Items.DIAMOND), 1));
    }

    @ParameterizedTest
    @MethodSource("shapes")
    void recipeShapeMustFitTheGrid(RecipeHolder<?> holder, Item product) {
        // Powered with no ne crafter, so the grid is the three-cell L.
        TerminalRig rig = new TerminalRig(new BlockPos(0, 64, 0), ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), true, false);
        // One of each item. Every recipe that fits uses gold, copper and redstone, so only iron
        // should remain afterwards.
        rig.fill(rig.storage, Items.IRON_INGOT, Items.GOLD_INGOT, Items.COPPER_INGOT, Items.REDSTONE);
        // Recipes are replaced before settle so the terminal's scan and the screen's list both see
        // them.
        recipes(holder);
        rig.settle();
        assertEquals(product != null, ExtremeCraftingTerminalMenu.isSupportedRecipeFor(holder.value(),
                rig.level.registryAccess(), rig.terminalBe()));
        CraftResult result = rig.terminalBe().tryStartCraft(holder.id());
        if (product == null) {
            assertEquals(CraftResult.GRID_MISMATCH, result);
            // A rejected craft must draw nothing, so all four items are still counted.
            assertEquals(4, rig.counts(rig.storage).size());
            return;
        }
        assertEquals(CraftResult.STARTED, result);
        // At most 600 ticks. On failure the message shows what reached the output chest.
        assertTrue(tickUntil(() -> rig.craftDone(product), 600), rig.counts(rig.output).toString());
        assertEquals(List.of(Items.IRON_INGOT), List.copyOf(rig.counts(rig.storage).keySet()));
    }
}
