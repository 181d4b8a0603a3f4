/*
 * Checks the mod's JEI integration from the registrations captured by HostLauncher: category
 * order, the recipes filed under each recipe type, the catalysts, and the slot layouts that each
 * category's setRecipe produces. category finds a category by the path of its uid in the mod's
 * namespace, and the other helpers build on it. recipeIds keeps only recipes whose id path starts
 * with "t8_", so other recipes loaded by the host do not change the expected sets. layout runs
 * setRecipe against a fresh IRecipeLayoutBuilder and returns the recorded slots in the order they
 * were added.
 */
package committee.nova.avaritia_singularity_stress.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import host.HostLauncher;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J30: the JEI plugin's categories, their recipes from the recipe manager, their catalysts and their slot layouts. */
class JeiPluginTest {
    private static final String NS = "avaritia_singularity_stress";

    @BeforeAll
    static void start() {
        TestHost.newServer();
    }

    private static IRecipeCategory<?> category(String path) {
        // An unknown path fails the test with NoSuchElementException from orElseThrow.
        return HostLauncher.jeiCategories.getCategories().stream()
                .filter(c -> c.getRecipeType().getUid().equals(ResourceLocation.fromNamespaceAndPath(NS, path))).findFirst().orElseThrow();
    }

    private static Set<String> recipeIds(String path) {
        // A recipe type with no recipes yields an empty set instead of failing.
        return HostLauncher.jeiRecipes.getRecipes().getOrDefault(category(path).getRecipeType(), List.of()).stream()
                .map(r -> ((RecipeHolder<?>) r).id().getPath()).filter(p -> p.startsWith("t8_")).collect(Collectors.toSet());
    }

    private static List<Item> catalysts(String path) {
        // Catalysts keep their registration order, which the assertions compare.
        return HostLauncher.jeiCatalysts.getCatalysts().get(category(path).getRecipeType()).stream().map(ItemStack::getItem).toList();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<IRecipeSlotBuilder> layout(String path, String recipe) {
        IRecipeCategory category = category(path);
        Object holder = HostLauncher.jeiRecipes.getRecipes().get(category.getRecipeType()).stream()
                .filter(r -> ((RecipeHolder<?>) r).id().getPath().equals(recipe)).findFirst().orElseThrow();
        IRecipeLayoutBuilder builder = new IRecipeLayoutBuilder();
        category.setRecipe(builder, holder, null);
        return builder.getSlots();
    }

    private static List<Item> items(IRecipeSlotBuilder slot) {
        return slot.getItemStacks().stream().map(ItemStack::getItem).toList();
    }

    private static Item item(ItemLike like) {
        return like.asItem();
    }

    @Test
    void registersCategoriesRecipesCatalystsAndLaysOutRecipes() {
        // Categories are expected in exactly this registration order.
        assertEquals(List.of("extreme_tier_1", "extreme_tier_2", "extreme_tier_3", "extreme_tier_4", "extreme_smithing",
                        "extreme_kinetic_crafting", "extreme_kinetic_smithing"),
                HostLauncher.jeiCategories.getCategories().stream().map(c -> c.getRecipeType().getUid().getPath()).toList());
        assertEquals(Set.of("t8_jei_tier2_shaped"), recipeIds("extreme_tier_2"));
        assertEquals(Set.of("t8_jei_smithing"), recipeIds("extreme_smithing"));
        assertEquals(Set.of("t8_jei_kinetic_crafting"), recipeIds("extreme_kinetic_crafting"));
        assertEquals(Set.of("t8_jei_kinetic_smithing"), recipeIds("extreme_kinetic_smithing"));
        Item crafter = item(ModBlocks.EXTREME_MECHANICAL_CRAFTER.get());
        Item smithing = item(ModBlocks.EXTREME_SMITHING_CRAFTER.get());
        // Only tier 2 lists the blaze cube crafter; tier 3 below has just the mechanical and
        // smithing crafters.
        assertEquals(List.of(crafter, smithing, item(ModBlocks.BLAZE_CUBE_CRAFTER.get())), catalysts("extreme_tier_2"));
        assertEquals(List.of(smithing), catalysts("extreme_smithing"));
        assertEquals(List.of(crafter, smithing), catalysts("extreme_kinetic_crafting"));

        List<IRecipeSlotBuilder> slots = layout("extreme_tier_2", "t8_jei_tier2_shaped");
        // The output slot is added first and carries the recipe's result count of 2.
        assertEquals(RecipeIngredientRole.OUTPUT, slots.getFirst().getRole());
        assertEquals(2, slots.getFirst().getItemStacks().getFirst().getCount());
        // A 2x2 grid at full scale is centred on 53: padding 53 - 19 = 34, one pixel in, steps of 19.
        assertEquals(List.of("35,35", "54,35", "35,54", "54,54"),
                slots.subList(1, 5).stream().map(s -> s.getX() + "," + s.getY()).toList());
        // Slot 3 is the bottom-left cell at 35,54 and holds the extendo grip; slot 4, an empty
        // cell of the pattern, still gets a slot with no stacks.
        assertEquals(List.of(item(ModItems.NEUTRON_EXTENDO_GRIP.get())), items(slots.get(3)));
        assertTrue(slots.get(4).getItemStacks().isEmpty());

        List<IRecipeSlotBuilder> kinetic = layout("extreme_kinetic_crafting", "t8_jei_kinetic_crafting");
        // Seven slots, with the output first, which here is the water wheel.
        assertEquals(7, kinetic.size());
        assertEquals(item(ModBlocks.EXTREME_WATER_WHEEL.get()), kinetic.getFirst().getItemStacks().getFirst().getItem());
    }

    /** Recipes with no required tier appear in tier 1 only; others only in their own tier. */
    @Test
    void tierCategoriesFilterByTier() {
        assertEquals(Set.of("t8_jei_untiered_shapeless"), recipeIds("extreme_tier_1"));
        assertEquals(Set.of(), recipeIds("extreme_tier_3"));
        assertEquals(Set.of("t8_jei_tier4_wide"), recipeIds("extreme_tier_4"));
        assertEquals(List.of(item(ModBlocks.EXTREME_MECHANICAL_CRAFTER.get()), item(ModBlocks.EXTREME_SMITHING_CRAFTER.get())),
                catalysts("extreme_tier_3"));
    }

    /** A 9x9 grid is scaled down to fit the 100 px box, a shapeless one fills the smallest square. */
    @Test
    void gridsScaleAndShapelessFillsASquare() {
        List<IRecipeSlotBuilder> wide = layout("extreme_tier_4", "t8_jei_tier4_wide");
        // 82 slots are one output and 81 inputs of the 9x9 grid.
        assertEquals(82, wide.size());
        Set<String> positions = new HashSet<>();
        for (IRecipeSlotBuilder slot : wide.subList(1, 82)) {
            positions.add(slot.getX() + "," + slot.getY());
            // Each scaled slot is 9 px wide and must lie fully inside the checked bounds.
            assertTrue(slot.getX() >= 3 && slot.getX() + 9 <= 104 && slot.getY() >= 3 && slot.getY() + 9 <= 104, slot.getX() + "," + slot.getY());
            assertEquals(9, ((IIngredientRenderer<?>) slot.getCustomRenderer()).getWidth());
        }
        // 81 distinct positions means no two grid cells overlap.
        assertEquals(81, positions.size());

        List<IRecipeSlotBuilder> shapeless = layout("extreme_tier_1", "t8_jei_untiered_shapeless");
        // One output and five ingredients.
        assertEquals(6, shapeless.size());
        // 5 ingredients make a 3x3 square: the fourth sits at the start of the second row.
        assertEquals(shapeless.get(1).getX(), shapeless.get(4).getX());
        // Rows are 19 px apart, as in the unscaled grid.
        assertEquals(shapeless.get(1).getY() + 19, shapeless.get(4).getY());
    }

    /** Smithing: template, base, then each addition item in its own slot; missing ones show the whole addition. */
    @Test
    void smithingSpreadsAdditionsOverThreeSlots() {
        Item casing = item(ModItems.BLAZE_CUBE_CASING.get());
        Item tunnel = item(ModItems.WARP_TUNNEL.get());
        Item card = item(ModItems.WIRELESS_FREQUENCY_CARD.get());
        List<IRecipeSlotBuilder> avaritia = layout("extreme_smithing", "t8_jei_smithing");
        // Template card, then base grip, then casing and tunnel each in their own slot; the fifth
        // slot, with no item left for it, lists the whole addition.
        assertEquals(List.of(List.of(card), List.of(item(ModItems.NEUTRON_EXTENDO_GRIP.get())), List.of(casing), List.of(tunnel),
                List.of(casing, tunnel)), avaritia.subList(0, 5).stream().map(JeiPluginTest::items).toList());
        // The inputs sit around 53,35, at left, centre, above, right and below, and the sixth slot
        // stands apart at 134,81.
        assertEquals(List.of("35,35", "53,35", "53,17", "71,35", "53,53", "134,81"),
                avaritia.stream().map(s -> s.getX() + "," + s.getY()).toList());
        List<IRecipeSlotBuilder> kinetic = layout("extreme_kinetic_smithing", "t8_jei_kinetic_smithing");
        // In the kinetic smithing layout, all three addition slots show the frequency card.
        assertEquals(List.of(List.of(card), List.of(card), List.of(card)), kinetic.subList(2, 5).stream().map(JeiPluginTest::items).toList());
        assertEquals(3, kinetic.get(5).getItemStacks().getFirst().getCount());
    }
}
