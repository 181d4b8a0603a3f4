// Stand-in for Avaritia: extreme smithing recipe; input slots 0 template, 1 base, 2..4 additions
package committee.nova.mods.avaritia.common.crafting.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import committee.nova.mods.avaritia.init.registry.ModRecipeTypes;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class ExtremeSmithingRecipe implements Recipe<CraftingInput> {
    public final Ingredient template;
    public final Ingredient base;
    public final Ingredient additions;
    public final ItemStack result;

    public ExtremeSmithingRecipe(Ingredient template, Ingredient base, Ingredient additions, ItemStack result) {
        this.template = template;
        this.base = base;
        this.additions = additions;
        this.result = result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return input.size() >= 5 && template.test(input.getItem(0)) && base.test(input.getItem(1))
                && additions.test(input.getItem(2)) && additions.test(input.getItem(3)) && additions.test(input.getItem(4));
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 5;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeTypes.EXTREME_SMITHING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipeTypes.EXTREME_SMITHING_RECIPE.get();
    }

    public static class Serializer implements RecipeSerializer<ExtremeSmithingRecipe> {
        public static final MapCodec<ExtremeSmithingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC.fieldOf("template").forGetter(r -> r.template),
                Ingredient.CODEC.fieldOf("base").forGetter(r -> r.base),
                Ingredient.CODEC.fieldOf("addition").forGetter(r -> r.additions),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(r -> r.result)
        ).apply(instance, ExtremeSmithingRecipe::new));
        public static final StreamCodec<RegistryFriendlyByteBuf, ExtremeSmithingRecipe> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, r -> r.template,
                Ingredient.CONTENTS_STREAM_CODEC, r -> r.base,
                Ingredient.CONTENTS_STREAM_CODEC, r -> r.additions,
                ItemStack.STREAM_CODEC, r -> r.result,
                ExtremeSmithingRecipe::new
        );

        @Override
        public MapCodec<ExtremeSmithingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ExtremeSmithingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
