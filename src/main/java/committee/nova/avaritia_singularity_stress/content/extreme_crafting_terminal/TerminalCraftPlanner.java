/*
 * Plans and runs a crafting job that spreads one recipe over a grid of linked mechanical crafters
 * next to a terminal. plan() first checks that the recipe type is supported. It then finds free,
 * uncovered cells for the recipe's inputs and matches every input to items in nearby storage with
 * a max-flow graph. Finally it tries the chosen layout on a virtual grid to confirm the recipe
 * comes out. commit() checks the world again, pulls one item per input, and starts every crafter
 * under a shared job id. If any step fails, it restarts nothing, and the items already pulled go
 * back to storage, are dropped as items, or are held by the terminal.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal;

import com.simibubi.create.content.logistics.crate.CreativeCrateBlockEntity;
import com.simibubi.create.content.logistics.funnel.AbstractFunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import committee.nova.avaritia_singularity_stress.AvaritiaSingularityStressMod;
import committee.nova.avaritia_singularity_stress.content.extreme_connector.ExtremeConnectorBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeRecipeGridHandler;
import committee.nova.avaritia_singularity_stress.content.recipes.BlazeCubeCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfig;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessDevice;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessNetwork;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessService;
import committee.nova.avaritia_singularity_stress.content.wireless.item_funnel.WirelessItemFunnelBlockEntity;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapedTableCraftingRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapelessTableCraftingRecipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

/**
 * 多格合成委派的规划：放置求解 + 最大流物品匹配 + 原子提交。
 *
 * <p>规划只返回对应的 {@link Status}；{@link #commit} 失败时会退回已抽出的物品并撤销已启动的格。
 */
final class TerminalCraftPlanner {

    /**
     * 委派格数上限，亦作单个供给组与单槽的容量上限。
     */
    static final int MAX_CELLS = 81;

    /**
     * 配方网格单边上限。
     */
    static final int MAX_DIMENSION = 9;

    /**
     * Holds only static members and nested types; it is never instantiated.
     */
    private TerminalCraftPlanner() {
    }

    /**
     * 委派规划的结果状态。
     */
    enum Status {
        /**
         * 可执行。
         */
        OK,
        /**
         * 配方类不被支持，或配方布局不合规。
         */
        RECIPE_UNSUPPORTED,
        /**
         * 几何放不下。
         */
        GRID_MISMATCH,
        /**
         * 存储中材料不足。
         */
        MISSING_MATERIALS
    }

    /**
     * 委派中的一格：坐标、认领的配料与输入（未认领时为空）。
     */
    record Cell(ExtremeMechanicalCrafterBlockEntity crafter,
                Pair<Integer, Integer> coord, Ingredient ingredient, ItemStack input) {
    }

    /**
     * 一处物品抽取与其喂入格。{@code handler == null} 表示创造箱供给（实抽取视为成功）。
     */
    record ExtractionUnit(IItemHandler handler, int slot, Ingredient ingredient,
                          ItemStack template, int cellIndex) {
    }

    /**
     * 规划结果。{@code status != OK} 时其余字段为空。
     */
    static final class Plan {
        final Status status;
        @Nullable
        final RecipeHolder<?> holder;
        /**
         * The outcome the recipe gives on the virtual grid. At commit it goes to the root crafter
         * only; the other cells receive null.
         */
        @Nullable
        final ExtremeRecipeGridHandler.TerminalCraftOutcome expected;
        /**
         * One entry per crafter in grid.crafters() order, whether it is claimed or not.
         * ExtractionUnit.cellIndex and commit's cellInputs array both index into this list.
         */
        final List<Cell> cells;
        /**
         * One unit per recipe input, in demand order; each unit feeds exactly one cell.
         */
        final List<ExtractionUnit> extractions;

        private Plan(final Status status, @Nullable final RecipeHolder<?> holder,
                     @Nullable final ExtremeRecipeGridHandler.TerminalCraftOutcome expected,
                     final List<Cell> cells, final List<ExtractionUnit> extractions) {
            this.status = status;
            this.holder = holder;
            this.expected = expected;
            this.cells = cells;
            this.extractions = extractions;
        }

        /**
         * A failed plan carries empty immutable lists, so code that loops over cells or
         * extractions needs no null check.
         */
        static Plan status(final Status status) {
            return new Plan(status, null, null, List.of(), List.of());
        }

        static Plan ok(final RecipeHolder<?> holder, final ExtremeRecipeGridHandler.TerminalCraftOutcome expected,
                       final List<Cell> cells, final List<ExtractionUnit> extractions) {
            // Unmodifiable copies are stored, so later changes to the lists the planner built
            // cannot reach a finished plan.
            return new Plan(Status.OK, holder, expected, List.copyOf(cells), List.copyOf(extractions));
        }
    }

    // ==================================================================== demand 建模

    /**
     * 配方的一个非空输入格（行、列与配料）。
     */
    private record Demand(int row, int col, Ingredient ingredient) {
    }

    /**
     * 放置锚点 + 变换。配方格 {@code (r,c)} 落在共享坐标
     * {@code (anchorX + (mirror ? W-1-c : c), anchorY - r)}。
     */
    private record Placement(int anchorX, int anchorY, boolean mirror) {
    }

    /**
     * A candidate top-left corner in shared coordinates, before the mirror flag is attached to
     * make a Placement.
     */
    private record Anchor(int x, int y) {
    }

    // ==================================================================== planner input

    /**
     * 同一 canonical 堆叠的供给组：容量为各来源容量之和，封顶 {@link #MAX_CELLS}。
     */
    private static final class OfferGroup {
        /**
         * A one-count stack that names the group; slots and creative offers join it when they have
         * the same item and components.
         */
        final ItemStack template;
        final List<OfferSource> sources = new ArrayList<>();
        /**
         * The running sum of source capacities, capped at MAX_CELLS; match() uses it as the
         * capacity of the group-to-sink edge.
         */
        int capacity;

        OfferGroup(final ItemStack template) {
            this.template = template;
        }
    }

    /**
     * 一处供给。{@code handler == null} 表示创造箱供给（容量 = {@link #MAX_CELLS}）。
     */
    private static final class OfferSource {
        final IItemHandler handler;
        final int slot;
        /**
         * How many items this slot can supply: at most what a simulated extraction returned, and
         * at most MAX_CELLS.
         */
        final int capacity;

        OfferSource(final IItemHandler handler, final int slot, final int capacity) {
            this.handler = handler;
            this.slot = slot;
            this.capacity = capacity;
        }
    }

    /**
     * 最大流匹配结果：每个需求对应的供给组。
     */
    private static final class MatchResult {
        /**
         * The same list that demandGroup indexes into, including any groups added for a creative
         * crate.
         */
        final List<OfferGroup> groups;
        final int[] demandGroup; // 每个需求所用的组索引

        MatchResult(final List<OfferGroup> groups, final int[] demandGroup) {
            this.groups = groups;
            this.demandGroup = demandGroup;
        }
    }

    // ==================================================================== plan

    /**
     * 按配方类型分派到有序或无序规划；不支持的配方返回 {@code RECIPE_UNSUPPORTED}。
     */
    static Plan plan(final Level level, final BlockPos terminalPos,
                     final CraftingTerminalNetwork.CraftingGrid grid,
                     final RecipeHolder<?> holder) {
        final Recipe<?> recipe = holder.value();
        // The gate runs before any type-specific branch, so a recipe rejected here never reaches
        // layout or storage scanning.
        if (!ExtremeRecipeGridHandler.supportsAutoCraft(recipe)) return Plan.status(Status.RECIPE_UNSUPPORTED);
        // Kinetic and blaze-cube recipes decide for themselves whether a mirrored layout is
        // accepted.
        if (recipe instanceof ExtremeKineticCraftingRecipe kr) {
            return planShaped(level, terminalPos, grid, holder, kr.acceptsMirrored());
        }
        if (recipe instanceof BlazeCubeCraftingRecipe br) {
            return planShaped(level, terminalPos, grid, holder, br.acceptsMirrored());
        }
        if (recipe instanceof ShapedTableCraftingRecipe) {
            // 有序高级合成表配方允许水平镜像。
            return planShaped(level, terminalPos, grid, holder, true);
        }
        // 只认领无序配方本类，子类不认领。
        if (recipe.getClass() == ShapelessTableCraftingRecipe.class) {
            return planShapeless(level, terminalPos, grid, holder);
        }
        // Any other supported recipe class has no planner and is reported as unsupported.
        return Plan.status(Status.RECIPE_UNSUPPORTED);
    }

    /**
     * 有序配方：求原向与（允许时）镜像放置，依次尝试构建计划。
     */
    private static Plan planShaped(final Level level, final BlockPos terminalPos,
                                   final CraftingTerminalNetwork.CraftingGrid grid,
                                   final RecipeHolder<?> holder, final boolean mirrorAllowed) {
        final ExtremeCraftingTerminalBlockEntity.RecipeLayout layout =
                ExtremeCraftingTerminalBlockEntity.layoutOf(holder.value());
        // A layout must be from 1x1 up to 9x9 and hold at most MAX_CELLS cells. The product is
        // computed as a long, so 9 by 9 gives 81 and passes, while a width of 10 is rejected
        // before any multiplication matters.
        if (layout == null || layout.width() <= 0 || layout.height() <= 0
                || layout.width() > MAX_DIMENSION || layout.height() > MAX_DIMENSION
                || (long) layout.width() * layout.height() > MAX_CELLS) {
            return Plan.status(Status.RECIPE_UNSUPPORTED);
        }
        // Layout cells are row-major: with width 3, row 1 column 2 reads index 1*3+2 = 5. Empty
        // ingredients are skipped, so only slots that need an item become demands.
        final List<Demand> demands = new ArrayList<>();
        for (int r = 0; r < layout.height(); r++) {
            for (int c = 0; c < layout.width(); c++) {
                final Ingredient ing = layout.cells().get(r * layout.width() + c);
                if (!ing.isEmpty()) {
                    demands.add(new Demand(r, c, ing));
                }
            }
        }
        // A layout with no ingredients at all has nothing to delegate.
        if (demands.isEmpty()) return Plan.status(Status.RECIPE_UNSUPPORTED);

        final List<Placement> placements = new ArrayList<>();
        final Map<Pair<Integer, Integer>, Boolean> cells = cellsOf(grid);
        // The unmirrored placement is added first, so the loop below tries it before the mirrored
        // one.
        final Placement orig = findPlacement(cells, layout, demands, false);
        if (orig != null) placements.add(orig);
        if (mirrorAllowed) {
            final Placement mir = findPlacement(cells, layout, demands, true);
            if (mir != null) placements.add(mir);
        }
        // Geometry is judged before storage is scanned, so a grid that cannot hold the shape
        // reports GRID_MISMATCH even when materials are also short.
        if (placements.isEmpty()) return Plan.status(Status.GRID_MISMATCH);

        // Matching depends only on the demands, not on where they sit, so it runs once and serves
        // both orientations.
        final MatchResult match = match(level, terminalPos, demands);
        if (match == null) return Plan.status(Status.MISSING_MATERIALS);

        // 各需求所分配物品的模板，原向与镜像共用。
        final List<ItemStack> demandStacks = assignedStacks(demands, match);

        // 依次尝试各放置方向（原向优先），先构建成功者胜出。
        for (final Placement p : placements) {
            // Each placement maps every demand to its own shared coordinate; buildPlan reads this
            // map to fill the virtual grid and to claim cells.
            final Map<Pair<Integer, Integer>, Integer> demandByCoord = new HashMap<>();
            for (int d = 0; d < demands.size(); d++) {
                demandByCoord.put(mappedCoord(layout, p, demands.get(d)), d);
            }
            // A null result means this orientation either did not produce the recipe on the
            // virtual grid or could not be given source slots, so the next orientation is tried.
            final Plan result = buildPlan(level, grid, holder, demands, demandByCoord, demandStacks, match);
            if (result != null) return result;
        }
        return Plan.status(Status.GRID_MISMATCH);
    }

    /**
     * 无序配方：每个配料占一个未覆盖的格。
     */
    private static Plan planShapeless(final Level level, final BlockPos terminalPos,
                                      final CraftingTerminalNetwork.CraftingGrid grid,
                                      final RecipeHolder<?> holder) {
        // This narrows the holder's recipe to the shapeless type before its ingredient list is
        // read.
        if (!(holder.value() instanceof ShapelessTableCraftingRecipe shapeless)) {
            return Plan.status(Status.RECIPE_UNSUPPORTED);
        }
        final List<Ingredient> ingredients = shapeless.getIngredients();
        // Each ingredient needs its own cell, so more than MAX_CELLS ingredients can never fit.
        if (ingredients.isEmpty() || ingredients.size() > MAX_CELLS) return Plan.status(Status.RECIPE_UNSUPPORTED);
        final List<Demand> demands = new ArrayList<>(ingredients.size());
        for (Ingredient ing : ingredients) {
            // Unlike the shaped path, where empty slots are skipped, one empty ingredient rejects
            // the whole shapeless recipe.
            if (ing.isEmpty()) return Plan.status(Status.RECIPE_UNSUPPORTED);
            // Row and column are placeholders here; the position comes from the d-th entry of the
            // chosen list instead.
            demands.add(new Demand(0, 0, ing));
        }
        final Map<Pair<Integer, Integer>, Boolean> cells = cellsOf(grid);

        // 按 (x, y) 排序稳定选取空格；空格不足返回 {@code GRID_MISMATCH}。
        final List<Pair<Integer, Integer>> available = new ArrayList<>(cells.keySet());
        // Sorting by x and then y gives a stable choice: (0,2), (1,0) and (0,1) are visited as
        // (0,1), (0,2), (1,0).
        available.sort(Comparator.<Pair<Integer, Integer>>comparingInt(Pair::getKey)
                .thenComparingInt(Pair::getValue));
        final List<Pair<Integer, Integer>> chosen = new ArrayList<>(demands.size());
        for (Pair<Integer, Integer> coord : available) {
            // The coordinate comes from the map's own key set, so get never returns null here;
            // true means the cell is covered and cannot take an input.
            if (cells.get(coord)) continue;
            chosen.add(coord);
            if (chosen.size() == demands.size()) break;
        }
        if (chosen.size() < demands.size()) return Plan.status(Status.GRID_MISMATCH);

        final MatchResult match = match(level, terminalPos, demands);
        if (match == null) return Plan.status(Status.MISSING_MATERIALS);
        final List<ItemStack> demandStacks = assignedStacks(demands, match);
        final Map<Pair<Integer, Integer>, Integer> demandByCoord = new HashMap<>();
        // Demand d gets the d-th free coordinate in sorted order.
        for (int d = 0; d < chosen.size(); d++) {
            demandByCoord.put(chosen.get(d), d);
        }
        final Plan result = buildPlan(level, grid, holder, demands, demandByCoord, demandStacks, match);
        // Any buildPlan failure is reported as GRID_MISMATCH, including a failure to give demands
        // source slots.
        return result != null ? result : Plan.status(Status.GRID_MISMATCH);
    }

    /**
     * 格坐标 → 该格是否被覆盖。
     */
    public static Map<Pair<Integer, Integer>, Boolean> cellsOf(final CraftingTerminalNetwork.CraftingGrid grid) {
        final Map<Pair<Integer, Integer>, Boolean> cells = new LinkedHashMap<>();
        for (ExtremeMechanicalCrafterBlockEntity be : grid.crafters()) {
            // The value is the crafter's covered flag, so true marks a cell that cannot receive an
            // input.
            cells.put(grid.coords().get(be.getBlockPos()), be.isCovered());
        }
        return cells;
    }

    /**
     * 判断当前格集合能否容纳配方形状。
     */
    public static boolean fitsShape(final Map<Pair<Integer, Integer>, Boolean> cells, final Recipe<?> recipe) {
        final ExtremeCraftingTerminalBlockEntity.RecipeLayout layout =
                ExtremeCraftingTerminalBlockEntity.layoutOf(recipe);
        // This checks geometry only; storage is never consulted, so true does not mean the craft
        // can run.
        if (layout == null || cells.isEmpty()) return false;
        if (recipe instanceof ShapelessTableCraftingRecipe) {
            // 无序配方：空格数不少于配料数即可。
            long free = 0;
            // Counts uncovered cells; a shapeless recipe fits when there are at least as many as
            // it has ingredients.
            for (boolean occupied : cells.values()) {
                if (!occupied) free++;
            }
            return free >= recipe.getIngredients().size();
        }
        final List<Demand> demands = demandsOf(layout);
        if (demands.isEmpty()) return false;
        // As in plan(): the shaped table recipe may always be mirrored; the kinetic and blaze cube
        // recipes consult acceptsMirrored.
        final boolean mirrorAllowed = recipe instanceof ExtremeKineticCraftingRecipe kr ? kr.acceptsMirrored()
                : recipe instanceof BlazeCubeCraftingRecipe br ? br.acceptsMirrored()
                : recipe instanceof ShapedTableCraftingRecipe;
        // 只判断是否存在可行的放置方向。
        if (findPlacement(cells, layout, demands, false) != null) return true;
        // The mirrored search runs only when the original orientation found no anchor.
        return mirrorAllowed && findPlacement(cells, layout, demands, true) != null;
    }

    /**
     * Builds the same row-major list of non-empty demands as planShaped, for use by fitsShape.
     */
    private static List<Demand> demandsOf(final ExtremeCraftingTerminalBlockEntity.RecipeLayout layout) {
        final List<Demand> demands = new ArrayList<>();
        for (int r = 0; r < layout.height(); r++) {
            for (int c = 0; c < layout.width(); c++) {
                final Ingredient ing = layout.cells().get(r * layout.width() + c);
                if (!ing.isEmpty()) {
                    demands.add(new Demand(r, c, ing));
                }
            }
        }
        return demands;
    }

    /**
     * 从距首选锚点（最小 x、最大 y）最近处起，寻找使所有需求都落在未覆盖格上的锚点。
     */
    @Nullable
    private static Placement findPlacement(final Map<Pair<Integer, Integer>, Boolean> cells,
                                           final ExtremeCraftingTerminalBlockEntity.RecipeLayout layout,
                                           final List<Demand> demands, final boolean mirror) {
        // The preferred anchor is the smallest x with the largest y in the grid, which is the
        // top-left, because recipe rows go downward as y decreases.
        int minX = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (Pair<Integer, Integer> coord : cells.keySet()) {
            minX = Math.min(minX, coord.getKey());
            maxY = Math.max(maxY, coord.getValue());
        }
        // On an empty map the loop leaves the sentinels untouched; this guard returns before they
        // could be used as a real anchor.
        if (cells.isEmpty() || minX == Integer.MAX_VALUE) return null;
        final Anchor preferred = new Anchor(minX, maxY);

        // Any placement that fits must put some demand on some existing cell, so the candidates
        // are exactly the anchors that map one demand onto one cell. That is at most demands times
        // cells plus one, and the set drops duplicates while keeping insertion order.
        final LinkedHashSet<Anchor> anchors = new LinkedHashSet<>();
        anchors.add(preferred);
        for (Demand d : demands) {
            for (Pair<Integer, Integer> coord : cells.keySet()) {
                final int c = mirror ? (layout.width() - 1 - d.col) : d.col;
                // Example with width 3: a demand at row 1, column 2 over cell (5,4) gives anchor
                // (5-2, 4+1) = (3,5). Mirrored, the column becomes 3-1-2 = 0, giving anchor (5,5).
                anchors.add(new Anchor(coord.getKey() - c, coord.getValue() + d.row));
            }
        }
        final List<Anchor> ordered = new ArrayList<>(anchors);
        // Candidates nearest the top-left corner are tried first, and x then y break ties, so the
        // same grid always gives the same anchor.
        ordered.sort(Comparator.<Anchor>comparingInt(a -> distance(a, preferred))
                .thenComparingInt(a -> a.x).thenComparingInt(a -> a.y));
        for (Anchor anchor : ordered) {
            final Placement p = new Placement(anchor.x, anchor.y, mirror);
            boolean fits = true;
            for (Demand d : demands) {
                final Pair<Integer, Integer> mapped = mappedCoord(layout, p, d);
                // A null value means the mapped coordinate has no crafter; true means the crafter
                // there is covered. Either one rejects the anchor.
                final Boolean present = cells.get(mapped);
                if (present == null || present) { // 格不存在或已被覆盖
                    fits = false;
                    break;
                }
            }
            // The first anchor where every demand lands on an uncovered cell wins, and it is the
            // closest to the preferred corner.
            if (fits) return p;
        }
        return null;
    }

    /**
     * Manhattan distance: from (0,3) to (2,1) it is 2 + 2 = 4.
     */
    private static int distance(final Anchor a, final Anchor b) {
        return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
    }

    /**
     * 配方位置 → 共享坐标。
     */
    private static Pair<Integer, Integer> mappedCoord(final ExtremeCraftingTerminalBlockEntity.RecipeLayout layout,
                                                      final Placement p, final Demand d) {
        // Columns flip inside the layout's width and rows count down in y: anchor (3,5) with row
        // 1, column 2 unmirrored maps to (3+2, 5-1) = (5,4).
        final int c = p.mirror ? (layout.width() - 1 - d.col) : d.col;
        return Pair.of(p.anchorX + c, p.anchorY - d.row);
    }

    /**
     * 按给定放置构建计划：先在虚拟网格上验证配方产出，再生成各格与抽取单元。
     */
    @Nullable
    private static Plan buildPlan(final Level level, final CraftingTerminalNetwork.CraftingGrid grid,
                                  final RecipeHolder<?> holder, final List<Demand> demands,
                                  final Map<Pair<Integer, Integer>, Integer> demandByCoord,
                                  final List<ItemStack> demandStacks, final MatchResult match) {
        // 在清空的虚拟网格上按坐标摆放各需求的单件物品，验证此放置能产出配方。
        final ExtremeRecipeGridHandler.GroupedItems virtual = new ExtremeRecipeGridHandler.GroupedItems();
        // Every grid coordinate is set to empty first, so cells with no demand take part as empty
        // slots rather than being absent.
        for (Pair<Integer, Integer> pair : grid.coords().values()) {
            virtual.grid.put(pair, ItemStack.EMPTY);
        }
        for (var entry : demandByCoord.entrySet()) {
            // Each claimed cell holds a single item of the group assigned to its demand, matching
            // the one item commit will extract for it.
            final ItemStack assigned = demandStacks.get(entry.getValue()).copyWithCount(1);
            virtual.grid.put(entry.getKey(), assigned);
        }
        // Stats are reset and recomputed after the grid is filled, before the recipe is tried
        // against it.
        virtual.statsReady = false;
        virtual.calcStats();
        final ExtremeRecipeGridHandler.TerminalCraftOutcome expected =
                ExtremeRecipeGridHandler.tryToApplyTerminalRecipe(level, virtual, holder.id());
        // A null outcome means these items in this arrangement do not give the recipe, so the
        // caller may try another orientation.
        if (expected == null) return null;

        // 为每个格生成 Cell，并记录需求到格索引的映射。
        final Map<Pair<Integer, Integer>, Integer> cellIndexByCoord = new HashMap<>();
        // Every crafter becomes a cell, claimed or not, so cells.size() always equals the crafter
        // count and commit can start each member.
        final List<Cell> cells = new ArrayList<>(grid.crafters().size());
        for (ExtremeMechanicalCrafterBlockEntity be : grid.crafters()) {
            final Pair<Integer, Integer> coord = grid.coords().get(be.getBlockPos());
            final Integer demandIndex = demandByCoord.get(coord);
            // Unclaimed cells get the empty ingredient and the empty input; commit uses the empty
            // input to skip the needs-an-item checks for them.
            final Ingredient ing = demandIndex == null ? Ingredient.EMPTY : demands.get(demandIndex).ingredient();
            final ItemStack input = demandIndex == null ? ItemStack.EMPTY
                    : demandStacks.get(demandIndex).copyWithCount(1);
            cellIndexByCoord.put(coord, cells.size());
            cells.add(new Cell(be, coord, ing, input));
        }
        // -1 marks a demand whose coordinate has no crafter; buildExtractions rejects the plan if
        // one is left.
        final int[] demandCell = new int[demands.size()];
        Arrays.fill(demandCell, -1);
        for (var entry : demandByCoord.entrySet()) {
            final Integer cellIndex = cellIndexByCoord.get(entry.getKey());
            if (cellIndex != null) demandCell[entry.getValue()] = cellIndex;
        }

        final List<ExtractionUnit> extractions = buildExtractions(demands, match, demandCell);
        if (extractions == null) return null;
        return Plan.ok(holder, expected, cells, extractions);
    }

    /**
     * 按匹配结果为每个需求分配具体来源槽，生成抽取单元。
     */
    @Nullable
    private static List<ExtractionUnit> buildExtractions(final List<Demand> demands,
                                                         final MatchResult match, final int[] demandCell) {
        // Demands that share a group are spread over that group's source slots in order, each slot
        // taking up to its own capacity.
        final Map<Integer, OfferSource> demandSource = new HashMap<>();
        final Map<Integer, List<Integer>> byGroup = new HashMap<>();
        for (int d = 0; d < demands.size(); d++) {
            final int gi = match.demandGroup[d];
            // An index outside the group list gives no source, so planning for this orientation
            // fails.
            if (gi < 0 || gi >= match.groups.size()) return null;
            byGroup.computeIfAbsent(gi, k -> new ArrayList<>()).add(d);
        }
        for (var entry : byGroup.entrySet()) {
            final OfferGroup group = match.groups.get(entry.getKey());
            final List<Integer> demandIndices = entry.getValue();
            // next walks the group's demand list. With sources of capacity 2 and 5 and four
            // demands, the first slot takes 2, the second takes the remaining 2, and the loop
            // stops.
            int next = 0;
            for (OfferSource s : group.sources) {
                final int take = Math.min(s.capacity, demandIndices.size() - next);
                for (int i = 0; i < take; i++) {
                    demandSource.put(demandIndices.get(next++), s);
                }
                if (next >= demandIndices.size()) break;
            }
            // Max-flow only bounded the group total, which is capped at MAX_CELLS. This confirms
            // the group's actual slots cover every demand assigned to it.
            if (next != demandIndices.size()) return null; // 来源容量不足以覆盖该组需求
        }

        final List<ExtractionUnit> extractions = new ArrayList<>(demands.size());
        for (int d = 0; d < demands.size(); d++) {
            // Every demand must feed a real cell, otherwise its extracted item would have nowhere
            // to go.
            if (demandCell[d] < 0) return null;              // 每个需求都须对应一个格
            final OfferSource s = demandSource.get(d);
            if (s == null) return null;
            final OfferGroup group = match.groups.get(match.demandGroup[d]);
            // The template is the group's item, not the raw ingredient, so commit extracts exactly
            // the item the virtual grid was checked with.
            extractions.add(new ExtractionUnit(s.handler, s.slot, demands.get(d).ingredient,
                    group.template.copyWithCount(1), demandCell[d]));
        }
        return extractions;
    }

    /**
     * Returns one single-item stack per demand, in demand order, holding the template of the group
     * the match assigned.
     */
    private static List<ItemStack> assignedStacks(final List<Demand> demands, final MatchResult match) {
        final List<ItemStack> stacks = new ArrayList<>(demands.size());
        for (int d = 0; d < demands.size(); d++) {
            stacks.add(match.groups.get(match.demandGroup[d]).template.copyWithCount(1));
        }
        return stacks;
    }

    private static Map<Pair<Integer, Integer>, ExtremeMechanicalCrafterBlockEntity> byCoord(
            final CraftingTerminalNetwork.CraftingGrid grid) {
        final Map<Pair<Integer, Integer>, ExtremeMechanicalCrafterBlockEntity> map = new HashMap<>();
        for (ExtremeMechanicalCrafterBlockEntity be : grid.crafters()) {
            map.put(grid.coords().get(be.getBlockPos()), be);
        }
        return map;
    }

    // ==================================================================== 物品匹配（最大流）

    /**
     * 将需求与供给组做二分匹配（Dinic 最大流）。相邻有未过滤的创造板条箱时，为每个需求的首个候选物品加入容量
     * {@link #MAX_CELLS} 的供给。无法满足全部需求时返回 {@code null}。
     */
    @Nullable
    private static MatchResult match(final Level level, final BlockPos terminalPos,
                                     final List<Demand> demands) {
        // Groups come from adjacent storage and wireless funnel sources; creative crate offers are
        // merged in afterwards.
        final List<OfferGroup> groups = collectOfferGroups(level, terminalPos);
        if (hasUnfilteredCreativeCrate(level, terminalPos)) {
            for (Demand d : demands) {
                final ItemStack[] items = d.ingredient().getItems();
                // A demand whose ingredient lists no items gets no creative offer and must be met
                // from real storage.
                if (items.length == 0) continue;
                // Only the first listed item is offered, so a creative crate can satisfy a demand
                // only through that item or through a matching real slot.
                final ItemStack template = items[0].copyWithCount(1);
                OfferGroup group = null;
                for (OfferGroup g : groups) {
                    if (ItemStack.isSameItemSameComponents(g.template, template)) {
                        group = g;
                        break;
                    }
                }
                if (group == null) {
                    group = new OfferGroup(template);
                    groups.add(group);
                }
                // A null handler with slot -1 marks a creative offer; extractOne makes the item
                // instead of pulling it.
                group.sources.add(new OfferSource(null, -1, MAX_CELLS));
                // Since capacity is never negative, adding MAX_CELLS always brings the group to
                // exactly MAX_CELLS.
                group.capacity = Math.min(MAX_CELLS, group.capacity + MAX_CELLS);
            }
        }
        // With nothing on offer, no demand can be met.
        if (groups.isEmpty()) return null;

        // Nodes 0..n-1 are demands, n..n+g-1 are groups, then source and sink. With 3 demands and
        // 2 groups, the source is 5, the sink is 6, and the graph has 7 nodes.
        final int n = demands.size();
        final int g = groups.size();
        final int source = n + g;
        final int sink = source + 1;
        final Dinic dinic = new Dinic(sink + 1);
        // Each demand asks for exactly one item, so a full match has flow n.
        for (int d = 0; d < n; d++) dinic.addEdge(source, d, 1);
        for (int d = 0; d < n; d++) {
            final Ingredient ing = demands.get(d).ingredient();
            for (int gi = 0; gi < g; gi++) {
                // A demand links to every group whose template its ingredient accepts; each edge
                // carries at most one unit.
                if (ing.test(groups.get(gi).template)) dinic.addEdge(d, n + gi, 1);
            }
        }
        for (int gi = 0; gi < g; gi++) {
            // No group can serve more than n demands, so its edge is capped at n even when its
            // capacity is MAX_CELLS.
            dinic.addEdge(n + gi, sink, Math.min(groups.get(gi).capacity, n));
        }
        // A partial flow means some input has no item, so the whole craft is reported as missing
        // materials.
        if (dinic.maxFlow(source, sink) != n) return null;

        // 满流的需求→组边即为该需求的分配。
        final int[] assignment = new int[n];
        Arrays.fill(assignment, -1);
        for (int d = 0; d < n; d++) {
            for (Dinic.Edge e : dinic.graph.get(d)) {
                // Forward edges start at capacity 1 and reverse edges at 0. A forward edge into a
                // group node whose capacity has dropped to 0 carried this demand's single unit.
                if (e.to >= n && e.to < source && e.original == 1 && e.cap == 0) {
                    assignment[d] = e.to - n;
                    break;
                }
            }
            // With full flow every demand should own exactly one saturated edge; if none is found
            // the match is discarded rather than trusted.
            if (assignment[d] < 0) return null;
        }
        return new MatchResult(groups, assignment);
    }

    /**
     * 扫描所有来源槽，按模拟抽取可得的数量把各槽归入同类供给组。
     */
    private static List<OfferGroup> collectOfferGroups(final Level level, final BlockPos terminalPos) {
        final List<OfferGroup> groups = new ArrayList<>();
        for (IItemHandler handler : storageHandlers(level, terminalPos)) {
            final int slots;
            try {
                // A handler that throws while reporting its slot count is skipped entirely, and
                // the scan goes on with the others.
                slots = handler.getSlots();
            } catch (RuntimeException ignored) {
                continue;
            }
            for (int s = 0; s < slots; s++) {
                final ItemStack simFlow;
                final ItemStack slotStack;
                try {
                    slotStack = handler.getStackInSlot(s);
                    if (slotStack.isEmpty()) continue;
                    // 单槽最多模拟抽取 {@code MAX_CELLS} 个。
                    final int scanCap = Math.min(slotStack.getCount(), MAX_CELLS);
                    if (scanCap <= 0) continue;
                    // A simulated extraction (simulate = true) measures what could really be
                    // pulled without moving anything.
                    simFlow = handler.extractItem(s, scanCap, true);
                } catch (RuntimeException ignored) {
                    continue;
                }
                // The simulated result must be the same item and components as the slot, or the
                // slot is not offered.
                if (simFlow.isEmpty() || !ItemStack.isSameItemSameComponents(simFlow, slotStack)) continue;
                // Capacity is the smallest of the simulated count, the shown count and MAX_CELLS;
                // if the simulation yields 16 from a slot showing 64, the slot offers 16.
                final int capacity = Math.min(Math.min(simFlow.getCount(), slotStack.getCount()), MAX_CELLS);
                if (capacity <= 0) continue;
                final ItemStack template = simFlow.copyWithCount(1);
                OfferGroup group = null;
                for (OfferGroup g : groups) {
                    if (ItemStack.isSameItemSameComponents(g.template, template)) {
                        group = g;
                        break;
                    }
                }
                if (group == null) {
                    group = new OfferGroup(template);
                    groups.add(group);
                }
                group.sources.add(new OfferSource(handler, s, capacity));
                // Group capacity saturates at MAX_CELLS: two slots of 64 give min(81, 128) = 81.
                group.capacity = Math.min(MAX_CELLS, group.capacity + capacity);
            }
        }
        return groups;
    }

    /**
     * 收集终端六面相邻容器（排除合成器、终端与连接器）及无线漏斗来源的物品处理器，按实例去重。
     */
    private static List<IItemHandler> storageHandlers(final Level level, final BlockPos terminalPos) {
        final List<IItemHandler> handlers = new ArrayList<>();
        // Identity comparison deduplicates by instance, so one handler reached from two sides is
        // scanned once and its slots are not counted twice.
        final Set<IItemHandler> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Direction side : Direction.values()) {
            final BlockPos pos = terminalPos.relative(side);
            // Unloaded neighbours are skipped before their state or capability is read.
            if (!level.isLoaded(pos)) continue;
            final BlockState state = level.getBlockState(pos);
            // The grid's own crafters, the terminal and connectors are never used as storage.
            if (state.getBlock() instanceof ExtremeMechanicalCrafterBlock
                    || state.getBlock() instanceof ExtremeCraftingTerminalBlock
                    || state.getBlock() instanceof ExtremeConnectorBlock) {
                continue;
            }
            // 双箱的另一半未加载时跳过。
            if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                // getConnectedDirection points from this half to its partner; the chest is only
                // used when both halves are loaded.
                final BlockPos otherHalf = pos.relative(ChestBlock.getConnectedDirection(state));
                if (!level.isLoaded(otherHalf)) continue;
            }
            final IItemHandler handler =
                    level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side.getOpposite());
            if (handler != null && seen.add(handler)) {
                handlers.add(handler);
            }
        }
        // Funnel sources come after direct neighbours and share the seen set, so a handler found
        // both ways is listed once.
        addWirelessFunnelSources(level, terminalPos, handlers, seen);
        return handlers;
    }

    /**
     * 相邻的无线物品漏斗（已设频率且存活）及其同频对端，作为物料来源。
     */
    private static void addWirelessFunnelSources(final Level level, final BlockPos terminalPos,
                                                 final List<IItemHandler> handlers, final Set<IItemHandler> seen) {
        final double range = WirelessConfig.itemFunnelRange();
        for (Direction side : Direction.values()) {
            final BlockPos anchorPos = terminalPos.relative(side);
            if (!level.isLoaded(anchorPos)) continue;
            // Only wireless item funnels directly touching the terminal act as anchors for the
            // network.
            if (!(level.getBlockEntity(anchorPos) instanceof WirelessItemFunnelBlockEntity anchor)) continue;
            // An anchor with no frequency, or one that is not alive, adds neither itself nor its
            // peers.
            if (!anchor.hasFrequency() || !anchor.isAlive()) continue;
            addFunnelSource(level, terminalPos, anchor, range, handlers, seen);
            // Each peer on the anchor's key is added under the same conditions; addFunnelSource
            // checks range and extract mode for each one.
            for (WirelessDevice d : WirelessNetwork.peers(level, anchor.getKey(), anchor)) {
                if (d instanceof WirelessItemFunnelBlockEntity funnel) {
                    addFunnelSource(level, terminalPos, funnel, range, handlers, seen);
                }
            }
        }
    }

    /**
     * 已加载、在范围内且处于抽取模式的漏斗：取其背后容器，取不到时取正面容器。
     */
    private static void addFunnelSource(final Level level, final BlockPos terminalPos,
                                        final WirelessItemFunnelBlockEntity funnel, final double range,
                                        final List<IItemHandler> handlers, final Set<IItemHandler> seen) {
        final BlockPos funnelPos = funnel.getBlockPos();
        // The range is measured from the terminal, not from the anchor, and it applies to the
        // anchor funnel too.
        if (!level.isLoaded(funnelPos) || !WirelessService.withinRange(terminalPos, funnelPos, range)) {
            return;
        }
        final BlockState fstate = funnel.getBlockState();
        // Only funnels set to extract act as sources.
        if (!fstate.getValue(FunnelBlock.EXTRACTING)) return;
        final Direction facing = AbstractFunnelBlock.getFunnelFacing(fstate);
        if (facing == null) return;
        // First choice is the block behind the funnel, opposite its facing, queried on the face
        // that looks back at the funnel.
        final BlockPos behind = funnel.getBlockPos().relative(facing.getOpposite());
        IItemHandler handler = loadedHandler(level, behind, facing);
        if (handler == null) {
            // If nothing is behind, the block in front of the funnel is tried, queried on its face
            // toward the funnel.
            handler = loadedHandler(level, funnel.getBlockPos().relative(facing), facing.getOpposite());
        }
        if (handler != null && seen.add(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * 仅在位置已加载时查询 {@code ItemHandler} 能力；排除合成器、终端与连接器。
     */
    @Nullable
    private static IItemHandler loadedHandler(final Level level, final BlockPos pos, final Direction side) {
        // The position is checked for loading before its block state or capability is read.
        if (!level.isLoaded(pos)) return null;
        final BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof ExtremeMechanicalCrafterBlock
                || state.getBlock() instanceof ExtremeCraftingTerminalBlock
                || state.getBlock() instanceof ExtremeConnectorBlock) {
            return null;
        }
        return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
    }

    // ==================================================================== 提交

    /**
     * 复核后逐个实抽取物品并启动各格合成；任一步失败则撤销已启动的格并退回已抽出的物品。
     */
    static boolean commit(final Level level, final BlockPos terminalPos,
                          final CraftingTerminalNetwork.CraftingGrid grid, final Plan plan) {
        // Only an OK plan with a recipe can be committed; anything else is refused before the
        // world is touched.
        if (plan.status != Status.OK || plan.holder == null) return false;
        // The world may have changed since planning, so the terminal, grid and cells are checked
        // against the plan before any item moves.
        if (!revalidate(level, terminalPos, grid, plan)) return false;

        // Parallel to plan.cells; a cell that receives nothing keeps the empty stack.
        final ItemStack[] cellInputs = new ItemStack[plan.cells.size()];
        Arrays.fill(cellInputs, ItemStack.EMPTY);
        // Records each extracted item in order, so a failure at any later point can return every
        // item.
        final List<Taken> taken = new ArrayList<>();
        for (ExtractionUnit u : plan.extractions) {
            try {
                // One failed unit undoes all earlier units, so a partial set of inputs never stays
                // out of storage.
                if (!extractOne(level, terminalPos, u, cellInputs, taken)) {
                    refundAll(level, terminalPos, taken);
                    return false;
                }
            } catch (RuntimeException e) {
                refundAll(level, terminalPos, taken);
                return false;
            }
        }

        // 抽取后再次复核。
        if (!revalidate(level, terminalPos, grid, plan)) {
            refundAll(level, terminalPos, taken);
            return false;
        }
        // 每个需要输入的格都须拿到物品。
        for (int i = 0; i < plan.cells.size(); i++) {
            if (!plan.cells.get(i).input.isEmpty() && cellInputs[i].isEmpty()) {
                refundAll(level, terminalPos, taken);
                return false;
            }
        }

        // All cells share one random job id, and members lists every cell's position, claimed or
        // not.
        final UUID jobId = UUID.randomUUID();
        final List<BlockPos> members = new ArrayList<>(plan.cells.size());
        for (Cell c : plan.cells) members.add(c.crafter.getBlockPos());
        final List<ExtremeMechanicalCrafterBlockEntity> started = new ArrayList<>();
        for (int i = 0; i < plan.cells.size(); i++) {
            final Cell cell = plan.cells.get(i);
            // The root is found by instance; only the root receives the expected outcome.
            final boolean root = cell.crafter == grid.root();
            final BlockPos targetPos = targetPos(cell.crafter);
            if (!cell.crafter.startTerminalCraft(jobId, grid.root().getBlockPos(), plan.holder.id(),
                    root, targetPos, cellInputs[i], members, root ? plan.expected : null)) {
                // A refused start undoes the crafters already started before the items are
                // refunded, so no cell is left holding a job for a craft that will not run.
                for (ExtremeMechanicalCrafterBlockEntity s : started) s.revertTerminalCraftStart();
                refundAll(level, terminalPos, taken);
                return false;
            }
            started.add(cell.crafter);
        }
        return true;
    }

    /**
     * 复核终端、网格结构与各格状态是否仍与计划一致。
     */
    private static boolean revalidate(final Level level, final BlockPos terminalPos,
                                      final CraftingTerminalNetwork.CraftingGrid expected, final Plan plan) {
        // A terminal that still holds staged refunds blocks new commits.
        if (!(level.getBlockEntity(terminalPos) instanceof ExtremeCraftingTerminalBlockEntity terminal)
                || terminal.hasPendingRefunds()) {
            return false;
        }
        final CraftingTerminalNetwork.CraftingGrid now = CraftingTerminalNetwork.findCraftingGrid(level, terminalPos);
        // The grid is found again from the terminal; its root must be the same instance as at
        // planning time.
        if (now == null || now.root() != expected.root()) return false;
        // Same crafter count, the same position-to-coordinate map, and below, the same crafter
        // instances mean the structure is unchanged.
        if (now.crafters().size() != expected.crafters().size() || !now.coords().equals(expected.coords())) {
            return false;
        }
        // 当前网格的合成器须与计划时为同一批实例。
        final Set<ExtremeMechanicalCrafterBlockEntity> expectedSet = Collections.newSetFromMap(new IdentityHashMap<>());
        expectedSet.addAll(expected.crafters());
        for (ExtremeMechanicalCrafterBlockEntity be : now.crafters()) {
            if (!expectedSet.contains(be)) return false;
        }
        // 每格须空闲、无残留物品且在转动；需要输入的格不得被覆盖。
        for (Cell cell : plan.cells) {
            final ExtremeMechanicalCrafterBlockEntity be = cell.crafter;
            // A cell may take part only when it is in this level, idle, with no job, no pending
            // drops, an empty slot 0, an empty grouped grid, and a speed other than zero.
            if (be.getLevel() != level || be.getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.IDLE
                    || be.hasTerminalJob() || be.hasTerminalPendingDrops()
                    || !be.getInventory().getItem(0).isEmpty()
                    || !be.getGroupedItems().grid.isEmpty()
                    || be.getSpeed() == 0f) {
                return false;
            }
            // Unclaimed cells may be covered; only cells that receive an input must be uncovered.
            if (!cell.input.isEmpty() && be.isCovered()) return false;
        }
        return true;
    }

    /**
     * 相邻是否有未设置过滤的创造板条箱。
     */
    private static boolean hasUnfilteredCreativeCrate(final Level level, final BlockPos terminalPos) {
        for (Direction side : Direction.values()) {
            final BlockPos pos = terminalPos.relative(side);
            if (!level.isLoaded(pos)) continue;
            if (level.getBlockEntity(pos) instanceof CreativeCrateBlockEntity crate) {
                final FilteringBehaviour filter = crate.getBehaviour(FilteringBehaviour.TYPE);
                // The crate counts only when it has a filtering behaviour and that filter is
                // empty.
                if (filter != null && filter.getFilter().isEmpty()) return true;
            }
        }
        return false;
    }

    // ==================================================================== 抽取 / 回滚

    /**
     * 从计划的来源槽实抽取一件物品写入 {@code cellInputs}；不符时退回已抽出的物品并返回 {@code false}。
     */
    private static boolean extractOne(final Level level, final BlockPos terminalPos,
                                      final ExtractionUnit unit, final ItemStack[] cellInputs,
                                      final List<Taken> taken) {
        final IItemHandler handler = unit.handler;
        // A creative offer makes the item from the template; nothing is taken from the world.
        if (handler == null) {
            // 创造箱来源无需实抽取。
            final ItemStack input = unit.template.copyWithCount(1);
            cellInputs[unit.cellIndex] = input;
            // A null handler is still logged, so refundAll can see and skip it.
            taken.add(new Taken(null, -1, input));
            return true;
        }
        // The slot is checked before use, since the handler's slot count may have changed since
        // planning.
        if (unit.slot < 0 || unit.slot >= handler.getSlots()) return false;
        final ItemStack slotStack = handler.getStackInSlot(unit.slot);
        // The slot is checked before the real extraction, so a slot whose content changed is
        // refused without pulling anything out.
        if (slotStack.isEmpty() || !ItemStack.isSameItemSameComponents(slotStack, unit.template)
                || !unit.ingredient.test(slotStack)) {
            return false;
        }
        // The real extraction (simulate = false) asks for one item, and the result is checked
        // again below.
        final ItemStack extracted = handler.extractItem(unit.slot, 1, false);
        if (!extracted.isEmpty() && ItemStack.isSameItemSameComponents(extracted, unit.template)
                && unit.ingredient.test(extracted)) {
            final ItemStack input = extracted.copyWithCount(1);
            // If the handler returned more than one item, the extra goes back to the same slot and
            // only one is kept.
            if (extracted.getCount() > 1) {
                refund(level, terminalPos, handler, unit.slot, extracted.copyWithCount(extracted.getCount() - 1));
            }
            cellInputs[unit.cellIndex] = input;
            taken.add(new Taken(handler, unit.slot, input));
            return true;
        }
        // 抽出物与模板不符，退回。
        if (!extracted.isEmpty()) {
            refund(level, terminalPos, handler, unit.slot, extracted);
        }
        return false;
    }

    /**
     * 按抽取逆序退回已抽出的物品（创造箱来源无需退回）。
     */
    private static void refundAll(final Level level, final BlockPos terminalPos, final List<Taken> taken) {
        // Items are refunded in reverse order of extraction, so the last item taken is put back
        // first.
        for (int i = taken.size() - 1; i >= 0; i--) {
            final Taken t = taken.get(i);
            if (t.handler != null) refund(level, terminalPos, t.handler, t.slot, t.stack);
        }
    }

    /**
     * 优先放回原槽，再尝试其余槽；放不下的部分落地或暂存到终端。
     */
    private static void refund(final Level level, final BlockPos terminalPos, final IItemHandler handler,
                               final int preferredSlot, final ItemStack stack) {
        // The copy is shrunk by the inserts, so the caller's stack is left unchanged.
        ItemStack remaining = stack.copy();
        try {
            final int slots = handler.getSlots();
            // The original slot is tried first, so an item usually returns to where it came from.
            if (preferredSlot >= 0 && preferredSlot < slots) {
                remaining = handler.insertItem(preferredSlot, remaining, false);
            }
            for (int i = 0; i < slots && !remaining.isEmpty(); i++) {
                // The preferred slot was already tried, so it is skipped on the second pass.
                if (i == preferredSlot) continue;
                remaining = handler.insertItem(i, remaining, false);
            }
        } catch (RuntimeException ignored) {
            // 插入异常时，剩余部分走落地或暂存
        }
        if (remaining.isEmpty()) return;
        refundToWorldOrBuffer(level, terminalPos, remaining);
    }

    /**
     * 在终端处生成掉落物；失败则暂存到终端，终端不存在时记录错误。
     */
    private static void refundToWorldOrBuffer(final Level level, final BlockPos terminalPos, final ItemStack stack) {
        if (stack.isEmpty()) return;
        // The drop spawns at the block center, raised by 0.25, with the normal pickup delay.
        final Vec3 center = Vec3.atCenterOf(terminalPos);
        final ItemEntity item = new ItemEntity(level, center.x, center.y + 0.25, center.z, stack.copy());
        item.setDefaultPickUpDelay();
        if (level.addFreshEntity(item)) {
            return;
        }
        // If the entity cannot be added, the stack is staged on the terminal; while staged refunds
        // are pending, revalidate refuses new commits.
        if (level.getBlockEntity(terminalPos) instanceof ExtremeCraftingTerminalBlockEntity terminal) {
            terminal.stageRefund(stack);
            return;
        }
        // With no terminal left there is nowhere to hold the stack, so only an error naming the
        // position, item and count is logged.
        AvaritiaSingularityStressMod.LOGGER.error(
                "[B29] 终端 {} 已不存在，退款 {} x{} 无法暂存（拆除前请先取回）",
                terminalPos, stack.getItem(), stack.getCount());
    }

    /**
     * 指向该格的合成器位置，没有时为 {@code null}。
     */
    @Nullable
    private static BlockPos targetPos(final ExtremeMechanicalCrafterBlockEntity crafter) {
        // Returns the position of the crafter that targets this cell, or null when there is none;
        // it is passed through to startTerminalCraft.
        final ExtremeMechanicalCrafterBlockEntity target = ExtremeRecipeGridHandler.getTargetingCrafter(crafter);
        return target == null ? null : target.getBlockPos();
    }

    /**
     * One commit-time extraction: a null handler with slot -1 means a creative item that refundAll
     * skips.
     */
    private record Taken(IItemHandler handler, int slot, ItemStack stack) {
    }

    // ==================================================================== Dinic 最大流

    private static final class Dinic {
        /**
         * A residual edge: rev is the index of the paired edge in the target's list, and cap is
         * the capacity still left.
         */
        static final class Edge {
            final int to;
            final int rev;
            int cap;
            /**
             * The starting capacity, which lets match() tell forward demand edges (1) from reverse
             * edges (0).
             */
            final int original;

            Edge(final int to, final int rev, final int cap) {
                this.to = to;
                this.rev = rev;
                this.cap = cap;
                this.original = cap;
            }
        }

        final List<List<Edge>> graph = new ArrayList<>();
        /**
         * level holds BFS distances from the source; next is the per-node pointer to the edge each
         * DFS should try next.
         */
        private final int[] level;
        private final int[] next;

        Dinic(final int size) {
            for (int i = 0; i < size; i++) {
                graph.add(new ArrayList<>());
            }
            level = new int[size];
            next = new int[size];
        }

        void addEdge(final int from, final int to, final int capacity) {
            // The paired edges store each other's list index. Both indices are read before either
            // edge is added, so each points at where its partner will land.
            final Edge e = new Edge(to, graph.get(to).size(), capacity);
            final Edge rev = new Edge(from, graph.get(from).size(), 0);
            graph.get(from).add(e);
            graph.get(to).add(rev);
        }

        int maxFlow(final int source, final int sink) {
            int flow = 0;
            // Each phase rebuilds the level graph and pushes blocking flow; flow stops when the
            // sink can no longer be reached.
            while (bfs(source, sink)) {
                // Edge pointers are reset each phase, because edges that were dead under the old
                // levels may be usable under the new ones.
                Arrays.fill(next, 0);
                int f;
                // Each DFS sends one path's bottleneck; in this graph source edges have capacity
                // 1, so each path adds 1.
                while ((f = dfs(source, sink, Integer.MAX_VALUE)) > 0) {
                    flow += f;
                }
            }
            return flow;
        }

        private boolean bfs(final int source, final int sink) {
            Arrays.fill(level, -1);
            level[source] = 0;
            // Each node is queued at most once, so an array of node-count length is enough.
            final int[] queue = new int[level.length];
            int head = 0;
            int tail = 0;
            queue[tail++] = source;
            while (head < tail) {
                final int v = queue[head++];
                for (Edge e : graph.get(v)) {
                    if (e.cap > 0 && level[e.to] < 0) {
                        level[e.to] = level[v] + 1;
                        queue[tail++] = e.to;
                    }
                }
            }
            // The sink is reachable only if some path of positive residual capacity remains.
            return level[sink] >= 0;
        }

        private int dfs(final int v, final int sink, final int pushed) {
            if (v == sink) return pushed;
            while (next[v] < graph.get(v).size()) {
                final Edge e = graph.get(v).get(next[v]);
                // Only edges with capacity left that go exactly one level deeper are followed,
                // which keeps paths shortest within the phase.
                if (e.cap > 0 && level[e.to] == level[v] + 1) {
                    final int d = dfs(e.to, sink, Math.min(pushed, e.cap));
                    if (d > 0) {
                        e.cap -= d;
                        // Flow sent forward is added to the paired reverse edge, so a later path
                        // can undo this choice and reroute.
                        graph.get(e.to).get(e.rev).cap += d;
                        return d;
                    }
                }
                // An edge that fails is never retried in this phase, so each DFS does not rescan
                // dead edges.
                next[v]++;
            }
            // Returning 0 tells the caller this node has no path to the sink left in this phase.
            return 0;
        }
    }
}
