// Stand-in for Avaritia: its recipe types and their serializers
package committee.nova.mods.avaritia.init.registry;

import java.util.function.Supplier;

import committee.nova.mods.avaritia.api.common.crafting.ICompressorRecipe;
import committee.nova.mods.avaritia.api.common.crafting.ITierCraftingRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.CompressorRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ExtremeSmithingRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapedTableCraftingRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapelessTableCraftingRecipe;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "avaritia", bus = EventBusSubscriber.Bus.MOD)
public final class ModRecipeTypes {
    public static final Supplier<RecipeType<ITierCraftingRecipe>> CRAFTING_TABLE_RECIPE = type("crafting_table");
    public static final Supplier<RecipeType<ICompressorRecipe>> COMPRESSOR_RECIPE = type("compressor");
    public static final Supplier<RecipeType<ExtremeSmithingRecipe>> EXTREME_SMITHING_RECIPE = type("extreme_smithing");

    public static final Supplier<RecipeSerializer<ShapedTableCraftingRecipe>> SHAPED_TABLE_SERIALIZER = serializer("shaped_table");
    public static final Supplier<RecipeSerializer<ShapelessTableCraftingRecipe>> SHAPELESS_TABLE_SERIALIZER = serializer("shapeless_table");
    public static final Supplier<RecipeSerializer<ExtremeSmithingRecipe>> EXTREME_SMITHING_SERIALIZER = serializer("extreme_smithing");
    public static final Supplier<RecipeSerializer<CompressorRecipe>> COMPRESSOR_SERIALIZER = serializer("compressor");

    private ModRecipeTypes() {
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("avaritia", name);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> Supplier<RecipeType<T>> type(String name) {
        return () -> (RecipeType<T>) BuiltInRegistries.RECIPE_TYPE.get(id(name));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> Supplier<RecipeSerializer<T>> serializer(String name) {
        return () -> (RecipeSerializer<T>) BuiltInRegistries.RECIPE_SERIALIZER.get(id(name));
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        for (String name : new String[]{"crafting_table", "compressor", "extreme_smithing"}) {
            event.register(Registries.RECIPE_TYPE, id(name), () -> RecipeType.simple(id(name)));
        }
        event.register(Registries.RECIPE_SERIALIZER, id("shaped_table"), ShapedTableCraftingRecipe.Serializer::new);
        event.register(Registries.RECIPE_SERIALIZER, id("shapeless_table"), ShapelessTableCraftingRecipe.Serializer::new);
        event.register(Registries.RECIPE_SERIALIZER, id("extreme_smithing"), ExtremeSmithingRecipe.Serializer::new);
        event.register(Registries.RECIPE_SERIALIZER, id("compressor"), CompressorRecipe.Serializer::new);
    }
}
