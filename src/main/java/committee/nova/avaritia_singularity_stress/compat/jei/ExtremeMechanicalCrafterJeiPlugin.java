/*
 * Registers JEI recipe categories for Avaritia's four tiered crafting recipes, Avaritia's extreme
 * smithing recipes and two kinetic recipe types, then ties this mod's crafter blocks to them as
 * catalysts. registerCategories builds every category and stores it in allCategories and the three
 * category fields, which registerRecipes and registerRecipeCatalysts then read, so it must run
 * first or those fields are still null. Each category's recipe list comes from a supplier that
 * queries the client level's recipe manager only when called and yields an empty list while no
 * level is loaded. The tier categories split one shared Avaritia recipe type by tier number, and
 * recipes with no required tier go to tier 1.
 */
package committee.nova.avaritia_singularity_stress.compat.jei;

import com.simibubi.create.compat.jei.DoubleItemIcon;
import com.simibubi.create.compat.jei.EmptyBackground;
import com.simibubi.create.compat.jei.category.CreateRecipeCategory;

import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticSmithingRecipe;
import committee.nova.avaritia_singularity_stress.init.registry.ModExtremeRecipeTypes;
import committee.nova.mods.avaritia.api.common.crafting.ITierCraftingRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ExtremeSmithingRecipe;
import committee.nova.mods.avaritia.init.registry.ModBlocks;
import committee.nova.mods.avaritia.init.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * The annotation lets JEI find and create this plugin; the instance keeps the categories built
 * during registration so the later callbacks can reuse the same objects.
 */
@JeiPlugin
public class ExtremeMechanicalCrafterJeiPlugin implements IModPlugin {
    /**
     * Identifies this plugin to JEI, under this mod's namespace.
     */
    private static final ResourceLocation PLUGIN_UID =
            ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "jei_plugin");

    /**
     * Tiers run from 1 to 4 inclusive, so allCategories index i always holds tier MIN_TIER + i.
     */
    private static final int MIN_TIER = 1;
    private static final int MAX_TIER = 4;
    /**
     * The blaze cube crafter is offered as a catalyst only for tiers at or below this value, that
     * is tiers 1 and 2.
     */
    private static final int BLAZE_CUBE_MAX_TIER = 2;

    /**
     * Indexed by tier - 1, so tier 1 uses the first key and tier 4 the last; the four entries must
     * match the MIN_TIER..MAX_TIER range.
     */
    private static final String[] TIER_TITLE_KEYS = {
            "jei.extreme_crafter.tier.sculk",
            "jei.extreme_crafter.tier.nether",
            "jei.extreme_crafter.tier.end",
            "jei.extreme_crafter.tier.extreme"
    };

    /**
     * Picks the Avaritia table shown as the second icon of a tier category; tier 1 and any value
     * outside 2..4 fall through to the sculk table.
     */
    private static final IntFunction<Block> TIER_TABLE = tier -> switch (tier) {
        case 2 -> ModBlocks.nether_crafting_table.get();
        case 3 -> ModBlocks.end_crafting_table.get();
        case 4 -> ModBlocks.extreme_crafting_table.get();
        default -> ModBlocks.sculk_crafting_table.get();
    };

    /**
     * Order matters: entry i is taken as tier i + 1 when deciding whether the blaze cube crafter
     * applies, so "end_craft" counts as tier 3.
     */
    private static final List<String> AVARITIA_TIER_RECIPE_TYPES = List.of(
            "sculk_craft", "nether_craft", "end_craft", "extreme_craft"
    );

    /**
     * Path, under the "avaritia" namespace, of Avaritia's own smithing JEI type.
     */
    private static final String AVARITIA_SMITHING_RECIPE_TYPE = "extreme_smithing";

    /**
     * Holds the four tier categories in ascending tier order, as registerCategories adds them.
     */
    private final List<CreateRecipeCategory<ITierCraftingRecipe>> allCategories = new ArrayList<>();
    /**
     * These three stay null until registerCategories assigns them.
     */
    private CreateRecipeCategory<ExtremeSmithingRecipe> smithingCategory;
    private CreateRecipeCategory<ExtremeKineticCraftingRecipe> kineticCraftingCategory;
    private CreateRecipeCategory<ExtremeKineticSmithingRecipe> kineticSmithingCategory;

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Clearing first keeps the list at exactly four entries if this method runs more than once
        // on the same instance.
        allCategories.clear();
        for (int tier = MIN_TIER; tier <= MAX_TIER; tier++) {
            allCategories.add(new ExtremeTierCategory(buildInfo(tier)));
        }
        smithingCategory = new ExtremeSmithingCategory(buildSmithingInfo());
        kineticCraftingCategory = new ExtremeKineticCraftingCategory(buildKineticCraftingInfo());
        kineticSmithingCategory = new ExtremeKineticSmithingCategory(buildKineticSmithingInfo());
        // Copies the tier categories into a wildcard list so all seven categories, which have
        // different recipe types, can be passed to JEI in a single call.
        List<IRecipeCategory<?>> categories = new ArrayList<>(allCategories);
        categories.add(smithingCategory);
        categories.add(kineticCraftingCategory);
        categories.add(kineticSmithingCategory);
        registration.addRecipeCategories(categories.toArray(IRecipeCategory[]::new));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each category hands JEI the recipes its Info supplier returns; this call throws
        // NullPointerException on the three fields if registerCategories has not run.
        allCategories.forEach(c -> c.registerRecipes(registration));
        smithingCategory.registerRecipes(registration);
        kineticCraftingCategory.registerRecipes(registration);
        kineticSmithingCategory.registerRecipes(registration);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // i = 0 corresponds to tier 1, matching the order registerCategories filled the list in.
        for (int i = 0; i < allCategories.size(); i++) {
            var category = allCategories.get(i);
            int tier = MIN_TIER + i;
            // Both crafters are catalysts for every tier category, whatever its tier.
            registration.addRecipeCatalyst(
                    new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_MECHANICAL_CRAFTER.get()),
                    category.getRecipeType()
            );
            registration.addRecipeCatalyst(
                    new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get()),
                    category.getRecipeType()
            );
            // For example tier 2 passes this check and gets the blaze cube crafter, while tiers 3
            // and 4 do not.
            if (tier <= BLAZE_CUBE_MAX_TIER) {
                registration.addRecipeCatalyst(
                        new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.BLAZE_CUBE_CRAFTER.get()),
                        category.getRecipeType()
                );
            }
        }
        // The smithing and kinetic smithing categories accept only the smithing crafter, while
        // kinetic crafting accepts both crafters.
        registration.addRecipeCatalyst(
                new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get()),
                smithingCategory.getRecipeType()
        );
        registration.addRecipeCatalyst(
                new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_MECHANICAL_CRAFTER.get()),
                kineticCraftingCategory.getRecipeType()
        );
        registration.addRecipeCatalyst(
                new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get()),
                kineticCraftingCategory.getRecipeType()
        );
        registration.addRecipeCatalyst(
                new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get()),
                kineticSmithingCategory.getRecipeType()
        );
        // Attach the crafters to Avaritia's own categories as well, if JEI knows them
        for (int i = 0; i < AVARITIA_TIER_RECIPE_TYPES.size(); i++) {
            // The tier follows from the list position, for example index 2 is "end_craft" and
            // gives tier 3, so only the mechanical crafter is added there.
            String typeId = AVARITIA_TIER_RECIPE_TYPES.get(i);
            int tier = MIN_TIER + i;
            // JEI returns an Optional looked up by the id "avaritia:<typeId>", which is empty when
            // it has no such type registered.
            var maybeType = registration.getJeiHelpers()
                    .getRecipeType(ResourceLocation.fromNamespaceAndPath("avaritia", typeId));
            maybeType.ifPresent(type -> {
                // Types that JEI does not know are skipped with no error.
                registration.addRecipeCatalyst(
                        new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_MECHANICAL_CRAFTER.get()),
                        type
                );
                // Same tier limit as above, so Avaritia's sculk and nether categories also show
                // the blaze cube crafter.
                if (tier <= BLAZE_CUBE_MAX_TIER) {
                    registration.addRecipeCatalyst(
                            new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.BLAZE_CUBE_CRAFTER.get()),
                            type
                    );
                }
            });
        }
        // Only the smithing crafter is attached to Avaritia's smithing category, and only if JEI
        // knows that type.
        registration.getJeiHelpers()
                .getRecipeType(ResourceLocation.fromNamespaceAndPath("avaritia", AVARITIA_SMITHING_RECIPE_TYPE))
                .ifPresent(type -> registration.addRecipeCatalyst(
                        new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get()),
                        type
                ));
    }

    @SuppressWarnings("unchecked")
    private CreateRecipeCategory.Info<ITierCraftingRecipe> buildInfo(int tier) {
        // Zero-based position into TIER_TITLE_KEYS; tier 1 maps to index 0.
        int tierIndex = tier - 1;
        // The supplier reads the level each time it is called, not when the Info is built, so it
        // sees whatever world is loaded at that moment.
        Supplier<List<RecipeHolder<ITierCraftingRecipe>>> recipes = () -> {
            Level level = Minecraft.getInstance().level;
            if (level == null) {
                return List.of();
            }
            List<RecipeHolder<ITierCraftingRecipe>> out = new ArrayList<>();
            // Avaritia's registered recipe type is not typed as ITierCraftingRecipe here, so raw
            // casts bypass the generics; the unchecked warning is suppressed on the method.
            for (RecipeHolder<ITierCraftingRecipe> holder : (List<RecipeHolder<ITierCraftingRecipe>>) (List) level.getRecipeManager()
                    .getAllRecipesFor((net.minecraft.world.item.crafting.RecipeType) ModRecipeTypes.CRAFTING_TABLE_RECIPE.get())) {
                // A recipe whose getTier() is 2 appears only in the tier 2 category unless it also
                // lacks a required tier, in which case the tier 1 category lists it too.
                if (holder.value().getTier() == tier) {
                    out.add(holder);
                } else if (tier == MIN_TIER && !holder.value().hasRequiredTier()) {
                    // Recipes without a required tier show up in the first tier
                    out.add(holder);
                }
            }
            return out;
        };
        // Every category built here uses a 177 by 107 empty background, and its icon pairs the
        // mechanical crafter with the table for this tier.
        return new CreateRecipeCategory.Info<>(
                tierRecipeType(tier),
                Component.translatable(TIER_TITLE_KEYS[tierIndex]),
                new EmptyBackground(177, 107),
                new DoubleItemIcon(
                        () -> new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_MECHANICAL_CRAFTER.get()),
                        () -> new ItemStack(TIER_TABLE.apply(tier))
                ),
                recipes,
                List.<Supplier<ItemStack>>of(() -> new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_MECHANICAL_CRAFTER.get()))
        );
    }

    @SuppressWarnings("unchecked")
    private CreateRecipeCategory.Info<ExtremeSmithingRecipe> buildSmithingInfo() {
        // No tier filtering is needed here; every Avaritia extreme smithing recipe is listed as
        // the manager returns it.
        Supplier<List<RecipeHolder<ExtremeSmithingRecipe>>> recipes = () -> {
            Level level = Minecraft.getInstance().level;
            if (level == null) {
                return List.of();
            }
            return level.getRecipeManager()
                    .getAllRecipesFor((net.minecraft.world.item.crafting.RecipeType) ModRecipeTypes.EXTREME_SMITHING_RECIPE.get());
        };
        // The icon pairs the smithing crafter with Avaritia's extreme smithing table, and the
        // smithing crafter is the only catalyst listed.
        return new CreateRecipeCategory.Info<>(
                smithingRecipeType(),
                Component.translatable("jei.extreme_crafter.smithing"),
                new EmptyBackground(177, 107),
                new DoubleItemIcon(
                        () -> new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get()),
                        () -> new ItemStack(ModBlocks.extreme_smithing_table.get())
                ),
                recipes,
                List.<Supplier<ItemStack>>of(() -> new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get()))
        );
    }

    /**
     * This mod's kinetic recipe type is declared with the matching recipe class, so no raw cast is
     * needed, unlike the two builders above.
     */
    private CreateRecipeCategory.Info<ExtremeKineticCraftingRecipe> buildKineticCraftingInfo() {
        Supplier<List<RecipeHolder<ExtremeKineticCraftingRecipe>>> recipes = () -> {
            Level level = Minecraft.getInstance().level;
            if (level == null) {
                return List.of();
            }
            return level.getRecipeManager().getAllRecipesFor(ModExtremeRecipeTypes.EXTREME_KINETIC_CRAFTING_TYPE.get());
        };
        // Both crafters appear in the icon and in the catalyst list, matching the two catalysts
        // registered for this category.
        return new CreateRecipeCategory.Info<>(
                kineticCraftingRecipeType(),
                Component.translatable("jei.extreme_crafter.kinetic_crafting"),
                new EmptyBackground(177, 107),
                new DoubleItemIcon(
                        () -> new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_MECHANICAL_CRAFTER.get()),
                        () -> new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get())
                ),
                recipes,
                List.<Supplier<ItemStack>>of(
                        () -> new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_MECHANICAL_CRAFTER.get()),
                        () -> new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get())
                )
        );
    }

    /**
     * Same lazy lookup as kinetic crafting, but for the kinetic smithing type and with only the
     * smithing crafter as catalyst.
     */
    private CreateRecipeCategory.Info<ExtremeKineticSmithingRecipe> buildKineticSmithingInfo() {
        Supplier<List<RecipeHolder<ExtremeKineticSmithingRecipe>>> recipes = () -> {
            Level level = Minecraft.getInstance().level;
            if (level == null) {
                return List.of();
            }
            return level.getRecipeManager().getAllRecipesFor(ModExtremeRecipeTypes.EXTREME_KINETIC_SMITHING_TYPE.get());
        };
        return new CreateRecipeCategory.Info<>(
                kineticSmithingRecipeType(),
                Component.translatable("jei.extreme_crafter.kinetic_smithing"),
                new EmptyBackground(177, 107),
                new DoubleItemIcon(
                        () -> new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get()),
                        () -> new ItemStack(ModBlocks.extreme_smithing_table.get())
                ),
                recipes,
                List.<Supplier<ItemStack>>of(() -> new ItemStack(committee.nova.avaritia_singularity_stress.init.registry.ModBlocks.EXTREME_SMITHING_CRAFTER.get()))
        );
    }

    /**
     * Builds the JEI type "avaritia_singularity_stress:extreme_tier_<tier>", for example
     * extreme_tier_3 for tier 3; the raw Class cast is needed because a generic class literal such
     * as RecipeHolder<X>.class cannot be written.
     */
    @SuppressWarnings("unchecked")
    private static RecipeType<RecipeHolder<ITierCraftingRecipe>> tierRecipeType(int tier) {
        return RecipeType.create("avaritia_singularity_stress", "extreme_tier_" + tier, (Class) RecipeHolder.class);
    }

    /**
     * The three factories below follow the same pattern with fixed paths, each distinct from the
     * tier paths and from the others.
     */
    @SuppressWarnings("unchecked")
    private static RecipeType<RecipeHolder<ExtremeSmithingRecipe>> smithingRecipeType() {
        return RecipeType.create("avaritia_singularity_stress", "extreme_smithing", (Class) RecipeHolder.class);
    }

    @SuppressWarnings("unchecked")
    private static RecipeType<RecipeHolder<ExtremeKineticCraftingRecipe>> kineticCraftingRecipeType() {
        return RecipeType.create("avaritia_singularity_stress", "extreme_kinetic_crafting", (Class) RecipeHolder.class);
    }

    @SuppressWarnings("unchecked")
    private static RecipeType<RecipeHolder<ExtremeKineticSmithingRecipe>> kineticSmithingRecipeType() {
        return RecipeType.create("avaritia_singularity_stress", "extreme_kinetic_smithing", (Class) RecipeHolder.class);
    }
}
