/*
 * Registers three custom recipe types and their serializers, pairing each type with a serializer
 * under the same path. register must be called with the mod event bus so both deferred registers
 * take part in registration. Before attaching them, register raises the shaped-pattern size limit,
 * so patterns can be parsed up to 9 by 9.
 */
package committee.nova.avaritia_singularity_stress.init.registry;

import committee.nova.avaritia_singularity_stress.content.recipes.BlazeCubeCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticSmithingRecipe;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry for extreme recipe types.
 */
public class ModExtremeRecipeTypes {
    /**
     * Two registers: recipe types and serializers live in separate registries, so each needs its
     * own DeferredRegister.
     */
    public static final DeferredRegister<RecipeType<?>> TYPES = DeferredRegister.create(Registries.RECIPE_TYPE,
            "avaritia_singularity_stress");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(
            BuiltInRegistries.RECIPE_SERIALIZER,
            "avaritia_singularity_stress");

    /**
     * The name given to register and the argument to id() are the same path. Keeping them
     * identical makes the string form of the simple type match its registry key, for example
     * avaritia_singularity_stress:extreme_kinetic_crafting.
     */
    public static final Supplier<RecipeType<ExtremeKineticCraftingRecipe>> EXTREME_KINETIC_CRAFTING_TYPE = TYPES.register(
            "extreme_kinetic_crafting",
            () -> RecipeType.simple(id("extreme_kinetic_crafting")));
    /**
     * The serializer is registered under the same path as its type. The constructor reference
     * serves as the supplier and runs only during registration.
     */
    public static final Supplier<RecipeSerializer<ExtremeKineticCraftingRecipe>> EXTREME_KINETIC_CRAFTING_SERIALIZER = SERIALIZERS.register(
            "extreme_kinetic_crafting",
            ExtremeKineticCraftingRecipe.Serializer::new);
    public static final Supplier<RecipeType<BlazeCubeCraftingRecipe>> BLAZE_CUBE_CRAFTING_TYPE = TYPES.register(
            "blaze_cube_crafting",
            () -> RecipeType.simple(id("blaze_cube_crafting")));
    public static final Supplier<RecipeSerializer<BlazeCubeCraftingRecipe>> BLAZE_CUBE_CRAFTING_SERIALIZER = SERIALIZERS.register(
            "blaze_cube_crafting",
            BlazeCubeCraftingRecipe.Serializer::new);
    public static final Supplier<RecipeType<ExtremeKineticSmithingRecipe>> EXTREME_KINETIC_SMITHING_TYPE = TYPES.register(
            "extreme_kinetic_smithing",
            () -> RecipeType.simple(id("extreme_kinetic_smithing")));
    public static final Supplier<RecipeSerializer<ExtremeKineticSmithingRecipe>> EXTREME_KINETIC_SMITHING_SERIALIZER = SERIALIZERS.register(
            "extreme_kinetic_smithing",
            ExtremeKineticSmithingRecipe.Serializer::new);

    /**
     * Builds a location in this mod's namespace, so "blaze_cube_crafting" becomes
     * avaritia_singularity_stress:blaze_cube_crafting.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", path);
    }

    public static void register(IEventBus modEventBus) {
        // Sets the shaped-pattern width and height limit to 9 each. This is static state shared by
        // every shaped recipe, and it runs here so it is in place before recipes are loaded.
        ShapedRecipePattern.setCraftingSize(9, 9);
        // Attaching to the bus is what makes the suppliers above run during registration. Both
        // registers must be attached, or a type would exist without its serializer.
        TYPES.register(modEventBus);
        SERIALIZERS.register(modEventBus);
    }

    /**
     * Private constructor so the class is used only through its static members.
     */
    private ModExtremeRecipeTypes() {
    }
}
