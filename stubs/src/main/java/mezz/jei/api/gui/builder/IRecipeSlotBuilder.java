// Stand-in for JEI: one slot of a recipe layout, keeping its role, position, ingredients and renderer
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class IRecipeSlotBuilder {
    private final RecipeIngredientRole role;
    private final int x;
    private final int y;
    private final List<ItemStack> itemStacks = new ArrayList<>();
    private IIngredientRenderer<?> customRenderer;

    public IRecipeSlotBuilder(RecipeIngredientRole role, int x, int y) {
        this.role = role;
        this.x = x;
        this.y = y;
    }

    public IRecipeSlotBuilder addItemStack(ItemStack stack) {
        itemStacks.add(stack);
        return this;
    }

    public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
        itemStacks.addAll(Arrays.asList(ingredient.getItems()));
        return this;
    }

    /**
     * The type is ignored and one renderer is kept for the whole slot; JEI applies the renderer to
     * that ingredient type.
     */
    public <T> IRecipeSlotBuilder setCustomRenderer(IIngredientType<T> type, IIngredientRenderer<T> renderer) {
        customRenderer = renderer;
        return this;
    }

    public RecipeIngredientRole getRole() {
        return role;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public List<ItemStack> getItemStacks() {
        return itemStacks;
    }

    public IIngredientRenderer<?> getCustomRenderer() {
        return customRenderer;
    }
}
