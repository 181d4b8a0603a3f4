/*
 * Builds the JEI display for extreme smithing recipes. setRecipe turns each recipe into five input
 * slots and one output slot, using displayIngredients to split the additions ingredient across
 * three slots. draw then paints slot frames, a down arrow and the animated crafter at fixed
 * coordinates. INPUT_SLOTS is shared by setRecipe and draw, so slot frames stay aligned with the
 * ingredient slots they surround.
 */
package committee.nova.avaritia_singularity_stress.compat.jei;

import com.simibubi.create.compat.jei.category.CreateRecipeCategory;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.mods.avaritia.common.crafting.recipe.ExtremeSmithingRecipe;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * JEI category for Avaritia extreme smithing recipes.
 * <p>
 * Five input slots, a down arrow and the result slot, shown beside an
 * animated Extreme Smithing Crafter.
 */
public class ExtremeSmithingCategory extends CreateRecipeCategory<ExtremeSmithingRecipe> {

    // Slot positions
    private static final int TEMPLATE_X = 35, TEMPLATE_Y = 35;
    private static final int BASE_X     = 53, BASE_Y    = 35;
    private static final int ADD1_X     = 53, ADD1_Y    = 17;
    private static final int ADD2_X     = 71, ADD2_Y    = 35;
    private static final int ADD3_X     = 53, ADD3_Y    = 53;
    private static final int RESULT_X   = 134, RESULT_Y  = 81;

    /**
     * Order must match the list built by displayIngredients: template, base, then the three
     * additions. Reordering either one moves ingredients into the wrong positions.
     */
    private static final List<int[]> INPUT_SLOTS = List.of(
            new int[]{TEMPLATE_X, TEMPLATE_Y},
            new int[]{BASE_X,     BASE_Y},
            new int[]{ADD1_X,     ADD1_Y},
            new int[]{ADD2_X,     ADD2_Y},
            new int[]{ADD3_X,     ADD3_Y}
    );

    /**
     * The block state is passed as a supplier, so the registered block is not looked up while the
     * category is being constructed.
     */
    private final AnimatedExtremeCrafter crafter = new AnimatedExtremeCrafter(
            () -> ModBlocks.EXTREME_SMITHING_CRAFTER.get().defaultBlockState());

    public ExtremeSmithingCategory(Info<ExtremeSmithingRecipe> info) {
        super(info);
    }

    @Override
    protected void setRecipe(IRecipeLayoutBuilder builder, ExtremeSmithingRecipe recipe, IFocusGroup focuses) {
        List<Ingredient> display = displayIngredients(recipe);
        // Both bounds are checked, but displayIngredients always returns five entries, so every
        // input slot gets filled.
        for (int i = 0; i < INPUT_SLOTS.size() && i < display.size(); i++) {
            int[] slot = INPUT_SLOTS.get(i);
            builder.addSlot(RecipeIngredientRole.INPUT, slot[0], slot[1])
                    .addIngredients(display.get(i));
        }
        builder.addSlot(RecipeIngredientRole.OUTPUT, RESULT_X, RESULT_Y)
                .addItemStack(getResultItem(recipe));
    }

    /**
     * Maps the template, the base and up to three addition items onto the
     * five input slots. Addition slots without a matching item show the whole
     * additions ingredient.
     */
    private static List<Ingredient> displayIngredients(ExtremeSmithingRecipe recipe) {
        List<Ingredient> display = new ArrayList<>(INPUT_SLOTS.size());
        display.add(recipe.template);
        display.add(recipe.base);
        // Each listed addition item gets its own slot. With two items, the first two addition
        // slots show one item each and the third shows the full additions ingredient. With no
        // items, all three show it. Items past the third never get a slot of their own.
        ItemStack[] additionItems = recipe.additions.getItems();
        for (int i = 0; i < 3; i++) {
            display.add(i < additionItems.length
                    ? Ingredient.of(additionItems[i])
                    : recipe.additions);
        }
        return display;
    }

    @Override
    protected void draw(ExtremeSmithingRecipe recipe, IRecipeSlotsView recipeSlotsView,
                        GuiGraphics guiGraphics, double mouseX, double mouseY) {
        for (int[] slot : INPUT_SLOTS) {
            // The frame is drawn one pixel up and left of the slot coordinates so it encloses the
            // item drawn there.
            AllGuiTextures.JEI_SLOT.render(guiGraphics, slot[0] - 1, slot[1] - 1);
        }
        AllGuiTextures.JEI_SLOT.render(guiGraphics, RESULT_X - 1, RESULT_Y - 1);
        AllGuiTextures.JEI_DOWN_ARROW.render(guiGraphics, 128, 59);
        crafter.draw(guiGraphics, 129, 25);
    }
}
