// Stand-in for Minecraft: writes recipes through their serializer's codec
package net.minecraft.data.recipes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.crafting.Recipe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public abstract class RecipeProvider implements DataProvider {
    private final PackOutput.PathProvider recipePathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        this.registries = registries;
    }

    protected abstract void buildRecipes(RecipeOutput output);

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        return registries.thenCompose(lookup -> {
            List<CompletableFuture<?>> saves = new ArrayList<>();
            // The advancement argument is ignored and repeated ids are not checked here, whereas
            // Minecraft's RecipeProvider also writes each recipe's advancement and throws on a
            // duplicate recipe id.
            buildRecipes((id, recipe, advancement) -> saves.add(DataProvider.saveStable(output, encode(recipe), recipePathProvider.json(id))));
            return CompletableFuture.allOf(saves.toArray(CompletableFuture[]::new));
        });
    }

    /** {"type": serializer id} followed by the serializer's fields. */
    @SuppressWarnings("unchecked")
    private static <R extends Recipe<?>> JsonElement encode(R recipe) {
        JsonObject json = new JsonObject();
        json.addProperty("type", String.valueOf(BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer())));
        MapCodec<R> codec = (MapCodec<R>) recipe.getSerializer().codec();
        codec.codec().encodeStart(JsonOps.INSTANCE, recipe).getOrThrow().getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        return json;
    }
}
