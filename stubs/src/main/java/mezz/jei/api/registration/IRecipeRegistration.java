// Stand-in for JEI: keeps the recipes a plugin registers, by recipe type
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;

public class IRecipeRegistration {
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    /**
     * The helpers are dropped here; JEI's registration returns them from getJeiHelpers.
     */
    public IRecipeRegistration(IJeiHelpers jeiHelpers) {
    }

    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipeList) {
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(recipeList);
    }

    public Map<RecipeType<?>, List<Object>> getRecipes() {
        return recipes;
    }
}
