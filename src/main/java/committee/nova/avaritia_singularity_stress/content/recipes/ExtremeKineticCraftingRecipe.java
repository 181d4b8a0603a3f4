package committee.nova.avaritia_singularity_stress.content.recipes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import committee.nova.avaritia_singularity_stress.init.registry.ModExtremeRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Extreme kinetic crafting: a shaped recipe of up to 9x9 cells, crafted by an extreme mechanical
 * or smithing crafter grid. The mirrored layout is accepted only when acceptMirrored is set.
 */
public class ExtremeKineticCraftingRecipe implements Recipe<CraftingInput> {
    private final String group;
    private final CraftingBookCategory category;
    public final ShapedRecipePattern pattern;
    private final ItemStack result;
    private final boolean showNotification;
    private final boolean acceptMirrored;

    public ExtremeKineticCraftingRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern,
                                        ItemStack result, boolean showNotification, boolean acceptMirrored) {
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
        this.acceptMirrored = acceptMirrored;
    }

    /**
     * The input must already be trimmed to the pattern's size; the plain layout is tried first.
     */
    @Override
    public boolean matches(@NotNull CraftingInput input, @NotNull Level level) {
        if (input.width() != pattern.width() || input.height() != pattern.height()) return false;
        return matches(pattern, input, false) || (acceptMirrored && matches(pattern, input, true));
    }

    /** Shared with {@link BlazeCubeCraftingRecipe}: the pattern read against an input of its own size. */
    static boolean matches(ShapedRecipePattern pattern, CraftingInput input, boolean mirrored) {
        int width = pattern.width();
        for (int row = 0; row < pattern.height(); row++) {
            for (int col = 0; col < width; col++) {
                // Mirrored reads each row right to left: column 0 of the pattern meets the last
                // column of the input.
                ItemStack stack = input.getItem(row * width + (mirrored ? width - 1 - col : col));
                if (!pattern.ingredients().get(row * width + col).test(stack)) return false;
            }
        }
        return true;
    }

    @Override @NotNull public ItemStack assemble(@NotNull CraftingInput input, HolderLookup.@NotNull Provider registries) { return result.copy(); }
    @Override public boolean canCraftInDimensions(int width, int height) { return width >= pattern.width() && height >= pattern.height(); }
    /**
     * Works with a null provider, as the terminal's layout code calls it that way, and hands back a
     * copy.
     */
    @Override public @NotNull ItemStack getResultItem(HolderLookup.Provider registries) { return result.copy(); }
    /**
     * Row-major, {@code width * height} entries; blank cells are Ingredient.EMPTY.
     */
    @Override public @NotNull NonNullList<Ingredient> getIngredients() { return pattern.ingredients(); }

    public int getWidth() { return pattern.width(); }
    public int getHeight() { return pattern.height(); }
    public boolean acceptsMirrored() { return acceptMirrored; }

    @Override public @NotNull RecipeType<?> getType() { return ModExtremeRecipeTypes.EXTREME_KINETIC_CRAFTING_TYPE.get(); }
    @Override public @NotNull RecipeSerializer<?> getSerializer() { return ModExtremeRecipeTypes.EXTREME_KINETIC_CRAFTING_SERIALIZER.get(); }

    public static class Serializer implements RecipeSerializer<ExtremeKineticCraftingRecipe> {
        /**
         * The pattern's "key" and "pattern" fields sit at the top level of the recipe JSON, as in a
         * vanilla shaped recipe.
         */
        public static final MapCodec<ExtremeKineticCraftingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter((r) -> r.group),
                CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter((r) -> r.category),
                ShapedRecipePattern.MAP_CODEC.forGetter((r) -> r.pattern),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter((r) -> r.result),
                Codec.BOOL.optionalFieldOf("show_notification", true).forGetter((r) -> r.showNotification),
                Codec.BOOL.optionalFieldOf("accept_mirrored", true).forGetter((r) -> r.acceptMirrored)
        ).apply(instance, ExtremeKineticCraftingRecipe::new));
        /**
         * Order must match the constructor's parameter order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ExtremeKineticCraftingRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, (r) -> r.group,
                CraftingBookCategory.STREAM_CODEC, (r) -> r.category,
                ShapedRecipePattern.STREAM_CODEC, (r) -> r.pattern,
                ItemStack.STREAM_CODEC, (r) -> r.result,
                ByteBufCodecs.BOOL, (r) -> r.showNotification,
                ByteBufCodecs.BOOL, (r) -> r.acceptMirrored,
                ExtremeKineticCraftingRecipe::new
        );

        @Override @NotNull public MapCodec<ExtremeKineticCraftingRecipe> codec() { return CODEC; }
        @Override @NotNull public StreamCodec<RegistryFriendlyByteBuf, ExtremeKineticCraftingRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
