package committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import committee.nova.avaritia_singularity_stress.content.blaze_cube_crafter.BlazeCubeCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_smithing_crafter.ExtremeSmithingCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.recipes.BlazeCubeCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticSmithingInput;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticSmithingRecipe;
import committee.nova.avaritia_singularity_stress.init.registry.ModExtremeRecipeTypes;
import committee.nova.mods.avaritia.api.common.crafting.ITierCraftingRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ExtremeSmithingRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapedTableCraftingRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapelessTableCraftingRecipe;
import committee.nova.mods.avaritia.init.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.createmod.catnip.data.Iterate;
import net.createmod.catnip.math.Pointing;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

/**
 * Arrow chains of the extreme crafters and the recipes that their merged grids craft.
 */
public final class ExtremeRecipeGridHandler {
    /** The largest grid a recipe may span, on either side. */
    private static final int MAX_SIDE = 9;

    private ExtremeRecipeGridHandler() {
    }

    /**
     * The crafter this one's arrow points at: same facing, in the target direction, and of a kind
     * that can connect.
     */
    @Nullable
    public static ExtremeMechanicalCrafterBlockEntity getTargetingCrafter(final ExtremeMechanicalCrafterBlockEntity current) {
        final BlockState state = current.getBlockState();
        final Level level = current.getLevel();
        if (level == null || !ExtremeCrafterHelper.isCrafter(state)) return null;
        final BlockPos targetPos = current.getBlockPos().relative(ExtremeMechanicalCrafterBlock.getTargetDirection(state));
        final ExtremeMechanicalCrafterBlockEntity target = ExtremeCrafterHelper.getCrafter(level, targetPos);
        if (target == null || !sameFacing(state, target.getBlockState())) return null;
        return ExtremeCrafterHelper.canConnect(state, target.getBlockState()) ? target : null;
    }

    /**
     * The crafters beside this one, in its plane, whose arrows point into it.
     */
    public static List<ExtremeMechanicalCrafterBlockEntity> getPrecedingCrafters(final ExtremeMechanicalCrafterBlockEntity current) {
        final List<ExtremeMechanicalCrafterBlockEntity> preceding = new ArrayList<>();
        final BlockState state = current.getBlockState();
        final Level level = current.getLevel();
        if (level == null || !ExtremeCrafterHelper.isCrafter(state)) return preceding;
        final Direction facing = state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
        final Direction pointing = ExtremeMechanicalCrafterBlock.getTargetDirection(state);
        for (final Direction direction : Iterate.directions) {
            // Neighbours on the facing axis are out of the plane; the arrow's own side carries the
            // outgoing link.
            if (direction.getAxis() == facing.getAxis() || direction == pointing) continue;
            final ExtremeMechanicalCrafterBlockEntity other =
                    ExtremeCrafterHelper.getCrafter(level, current.getBlockPos().relative(direction));
            if (other == null) continue;
            final BlockState otherState = other.getBlockState();
            if (!sameFacing(state, otherState) || !ExtremeCrafterHelper.canConnect(state, otherState)) continue;
            if (ExtremeMechanicalCrafterBlock.getTargetDirection(otherState) != direction.getOpposite()) continue;
            preceding.add(other);
        }
        return preceding;
    }

    private static boolean sameFacing(final BlockState a, final BlockState b) {
        return ExtremeCrafterHelper.isCrafter(a) && ExtremeCrafterHelper.isCrafter(b)
                && a.getValue(HorizontalKineticBlock.HORIZONTAL_FACING) == b.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
    }

    /**
     * Every crafter linked to {@code root} by arrows, in either direction. Null for a loop, when
     * no crafter passes {@code test}, or when one fails it and {@code poweredStart} is off.
     */
    @Nullable
    static List<ExtremeMechanicalCrafterBlockEntity> getAllCraftersOfChainIf(final ExtremeMechanicalCrafterBlockEntity root,
            final Predicate<ExtremeMechanicalCrafterBlockEntity> test, final boolean poweredStart) {
        final List<ExtremeMechanicalCrafterBlockEntity> crafters = new ArrayList<>();
        final List<Pair<ExtremeMechanicalCrafterBlockEntity, ExtremeMechanicalCrafterBlockEntity>> frontier = new LinkedList<>();
        final Set<ExtremeMechanicalCrafterBlockEntity> visited = new HashSet<>();
        frontier.add(Pair.of(root, null));
        boolean anyFailed = false;
        boolean anyPassed = false;
        while (!frontier.isEmpty()) {
            final Pair<ExtremeMechanicalCrafterBlockEntity, ExtremeMechanicalCrafterBlockEntity> pair = frontier.remove(0);
            final ExtremeMechanicalCrafterBlockEntity current = pair.getKey();
            final ExtremeMechanicalCrafterBlockEntity last = pair.getValue();
            // Reaching a crafter twice means the arrows form a loop.
            if (!visited.add(current)) return null;
            if (test.test(current)) anyPassed = true;
            else anyFailed = true;
            crafters.add(current);
            final ExtremeMechanicalCrafterBlockEntity target = getTargetingCrafter(current);
            // Two crafters pointing at each other are a loop too, though neither lists the other as preceding.
            if (target != null && getTargetingCrafter(target) == current) return null;
            if (target != null && target != last) frontier.add(Pair.of(target, current));
            for (final ExtremeMechanicalCrafterBlockEntity preceding : getPrecedingCrafters(current)) {
                if (preceding != last) frontier.add(Pair.of(preceding, current));
            }
        }
        return !anyPassed || (anyFailed && !poweredStart) ? null : crafters;
    }

    // ==================================================================== recipes

    /**
     * The result of the crafter's merged grid, or null. Mechanical and smithing crafters try
     * kinetic recipes first, then blaze cube and Avaritia table recipes of any tier; the smithing
     * crafter then also takes smithing recipes. A blaze cube crafter takes blaze cube recipes and
     * Avaritia tiers 1 and 2 only.
     */
    @Nullable
    public static ItemStack tryToApplyRecipe(final Level level, final ExtremeMechanicalCrafterBlockEntity crafter) {
        final TerminalCraftOutcome outcome = craft(level, crafter);
        return outcome == null ? null : outcome.result();
    }

    /**
     * As {@link #tryToApplyRecipe}, with the remainders of the consumed items.
     */
    @Nullable
    static TerminalCraftOutcome craft(final Level level, final ExtremeMechanicalCrafterBlockEntity crafter) {
        final GroupedItems items = crafter.getGroupedItems();
        items.calcStats();
        final CraftingInput input = items.toCraftingInput();
        if (input == null) return null;
        final Block block = crafter.getBlockState().getBlock();
        if (block instanceof BlazeCubeCrafterBlock) {
            final TerminalCraftOutcome blaze = byType(level, ModExtremeRecipeTypes.BLAZE_CUBE_CRAFTING_TYPE.get(), input);
            return blaze != null ? blaze : tableRecipe(level, input, 2);
        }
        TerminalCraftOutcome outcome = byType(level, ModExtremeRecipeTypes.EXTREME_KINETIC_CRAFTING_TYPE.get(), input);
        if (outcome == null) outcome = byType(level, ModExtremeRecipeTypes.BLAZE_CUBE_CRAFTING_TYPE.get(), input);
        if (outcome == null) outcome = tableRecipe(level, input, Integer.MAX_VALUE);
        if (outcome == null && block instanceof ExtremeSmithingCrafterBlock) outcome = smithing(level, input);
        return outcome;
    }

    private static <R extends Recipe<CraftingInput>> TerminalCraftOutcome byType(final Level level, final RecipeType<R> type,
                                                                                 final CraftingInput input) {
        final Optional<RecipeHolder<R>> holder = level.getRecipeManager().getRecipeFor(type, input, level);
        return holder.map(h -> outcome(h.value(), input, level)).orElse(null);
    }

    /**
     * The first Avaritia table recipe of at most {@code maxTier} that matches; a recipe without a
     * required tier counts as tier 1.
     */
    @Nullable
    private static TerminalCraftOutcome tableRecipe(final Level level, final CraftingInput input, final int maxTier) {
        for (final RecipeHolder<?> holder : allOf(level, ModRecipeTypes.CRAFTING_TABLE_RECIPE.get())) {
            if (holder.value() instanceof ITierCraftingRecipe tiered && tierOf(tiered) <= maxTier
                    && asCrafting(holder.value()).matches(input, level)) {
                return outcome(asCrafting(holder.value()), input, level);
            }
        }
        return null;
    }

    /**
     * Smithing takes a plus-shaped 3x3 grid, laid out as the JEI categories draw it: template left
     * of the base, the additions above, right of and below it.
     */
    @Nullable
    private static TerminalCraftOutcome smithing(final Level level, final CraftingInput input) {
        if (input.width() != 3 || input.height() != 3) return null;
        for (final int corner : new int[]{0, 2, 6, 8}) {
            if (!input.getItem(corner).isEmpty()) return null;
        }
        final ExtremeKineticSmithingInput smithing = new ExtremeKineticSmithingInput(
                input.getItem(3), input.getItem(4), input.getItem(1), input.getItem(5), input.getItem(7));
        final Optional<RecipeHolder<ExtremeKineticSmithingRecipe>> kinetic = level.getRecipeManager()
                .getRecipeFor(ModExtremeRecipeTypes.EXTREME_KINETIC_SMITHING_TYPE.get(), smithing, level);
        if (kinetic.isPresent()) {
            return new TerminalCraftOutcome(kinetic.get().value().assemble(smithing, level.registryAccess()), List.of());
        }
        for (final RecipeHolder<?> holder : allOf(level, ModRecipeTypes.EXTREME_SMITHING_RECIPE.get())) {
            if (holder.value() instanceof ExtremeSmithingRecipe recipe && recipe.template.test(smithing.template())
                    && recipe.base.test(smithing.base()) && recipe.additions.test(smithing.addition1())
                    && recipe.additions.test(smithing.addition2()) && recipe.additions.test(smithing.addition3())) {
                return new TerminalCraftOutcome(recipe.getResultItem(level.registryAccess()).copy(), List.of());
            }
        }
        return null;
    }

    /**
     * The one recipe {@code recipeId}, matched on the grid, or null. Used by terminal jobs, which
     * craft exactly the recipe they were started with.
     */
    @Nullable
    public static TerminalCraftOutcome tryToApplyTerminalRecipe(final Level level, final GroupedItems items,
                                                                final ResourceLocation recipeId) {
        if (level == null || items == null || recipeId == null) return null;
        final RecipeHolder<?> holder = level.getRecipeManager().byKey(recipeId).orElse(null);
        if (holder == null || !supportsAutoCraft(holder.value())) return null;
        items.calcStats();
        final CraftingInput input = items.toCraftingInput();
        if (input == null) return null;
        final Recipe<CraftingInput> recipe = asCrafting(holder.value());
        return recipe.matches(input, level) ? outcome(recipe, input, level) : null;
    }

    /**
     * Recipes the terminal can hand to a crafter grid: kinetic, blaze cube, shaped table and
     * exactly the shapeless table class.
     */
    public static boolean supportsAutoCraft(final Recipe<?> recipe) {
        return recipe instanceof ExtremeKineticCraftingRecipe || recipe instanceof BlazeCubeCraftingRecipe
                || recipe instanceof ShapedTableCraftingRecipe
                || (recipe != null && recipe.getClass() == ShapelessTableCraftingRecipe.class);
    }

    /**
     * A blaze cube network takes blaze cube recipes and table recipes up to tier 2, never kinetic
     * ones; other networks take every supported recipe.
     */
    public static boolean supportsAutoCraftFor(final Recipe<?> recipe, final boolean blaze) {
        if (!supportsAutoCraft(recipe)) return false;
        if (!blaze) return true;
        if (recipe instanceof BlazeCubeCraftingRecipe) return true;
        return recipe instanceof ITierCraftingRecipe tiered && tierOf(tiered) <= 2;
    }

    private static int tierOf(final ITierCraftingRecipe recipe) {
        return recipe.hasRequiredTier() ? recipe.getTier() : 1;
    }

    private static TerminalCraftOutcome outcome(final Recipe<CraftingInput> recipe, final CraftingInput input, final Level level) {
        final List<ItemStack> remainders = new ArrayList<>();
        for (final ItemStack stack : recipe.getRemainingItems(input)) {
            if (!stack.isEmpty()) remainders.add(stack);
        }
        return new TerminalCraftOutcome(recipe.assemble(input, level.registryAccess()), remainders);
    }

    @SuppressWarnings("unchecked")
    private static Recipe<CraftingInput> asCrafting(final Recipe<?> recipe) {
        return (Recipe<CraftingInput>) recipe;
    }

    /**
     * Avaritia's recipe types are read raw, as the mod's JEI plugin does.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<RecipeHolder<?>> allOf(final Level level, final RecipeType<?> type) {
        return (List) level.getRecipeManager().getAllRecipesFor((RecipeType) type);
    }

    /**
     * A crafted result and the remainders of the consumed items (buckets and the like).
     */
    public record TerminalCraftOutcome(ItemStack result, List<ItemStack> remainders) {
    }

    /**
     * The items of a crafter chain, keyed by grid cell: x grows to the right and y upwards as seen
     * from the crafters' front, with the root at (0,0).
     */
    public static class GroupedItems {
        public Map<Pair<Integer, Integer>, ItemStack> grid = new HashMap<>();
        /** Bounds of the filled cells; set by {@link #calcStats()}. */
        public int minX, minY, maxX, maxY, width, height;
        public boolean statsReady;

        public GroupedItems() {
        }

        public GroupedItems(final ItemStack stack) {
            grid.put(Pair.of(0, 0), stack);
        }

        /**
         * Moves every cell onto {@code other}, shifted by the arrow: LEFT x+1, RIGHT x-1, DOWN y+1,
         * UP y-1.
         */
        public void mergeOnto(final GroupedItems other, final Pointing pointing) {
            final int dx = pointing == Pointing.LEFT ? 1 : pointing == Pointing.RIGHT ? -1 : 0;
            final int dy = pointing == Pointing.DOWN ? 1 : pointing == Pointing.UP ? -1 : 0;
            grid.forEach((pair, stack) -> other.grid.put(Pair.of(pair.getKey() + dx, pair.getValue() + dy), stack));
            other.statsReady = false;
        }

        /**
         * Bounds over the non-empty cells only; with none, width and height are 0.
         */
        public void calcStats() {
            if (statsReady) return;
            minX = minY = Integer.MAX_VALUE;
            maxX = maxY = Integer.MIN_VALUE;
            grid.forEach((pair, stack) -> {
                if (stack.isEmpty()) return;
                minX = Math.min(minX, pair.getKey());
                minY = Math.min(minY, pair.getValue());
                maxX = Math.max(maxX, pair.getKey());
                maxY = Math.max(maxY, pair.getValue());
            });
            if (minX == Integer.MAX_VALUE) {
                minX = minY = maxX = maxY = width = height = 0;
            } else {
                width = maxX - minX + 1;
                height = maxY - minY + 1;
            }
            statsReady = true;
        }

        /**
         * The filled bounds as a crafting input: column = x - minX, row 0 = maxY. Null when empty
         * or larger than 9x9.
         */
        @Nullable
        CraftingInput toCraftingInput() {
            calcStats();
            if (width <= 0 || height <= 0 || width > MAX_SIDE || height > MAX_SIDE) return null;
            final List<ItemStack> items = new ArrayList<>(width * height);
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    items.add(grid.getOrDefault(Pair.of(minX + col, maxY - row), ItemStack.EMPTY));
                }
            }
            return CraftingInput.of(width, height, items);
        }

        public void write(final CompoundTag tag, final HolderLookup.Provider registries) {
            final ListTag list = new ListTag();
            grid.forEach((pair, stack) -> {
                final CompoundTag entry = new CompoundTag();
                entry.putInt("x", pair.getKey());
                entry.putInt("y", pair.getValue());
                entry.put("item", stack.saveOptional(registries));
                list.add(entry);
            });
            tag.put("Grid", list);
        }

        public static GroupedItems read(final CompoundTag tag, final HolderLookup.Provider registries) {
            final GroupedItems items = new GroupedItems();
            final ListTag list = tag.getList("Grid", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                final CompoundTag entry = list.getCompound(i);
                items.grid.put(Pair.of(entry.getInt("x"), entry.getInt("y")),
                        ItemStack.parseOptional(registries, entry.getCompound("item")));
            }
            return items;
        }
    }
}
