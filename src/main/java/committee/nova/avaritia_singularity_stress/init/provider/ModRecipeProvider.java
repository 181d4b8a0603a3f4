/*
 * Provides fluent builders for extreme kinetic crafting and smithing recipes, for use during data
 * generation. The static factory methods create a builder. Callers chain key, pattern or
 * ingredient setters on it and then call build, which constructs the recipe object and passes it
 * to the given RecipeOutput without an advancement. Only the crafting builder validates its state
 * before building. If no explicit id is given, build takes the result item's registry path and
 * places it under the avaritia_singularity_stress namespace.
 */
package committee.nova.avaritia_singularity_stress.init.provider;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticSmithingRecipe;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.ItemLike;

public class ModRecipeProvider extends RecipeProvider {
    public ModRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    /**
     * Nothing is emitted here, so these builders only produce recipes when other code calls the
     * static factories and then build with a RecipeOutput.
     */
    @Override
    protected void buildRecipes(RecipeOutput output) {
    }

    public static ExtremeKineticCraftingRecipeBuilder extremeKineticCrafting(ItemLike result, int count) {
        return new ExtremeKineticCraftingRecipeBuilder(result, count);
    }

    /**
     * Defaults the result stack size to 1.
     */
    public static ExtremeKineticCraftingRecipeBuilder extremeKineticCrafting(ItemLike result) {
        return extremeKineticCrafting(result, 1);
    }

    public static ExtremeKineticSmithingRecipeBuilder extremeKineticSmithing(ItemLike result) {
        return new ExtremeKineticSmithingRecipeBuilder(result);
    }

    public static class ExtremeKineticCraftingRecipeBuilder {
        private final Item result;
        private final int count;
        private final List<String> pattern = Lists.newArrayList();
        /**
         * A linked map keeps symbols in insertion order and holds one ingredient per symbol. A
         * space is never stored because key() rejects it.
         */
        private final Map<Character, Ingredient> key = Maps.newLinkedHashMap();
        /**
         * Mirrored matching stays enabled unless disallowMirrored is called. The flag is passed as
         * the last constructor argument of the recipe.
         */
        private boolean acceptMirrored = true;

        private ExtremeKineticCraftingRecipeBuilder(ItemLike result, int count) {
            this.result = result.asItem();
            this.count = count;
        }

        public ExtremeKineticCraftingRecipeBuilder key(char symbol, TagKey<Item> tag) {
            return key(symbol, Ingredient.of(tag));
        }

        public ExtremeKineticCraftingRecipeBuilder key(char symbol, ItemLike item) {
            return key(symbol, Ingredient.of(item));
        }

        /**
         * Duplicates are checked before the space test, so re-adding any existing symbol fails on
         * that check first. The space is reserved because validate treats it as an empty slot that
         * needs no ingredient.
         */
        public ExtremeKineticCraftingRecipeBuilder key(char symbol, Ingredient ingredient) {
            if (this.key.containsKey(symbol)) {
                throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
            } else if (symbol == ' ') {
                throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved");
            } else {
                this.key.put(symbol, ingredient);
                return this;
            }
        }

        /**
         * The first line sets the width for every later line. For example, "AB" followed by "ABC"
         * throws, and an empty first line would allow only empty lines after it.
         */
        public ExtremeKineticCraftingRecipeBuilder patternLine(String line) {
            if (!this.pattern.isEmpty() && line.length() != this.pattern.getFirst().length()) {
                throw new IllegalArgumentException("Pattern must be the same width on every line!");
            }
            this.pattern.add(line);
            return this;
        }

        public ExtremeKineticCraftingRecipeBuilder disallowMirrored() {
            this.acceptMirrored = false;
            return this;
        }

        public void build(RecipeOutput output) {
            // For a result registered as minecraft:diamond, the id becomes
            // avaritia_singularity_stress:diamond. Two recipes for the same item therefore need
            // the overload that takes an explicit id.
            this.build(output, ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", this.resultId()));
        }

        public void build(RecipeOutput output, ResourceLocation id) {
            // Validation runs before ShapedRecipePattern.of, so errors name the recipe id.
            this.validate(id);
            ExtremeKineticCraftingRecipe recipe = new ExtremeKineticCraftingRecipe(
                    "",
                    CraftingBookCategory.MISC,
                    ShapedRecipePattern.of(this.key, this.pattern),
                    new ItemStack(this.result, this.count),
                    true,
                    this.acceptMirrored
            );
            // Passing null for the advancement means no unlocking advancement is written with this
            // recipe.
            output.accept(id, recipe, null);
        }

        private String resultId() {
            return BuiltInRegistries.ITEM.getKey(this.result).getPath();
        }

        /**
         * Checks three rules in order: the pattern is non-empty, every non-space character has a
         * key, and every key appears somewhere. For example, with keys A and B and the pattern "A
         * A", A is removed from the unused set, the space is skipped, and B remains, so the last
         * check throws.
         */
        private void validate(ResourceLocation recipeId) {
            if (this.pattern.isEmpty()) {
                throw new IllegalStateException("No pattern is defined for recipe " + recipeId + "!");
            }
            Set<Character> unused = Sets.newHashSet(this.key.keySet());
            unused.remove(' ');
            for (String line : this.pattern) {
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    if (!this.key.containsKey(c) && c != ' ') {
                        throw new IllegalStateException("Pattern in recipe " + recipeId + " uses undefined symbol '" + c + "'");
                    }
                    unused.remove(c);
                }
            }
            if (!unused.isEmpty()) {
                throw new IllegalStateException("Ingredients are defined but not used in pattern for recipe " + recipeId);
            }
        }
    }

    public static class ExtremeKineticSmithingRecipeBuilder {
        private final Item result;
        /**
         * Each ingredient starts as Ingredient.EMPTY and keeps that value if its setter is never
         * called. build does not check for that, so a recipe can be produced with empty inputs.
         */
        private Ingredient template = Ingredient.EMPTY;
        private Ingredient base = Ingredient.EMPTY;
        private Ingredient additions = Ingredient.EMPTY;

        private ExtremeKineticSmithingRecipeBuilder(ItemLike result) {
            this.result = result.asItem();
        }

        public ExtremeKineticSmithingRecipeBuilder template(TagKey<Item> tag) {
            return template(Ingredient.of(tag));
        }

        public ExtremeKineticSmithingRecipeBuilder template(ItemLike item) {
            return template(Ingredient.of(item));
        }

        public ExtremeKineticSmithingRecipeBuilder template(Ingredient ingredient) {
            this.template = ingredient;
            return this;
        }

        public ExtremeKineticSmithingRecipeBuilder base(TagKey<Item> tag) {
            return base(Ingredient.of(tag));
        }

        public ExtremeKineticSmithingRecipeBuilder base(ItemLike item) {
            return base(Ingredient.of(item));
        }

        public ExtremeKineticSmithingRecipeBuilder base(Ingredient ingredient) {
            this.base = ingredient;
            return this;
        }

        /**
         * Each call replaces the stored addition, so only the last ingredient passed is used.
         */
        public ExtremeKineticSmithingRecipeBuilder addition(Ingredient ingredient) {
            this.additions = ingredient;
            return this;
        }

        /**
         * Derives the id the same way as the crafting builder, so recipes for the same result item
         * collide unless an explicit id is supplied.
         */
        public void build(RecipeOutput output) {
            this.build(output, ResourceLocation.fromNamespaceAndPath(
                    "avaritia_singularity_stress",
                    BuiltInRegistries.ITEM.getKey(this.result).getPath()
            ));
        }

        /**
         * The result stack always has a count of one, and the recipe is passed on without an
         * advancement.
         */
        public void build(RecipeOutput output, ResourceLocation id) {
            ExtremeKineticSmithingRecipe recipe = new ExtremeKineticSmithingRecipe(
                    this.template,
                    this.base,
                    this.additions,
                    new ItemStack(this.result)
            );
            output.accept(id, recipe, null);
        }
    }
}
