/*
 * Drives the extreme crafters in one shared server level with one shared player, both created in
 * start. Each test builds its rig at its own x column (0, 10, 20, 30, 40/42, 50, 60), so the rigs
 * never touch. Rigs are built with CrafterRig: crafters facing north, a motor-driven cogwheel, a
 * chest below, and item handlers for input and output. TestHost.tick then runs the crafting. The
 * recipe-order test swaps the whole recipe set and restores it in finally, because other tests
 * need the t1_* recipes from the data pack.
 */
package committee.nova.avaritia_singularity_stress.crafter;

import static committee.nova.avaritia_singularity_stress.crafter.CrafterRig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.edgeInteraction.EdgeInteractionBehaviour;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity.Phase;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeRecipeGridHandler;
import committee.nova.avaritia_singularity_stress.content.recipes.BlazeCubeCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticSmithingInput;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticSmithingRecipe;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModExtremeRecipeTypes;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapedTableCraftingRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.math.Pointing;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.IItemHandler;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J2–J6: the extreme crafters on the stand-in host, with the recipes of src/test/resources/data/avaritia_singularity_stress_test/recipe/t1_*.json. */
class CrafterJobsTest {
    /**
     * Joined at z -5, north of rigs that sit at z 0, which is the side the crafters' fronts face.
     */
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        TestHost.newServer();
        player = TestHost.joinPlayer(new BlockPos(0, 64, -5));
    }

    /**
     * Looks up a crafter block by its path in the mod namespace, e.g. blaze_cube_crafter.
     */
    static Block block(String kind) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", kind));
    }

    /**
     * Takes a full id such as minecraft:diamond.
     */
    static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    /** J2 (and J4 on the real path): both t1_kinetic_grid and t1_blaze_grid match "RE/CG"; each kind crafts its own. */
    @ParameterizedTest
    @CsvSource({"extreme_mechanical_crafter, 0, minecraft:netherite_ingot, 2",
            "extreme_smithing_crafter, 10, minecraft:netherite_ingot, 2",
            "blaze_cube_crafter, 20, minecraft:diamond, 3"})
    void poweredGridCraftsIntoTheInventoryTheRootPointsAt(String kind, int x, String result, int count) {
        // Each row gives the crafter kind, its x column and the expected output: 2 netherite
        // ingots for the two kinetic-recipe kinds, 3 diamonds for the blaze kind. These match the
        // counts checked in threeRecipeTypesLoadFromDataAndMatch.
        Block block = block(kind);
        BlockPos root = new BlockPos(x, 64, 0);
        chest(root.below());
        power(root);
        // Root C at (0,0) is turned by the wrench to point down into the chest; G right of it
        // (west) points left into it; R above the root and E above G point down.
        List<ExtremeMechanicalCrafterBlockEntity> grid = List.of(crafter(root, block, Pointing.LEFT),
                crafter(root.west(), block, Pointing.LEFT), crafter(root.above(), block, Pointing.DOWN),
                crafter(root.west().above(), block, Pointing.DOWN));
        TestHost.tick(2);
        // A nonzero speed after two ticks shows the cogwheel meshes with the root and the grid is
        // powered.
        assertNotEquals(0, grid.getFirst().getSpeed());

        // Clicking the front with two copper ingots inserts one, which leaves one in hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COPPER_INGOT, 2));
        player.gameMode.useItemOn(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, front(root));
        assertEquals(1, player.getMainHandItem().getCount());
        player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());
        player.gameMode.useItemOn(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, front(root));
        assertEquals(Pointing.DOWN, level().getBlockState(root).getValue(ExtremeMechanicalCrafterBlock.POINTING));
        // The wrench changes only where the root points; the copper inserted before stays in its
        // slot.
        assertEquals(Items.COPPER_INGOT, grid.getFirst().getInventory().getItem(0).getItem());
        assertTrue(handler(root.west()).insertItem(0, new ItemStack(Items.GOLD_INGOT), false).isEmpty());
        assertTrue(handler(root.above()).insertItem(0, new ItemStack(Items.REDSTONE), false).isEmpty());
        // With three of the four crafters filled, the group stays idle.
        assertEquals(Phase.IDLE, grid.getFirst().getPhase());
        assertTrue(handler(root.west().above()).insertItem(0, new ItemStack(Items.EMERALD), false).isEmpty());
        // Crafting starts only once the last crafter of the grid receives its item.
        assertNotEquals(Phase.IDLE, grid.getFirst().getPhase());

        // 600 ticks leave room for the whole craft; at the end every crafter must be idle and
        // empty, with its grouped grid cleared.
        TestHost.tick(600);
        ItemStack out = handler(root.below()).getStackInSlot(0);
        assertEquals(item(result), out.getItem());
        assertEquals(count, out.getCount());
        for (ExtremeMechanicalCrafterBlockEntity crafter : grid) {
            assertEquals(Phase.IDLE, crafter.getPhase());
            assertTrue(crafter.getInventory().getItem(0).isEmpty());
            assertTrue(crafter.getGroupedItems().grid.isEmpty());
        }
    }

    /** J3: a wrench on the edge between two crafters links their inputs, as Create's edge handler calls the behaviour. */
    @Test
    void wrenchLinksSameKindInputsAndNeverABlazeCrafter() {
        // mech sits between the smithing crafter to the west and the blaze crafter to the east.
        BlockPos pos = new BlockPos(30, 64, 0);
        ExtremeMechanicalCrafterBlockEntity mech = crafter(pos, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.UP);
        ExtremeMechanicalCrafterBlockEntity smith = crafter(pos.west(), ModBlocks.EXTREME_SMITHING_CRAFTER.get(), Pointing.UP);
        ExtremeMechanicalCrafterBlockEntity blaze = crafter(pos.east(), ModBlocks.BLAZE_CUBE_CRAFTER.get(), Pointing.UP);
        player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());

        // An edge on the south face toward the west links mech to smith; the same edge toward the
        // east, to the blaze crafter, is refused.
        assertTrue(wrenchEdge(mech, Direction.SOUTH, Direction.WEST));
        assertFalse(wrenchEdge(mech, Direction.SOUTH, Direction.EAST));
        // The refused blaze crafter stays controller of an input group holding only itself.
        assertTrue(blaze.getInput().isController());
        assertEquals(1, blaze.getInput().getData().size());
        // Mechanical and smithing share one group: two items given to either fill both slots.
        assertNotEquals(mech.getInput().isController(), smith.getInput().isController());
        // The handler of either member exposes both slots; inserting one dirt into each slot puts
        // one item in each crafter and none in the blaze crafter.
        IItemHandler group = handler(pos.west());
        assertEquals(2, group.getSlots());
        for (int i = 0; i < 2; i++) group.insertItem(i, new ItemStack(Items.DIRT), false);
        assertFalse(mech.getInventory().getItem(0).isEmpty());
        assertFalse(smith.getInventory().getItem(0).isEmpty());
        assertTrue(blaze.getInventory().getItem(0).isEmpty());
    }

    /** What Create's edge interaction handler does on a click with the required item: test, then link. */
    static boolean wrenchEdge(ExtremeMechanicalCrafterBlockEntity crafter, Direction face, Direction direction) {
        EdgeInteractionBehaviour edge = BlockEntityBehaviour.get(crafter, EdgeInteractionBehaviour.TYPE);
        // An empty requiredItem means any held item is accepted. A failed item check or
        // connectivity check returns false before the callback runs, just as a refused click links
        // nothing.
        if (!edge.requiredItem.map(player.getMainHandItem()::is).orElse(true)
                || !edge.connectivityPredicate.test(level(), crafter.getBlockPos(), face, direction)) return false;
        edge.connectionCallback.apply(level(), crafter.getBlockPos(), crafter.getBlockPos().relative(direction));
        return true;
    }

    /** J4: what each crafter kind takes from one recipe set (K kinetic, B blaze cube, Tn Avaritia table of tier n, T0 no tier); "-" nothing. */
    @ParameterizedTest
    @CsvSource({"K B T1, K, B", "B T1, B, B", "T2, T2, T2", "T0, T0, T0", "T3, T3, -", "K, K, -"})
    void eachKindTakesItsRecipesInItsOrder(String recipes, String mechExpected, String blazeExpected) {
        // Snapshot of the current recipes, restored in finally.
        RecipeManager manager = level().getRecipeManager();
        List<RecipeHolder<?>> before = new ArrayList<>(manager.getOrderedRecipes());
        ExtremeMechanicalCrafterBlockEntity mech = crafter(new BlockPos(40, 64, 0), ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.UP);
        ExtremeMechanicalCrafterBlockEntity blaze = crafter(new BlockPos(42, 64, 0), ModBlocks.BLAZE_CUBE_CRAFTER.get(), Pointing.UP);
        // A one-slot pattern of a single stone, shared by every recipe built below, so every
        // recipe matches the same grid and only type and order decide which one wins.
        ShapedRecipePattern pattern = ShapedRecipePattern.of(Map.of('#', Ingredient.of(Items.STONE)), "#");
        List<RecipeHolder<?>> set = new ArrayList<>();
        for (String name : recipes.split(" ")) {
            // The result's count names the recipe that made it.
            ItemStack result = new ItemStack(Items.EMERALD, NAMES.indexOf(name) + 1);
            Recipe<?> recipe = switch (name.charAt(0)) {
                case 'K' -> new ExtremeKineticCraftingRecipe("", CraftingBookCategory.MISC, pattern, result, true, true);
                case 'B' -> new BlazeCubeCraftingRecipe("", CraftingBookCategory.MISC, pattern, result, true, true);
                // Any other name is a table recipe whose tier is its digit: T3 gives 3, T0 gives
                // 0.
                default -> new ShapedTableCraftingRecipe(pattern, result, name.charAt(1) - '0', true);
            };
            set.add(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("t1", name.toLowerCase()), recipe));
        }
        // Reading the rows: the mechanical crafter takes K before B before tables and also accepts
        // T0, T2 and T3. The blaze crafter takes B first, accepts T0 and T2, and takes nothing
        // from a set holding only T3 or only K.
        try {
            // replaceRecipes replaces the whole set, so without the restore in finally the t1_*
            // data recipes would be gone for the other tests.
            manager.replaceRecipes(set);
            assertEquals(mechExpected, craftOneStone(mech));
            assertEquals(blazeExpected, craftOneStone(blaze));
        } finally {
            manager.replaceRecipes(before);
        }
    }

    /** J5: each of the mod's three recipe types is read from its t1_*.json through its serializer and found by its type for its grid. */
    @Test
    void threeRecipeTypesLoadFromDataAndMatch() {
        RecipeManager manager = level().getRecipeManager();
        // The 2x2 grid, row by row, is redstone, emerald / copper, gold: the RE/CG pattern both
        // grid recipes use.
        CraftingInput grid = CraftingInput.of(2, 2, List.of(new ItemStack(Items.REDSTONE), new ItemStack(Items.EMERALD),
                new ItemStack(Items.COPPER_INGOT), new ItemStack(Items.GOLD_INGOT)));
        RecipeHolder<ExtremeKineticCraftingRecipe> kinetic = manager.getRecipeFor(
                ModExtremeRecipeTypes.EXTREME_KINETIC_CRAFTING_TYPE.get(), grid, level()).orElseThrow();
        assertEquals(t1("t1_kinetic_grid"), kinetic.id());
        assertTrue(kinetic.value().acceptsMirrored());
        assertEquals(2, kinetic.value().getResultItem(null).getCount());
        RecipeHolder<BlazeCubeCraftingRecipe> blaze = manager.getRecipeFor(
                ModExtremeRecipeTypes.BLAZE_CUBE_CRAFTING_TYPE.get(), grid, level()).orElseThrow();
        assertEquals(t1("t1_blaze_grid"), blaze.id());
        assertFalse(blaze.value().acceptsMirrored());
        assertEquals(3, blaze.value().getResultItem(null).getCount());
        // Template copper, base diamond pickaxe, then three netherite additions.
        ExtremeKineticSmithingInput smithing = new ExtremeKineticSmithingInput(new ItemStack(Items.COPPER_INGOT),
                new ItemStack(Items.DIAMOND_PICKAXE), new ItemStack(Items.NETHERITE_INGOT),
                new ItemStack(Items.NETHERITE_INGOT), new ItemStack(Items.NETHERITE_INGOT));
        RecipeHolder<ExtremeKineticSmithingRecipe> smith = manager.getRecipeFor(
                ModExtremeRecipeTypes.EXTREME_KINETIC_SMITHING_TYPE.get(), smithing, level()).orElseThrow();
        assertEquals(t1("t1_kinetic_smithing"), smith.id());
        assertEquals(item("avaritia_singularity_stress:extreme_drill"), smith.value().getResultItem(level().registryAccess()).getItem());
    }

    /**
     * The test data pack's namespace, where the t1_*.json recipes live.
     */
    static ResourceLocation t1(String path) {
        return ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress_test", path);
    }

    /**
     * J6: five smithing crafters in a plus (template left of the base, additions above, right of and
     * below it) craft the mod's kinetic smithing recipe (copper template) and Avaritia's extreme
     * smithing recipe (gold template).
     */
    @ParameterizedTest
    @CsvSource({"minecraft:copper_ingot, 50, avaritia_singularity_stress:extreme_drill, 1",
            "minecraft:gold_ingot, 60, minecraft:emerald, 5"})
    void smithingCrafterCraftsSmithingRecipes(String template, int x, String result, int count) {
        // Stacks are compared through toString because ItemStack does not implement value
        // equality.
        assertEquals(List.of(new ItemStack(item(result), count).toString()), smithPlus(ModBlocks.EXTREME_SMITHING_CRAFTER.get(),
                new BlockPos(x, 64, 0), item(template)));
    }

    /** Builds the plus, fills it through the crafters' item handlers, runs it and returns what reached the chest. */
    static List<String> smithPlus(Block block, BlockPos root, Item template) {
        // The root is the lower arm of the plus and the center sits above it. Following
        // CrafterRig's front view, RIGHT on the east arm and LEFT on the west arm both point at
        // the center, the top and center point down, and the root points down into the chest.
        BlockPos center = root.above();
        chest(root.below());
        power(root);
        crafter(root, block, Pointing.DOWN);
        crafter(center, block, Pointing.DOWN);
        crafter(center.above(), block, Pointing.DOWN);
        crafter(center.east(), block, Pointing.RIGHT);
        crafter(center.west(), block, Pointing.LEFT);
        // Two ticks let the kinetic network give the crafters speed before any items go in.
        TestHost.tick(2);
        handler(center.east()).insertItem(0, new ItemStack(template), false);
        handler(center).insertItem(0, new ItemStack(Items.DIAMOND_PICKAXE), false);
        // The three additions go above the center, west of it and into the root below it.
        for (BlockPos pos : List.of(center.above(), center.west(), root)) {
            handler(pos).insertItem(0, new ItemStack(Items.NETHERITE_INGOT), false);
        }
        TestHost.tick(600);
        IItemHandler chest = handler(root.below());
        List<String> out = new ArrayList<>();
        // Only non-empty slots are kept, in slot order, so the expected list holds exactly one
        // entry.
        for (int i = 0; i < chest.getSlots(); i++) if (!chest.getStackInSlot(i).isEmpty()) out.add(chest.getStackInSlot(i).toString());
        return out;
    }

    /**
     * Order fixes the result count used to name each recipe: K makes 1 emerald, B 2, T0 3, T1 4,
     * T2 5, T3 6.
     */
    private static final List<String> NAMES = List.of("K", "B", "T0", "T1", "T2", "T3");

    static String craftOneStone(ExtremeMechanicalCrafterBlockEntity crafter) {
        ExtremeRecipeGridHandler.GroupedItems items = crafter.getGroupedItems();
        // The crafter's grouped grid is replaced by hand with a single stone at (0,0).
        items.grid.clear();
        items.grid.put(Pair.of(0, 0), new ItemStack(Items.STONE));
        // Marked not ready because the grid was just rewritten by hand.
        items.statsReady = false;
        ItemStack got = ExtremeRecipeGridHandler.tryToApplyRecipe(level(), crafter);
        // A null result means no recipe applied. Otherwise the count maps back to a name, e.g. 5
        // emeralds gives NAMES.get(4), which is T2.
        return got == null ? "-" : NAMES.get(got.getCount() - 1);
    }
}
