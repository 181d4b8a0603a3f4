/*
 * Builds JEI pages for extreme kinetic smithing recipes with five fixed input slots: a template
 * left of the base, and three addition slots above, right of and below the base.
 * displayIngredients expands the recipe into five ingredients in that order, setRecipe pairs them
 * with INPUT_SLOTS and adds the result at the bottom right, and draw paints the slot backgrounds,
 * the arrow and an animated smithing crafter.
 */
package committee.nova.avaritia_singularity_stress.compat.jei;

import com.simibubi.create.compat.jei.category.CreateRecipeCategory;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticSmithingRecipe;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class ExtremeKineticSmithingCategory extends CreateRecipeCategory<ExtremeKineticSmithingRecipe> {
    private static final int TEMPLATE_X = 35;
    private static final int TEMPLATE_Y = 35;
    private static final int BASE_X = 53;
    private static final int BASE_Y = 35;
    private static final int ADD1_X = 53;
    private static final int ADD1_Y = 17;
    private static final int ADD2_X = 71;
    private static final int ADD2_Y = 35;
    private static final int ADD3_X = 53;
    private static final int ADD3_Y = 53;
    private static final int RESULT_X = 134;
    private static final int RESULT_Y = 81;

    /**
     * The slot order must match the list from displayIngredients: template, base, then the three
     * additions.
     */
    private static final List<int[]> INPUT_SLOTS = List.of(
            new int[]{TEMPLATE_X, TEMPLATE_Y},
            new int[]{BASE_X, BASE_Y},
            new int[]{ADD1_X, ADD1_Y},
            new int[]{ADD2_X, ADD2_Y},
            new int[]{ADD3_X, ADD3_Y}
    );

    /**
     * This reuses the crafter animation with the smithing crafter's block in place of the default
     * block.
     */
    private final AnimatedExtremeCrafter crafter = new AnimatedExtremeCrafter(() -> ModBlocks.EXTREME_SMITHING_CRAFTER.get().defaultBlockState());

    public ExtremeKineticSmithingCategory(CreateRecipeCategory.Info<ExtremeKineticSmithingRecipe> info) {
        super(info);
    }

    @Override
    protected void setRecipe(IRecipeLayoutBuilder builder, ExtremeKineticSmithingRecipe recipe, IFocusGroup focuses) {
        List<Ingredient> display = displayIngredients(recipe);
        // The loop is bounded by both lists, so neither a missing ingredient nor an extra one goes
        // out of range.
        for (int i = 0; i < INPUT_SLOTS.size() && i < display.size(); i++) {
            int[] slot = INPUT_SLOTS.get(i);
            builder.addSlot(RecipeIngredientRole.INPUT, slot[0], slot[1]).addIngredients(display.get(i));
        }
        builder.addSlot(RecipeIngredientRole.OUTPUT, RESULT_X, RESULT_Y).addItemStack(getResultItem(recipe));
    }

    private static List<Ingredient> displayIngredients(ExtremeKineticSmithingRecipe recipe) {
        List<Ingredient> display = new ArrayList<>(INPUT_SLOTS.size());
        display.add(recipe.template);
        display.add(recipe.base);
        ItemStack[] additionItems = recipe.additions.getItems();
        // Each addition slot shows one matching item while the additions ingredient lists that
        // many items, and otherwise shows the whole ingredient. Example: with two listed items,
        // the slots show item 0, item 1, then the full ingredient.
        for (int i = 0; i < 3; i++) {
            display.add(i < additionItems.length ? Ingredient.of(additionItems[i]) : recipe.additions);
        }
        return display;
    }

    @Override
    protected void draw(ExtremeKineticSmithingRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX,
                        double mouseY) {
        for (int[] slot : INPUT_SLOTS) {
            // Backgrounds are drawn for all five positions whether or not a slot was filled,
            // offset by -1 to frame each slot.
            AllGuiTextures.JEI_SLOT.render(guiGraphics, slot[0] - 1, slot[1] - 1);
        }
        AllGuiTextures.JEI_SLOT.render(guiGraphics, RESULT_X - 1, RESULT_Y - 1);
        AllGuiTextures.JEI_DOWN_ARROW.render(guiGraphics, 128, 59);

        crafter.draw(guiGraphics, 129, 25);
    }

}
