/*
 * Smithing-style recipe for five input slots. Slot 0 must match the template ingredient and slot 1
 * the base, while slots 2, 3 and 4 must each match the one addition ingredient, so three items are
 * checked against a single addition. A match yields a copy of the fixed result. The nested
 * Serializer defines both the JSON map codec and the network stream codec, and getType and
 * getSerializer tie the recipe to its registered entries.
 */
package committee.nova.avaritia_singularity_stress.content.recipes;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import committee.nova.avaritia_singularity_stress.init.registry.ModExtremeRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Extreme Kinetic Crafter smithing recipe: 1 template + 1 base + 3 additions
 * (each matching the same addition ingredient) -> result.
 * <p>
 * Input slots: 0 = template, 1 = base, 2..4 = additions.
 */
public class ExtremeKineticSmithingRecipe implements Recipe<ExtremeKineticSmithingInput> {
    public final Ingredient template;
    public final Ingredient base;
    /**
     * One ingredient is shared by all three addition slots. For example, a tag ingredient accepts
     * three different items of that tag in slots 2 to 4.
     */
    public final Ingredient additions;
    public final ItemStack result;

    public ExtremeKineticSmithingRecipe(Ingredient template, Ingredient base, Ingredient additions, ItemStack result) {
        this.template = template;
        this.base = base;
        this.additions = additions;
        this.result = result;
    }

    @Override
    public boolean matches(@NotNull ExtremeKineticSmithingInput input, @NotNull Level level) {
        // Slots are checked by fixed position, so putting the base item into slot 2 fails even
        // when all the right items are present.
        return template.test(input.getItem(0)) && base.test(input.getItem(1))
                && additions.test(input.getItem(2)) && additions.test(input.getItem(3))
                && additions.test(input.getItem(4));
    }

    /**
     * Returns a copy so that callers changing the crafted stack never alter the stored result.
     */
    @Override @NotNull public ItemStack assemble(@NotNull ExtremeKineticSmithingInput input, HolderLookup.@NotNull Provider registries) { return result.copy(); }
    /**
     * Grid size plays no part in this recipe, so every width and height is accepted.
     */
    @Override public boolean canCraftInDimensions(int width, int height) { return true; }
    @Override public @NotNull ItemStack getResultItem(HolderLookup.@NotNull Provider registries) { return result.copy(); }

    /**
     * Per-role tests on a single stack that need no full input. A stack may pass more than one of
     * them if the ingredients overlap.
     */
    public boolean isTemplateIngredient(ItemStack stack) { return template.test(stack); }
    public boolean isBaseIngredient(ItemStack stack) { return base.test(stack); }
    public boolean isAdditionIngredient(ItemStack stack) { return additions.test(stack); }

    @Override public boolean isSpecial() { return true; }

    @Override public @NotNull RecipeType<?> getType() { return ModExtremeRecipeTypes.EXTREME_KINETIC_SMITHING_TYPE.get(); }
    @Override public @NotNull RecipeSerializer<?> getSerializer() { return ModExtremeRecipeTypes.EXTREME_KINETIC_SMITHING_SERIALIZER.get(); }

    public static class Serializer implements RecipeSerializer<ExtremeKineticSmithingRecipe> {
        /**
         * The JSON key is "addition" in the singular, though the field is named additions. The
         * result uses the strict item stack codec.
         */
        public static final MapCodec<ExtremeKineticSmithingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC.fieldOf("template").forGetter((r) -> r.template),
                Ingredient.CODEC.fieldOf("base").forGetter((r) -> r.base),
                Ingredient.CODEC.fieldOf("addition").forGetter((r) -> r.additions),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter((r) -> r.result)
        ).apply(instance, ExtremeKineticSmithingRecipe::new));
        /**
         * The field order here must match the constructor's parameter order, because composite
         * passes the decoded values to ExtremeKineticSmithingRecipe::new by position.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ExtremeKineticSmithingRecipe> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, (r) -> r.template,
                Ingredient.CONTENTS_STREAM_CODEC, (r) -> r.base,
                Ingredient.CONTENTS_STREAM_CODEC, (r) -> r.additions,
                ItemStack.STREAM_CODEC, (r) -> r.result,
                ExtremeKineticSmithingRecipe::new
        );

        @Override @NotNull public MapCodec<ExtremeKineticSmithingRecipe> codec() { return CODEC; }
        @Override @NotNull public StreamCodec<RegistryFriendlyByteBuf, ExtremeKineticSmithingRecipe> streamCodec() { return STREAM_CODEC; }
    }

}
