// Stand-in for JEI: JEI's helpers (looks up the recipe types of the registered categories)
package mezz.jei.api.helpers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.resources.ResourceLocation;

public class IJeiHelpers {
    private final Map<ResourceLocation, RecipeType<?>> recipeTypes = new LinkedHashMap<>();

    public void addRecipeType(RecipeType<?> type) {
        recipeTypes.put(type.getUid(), type);
    }

    public Optional<RecipeType<?>> getRecipeType(ResourceLocation uid) {
        return Optional.ofNullable(recipeTypes.get(uid));
    }
}
