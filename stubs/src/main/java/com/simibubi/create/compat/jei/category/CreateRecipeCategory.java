// Stand-in for Create: a JEI category of recipe holders; keeps its type and recipes
package com.simibubi.create.compat.jei.category;

import java.util.List;
import java.util.function.Supplier;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

public abstract class CreateRecipeCategory<T extends Recipe<?>> implements IRecipeCategory<RecipeHolder<T>> {
    protected final RecipeType<RecipeHolder<T>> type;
    private final Supplier<List<RecipeHolder<T>>> recipes;

    /**
     * Only the type and recipes of the info are kept, while Create's category also gives JEI the
     * title, background and icon from it.
     */
    public CreateRecipeCategory(Info<T> info) {
        this.type = info.recipeType();
        this.recipes = info.recipes();
    }

    @Override
    public RecipeType<RecipeHolder<T>> getRecipeType() {
        return type;
    }

    public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(type, recipes.get());
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<T> holder, IFocusGroup focuses) {
        setRecipe(builder, holder.value(), focuses);
    }

    protected abstract void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);

    /**
     * JEI never reaches this hook here, because this stub does not forward JEI's draw call, while
     * Create's category passes it on with the holder's recipe.
     */
    protected void draw(T recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics graphics, double mouseX, double mouseY) {
    }

    public static ItemStack getResultItem(Recipe<?> recipe) {
        Level level = Minecraft.getInstance().level;
        return level == null ? ItemStack.EMPTY : recipe.getResultItem(level.registryAccess());
    }

    public record Info<T extends Recipe<?>>(RecipeType<RecipeHolder<T>> recipeType, Component title, IDrawable background,
                                            IDrawable icon, Supplier<List<RecipeHolder<T>>> recipes,
                                            List<Supplier<ItemStack>> catalysts) {
    }
}
