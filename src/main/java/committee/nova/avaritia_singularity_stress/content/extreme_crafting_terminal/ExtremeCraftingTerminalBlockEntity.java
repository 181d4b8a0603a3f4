/*
 * Drives a terminal block that watches a connected network of extreme mechanical crafters and
 * starts one-click crafts on it. Every 20 ticks lazyTick releases at most one queued refund stack,
 * rescans the network and caches crafter count, connector count, stress need, readiness, root type
 * and grid layout, and syncs only when one of these changed. tryStartCraft runs the same idle and
 * speed checks against a fresh scan, lets TerminalCraftPlanner plan and commit, and records the
 * recipe as selected. Redstone triggers the pinned recipe on a rising edge in tick and again on
 * each lazy tick while the signal stays on. layoutOf converts supported recipes into a row-major
 * cell list for display and planning.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import committee.nova.avaritia_singularity_stress.AvaritiaSingularityStressMod;
import committee.nova.avaritia_singularity_stress.content.blaze_cube_crafter.BlazeCubeCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeRecipeGridHandler;
import committee.nova.avaritia_singularity_stress.content.recipes.BlazeCubeCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.avaritia_singularity_stress.init.registry.ModMenus;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapedTableCraftingRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapelessTableCraftingRecipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 极致合成终端 BE —— 扫描相连的合成器网络、缓存网络状态供菜单显示，并按所选配方发起一键合成。
 *
 * <p>被拒绝掉落的退还物品暂存于 refundBuffer，每次 lazy tick 尝试释放到地面。
 */
public class ExtremeCraftingTerminalBlockEntity extends SmartBlockEntity implements MenuProvider {

    /**
     * 一键合成启动结果。
     */
    public enum CraftResult {
        /**
         * tryStartCraft tests conditions in a fixed order and returns the first that fails, so a
         * network that is both busy and unpowered reports BUSY, not NO_POWER.
         */
        STARTED,            // 已提交合成
        INVALID_RECIPE,     // 配方不存在或不支持自动合成
        INVALID_NETWORK,    // 无连通的合成网络（或不在服务端）
        BUSY,               // 有合成器未空闲
        NO_POWER,           // 有合成器转速为 0
        GRID_MISMATCH,      // 网络形状不匹配配方
        MISSING_MATERIALS,  // 材料不足
        TRANSFER_FAILED     // 有待退还物品积压或提交失败
    }

    /** 选中的配方 id（持久化，空字符串=未选）。 */
    private String selectedRecipeId = "";
    /** 连通 crafter 数（持久化缓存）。 */
    private int crafterCount;
    /** 连通 connector 数（持久化缓存）。 */
    private int connectorCount;
    /** 全网应力需求（持久化缓存，Σ calculateStressApplied·|speed|）。 */
    private float stressNeed;
    /** 网络就绪（持久化缓存，全员 IDLE/无 job/输入空/gridItems 空 且有转速，且无退还积压）。 */
    private boolean networkReady;
    /**
     * 网络根方块是否为 BlazeCubeCrafterBlock（持久化缓存）；tryStartCraft 在服务端重新判定。
     */
    private boolean networkBlaze;
    /** 网格布局缓存，每格 [x, y, 标志] 扁平存放（持久化）。 */
    private int[] gridCells = new int[0];
    /** 玩家钉选的默认配方 id（持久化，空字符串=未钉选） */
    private String pinnedRecipeId = "";
    /**
     * Not written by write or restored by read, so it starts false after a load; if the neighbour
     * signal is already on, the first server tick counts as a rising edge and fires the pinned
     * recipe.
     */
    private boolean lastPowered;

    /**
     * 待退还物品：掉落被拒绝时暂存，仅在世界存档时持久化，每次 lazy tick 重试释放到地面 ItemEntity。
     */
    private final List<ItemStack> refundBuffer = new ArrayList<>();

    /**
     * The lazy tick rate set here is the period for refund draining, the network rescan and
     * repeated redstone crafting.
     */
    public ExtremeCraftingTerminalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // 每 20 tick 扫描一次网络
        setLazyTickRate(20);
    }

    // 工厂方法：使用注册的方块实体类型
    public static ExtremeCraftingTerminalBlockEntity create(BlockPos pos, BlockState state) {
        // Plain construction with the registered type; any saved state is applied later through
        // read.
        return new ExtremeCraftingTerminalBlockEntity(
                ModBlockEntities.EXTREME_CRAFTING_TERMINAL.get(), pos, state);
    }

    /**
     * No behaviours are attached; all periodic work runs in tick and lazyTick.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    /**
     * 选中配方、网络缓存与钉选配方总是写入；退还缓冲只在世界存档（非同步包）且非空时写入。
     */
    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // The cached network fields go into both saves and client packets, so the menu on the
        // client reads the same values that the server computed.
        tag.putString("SelectedRecipe", selectedRecipeId);
        tag.putInt("CrafterCount", crafterCount);
        tag.putInt("ConnectorCount", connectorCount);
        tag.putFloat("StressNeed", stressNeed);
        tag.putBoolean("NetworkReady", networkReady);
        tag.putBoolean("NetworkBlaze", networkBlaze);
        tag.putIntArray("GridCells", gridCells);
        tag.putString("PinnedRecipe", pinnedRecipeId);
        // Client sync packets never carry the refund list, and an empty buffer writes no key at
        // all.
        if (!clientPacket && !refundBuffer.isEmpty()) {
            ListTag refunds = new ListTag();
            for (ItemStack s : refundBuffer) {
                // Empty stacks are skipped so the saved list holds only real items.
                if (!s.isEmpty()) refunds.add(s.saveOptional(registries));
            }
            tag.put("RefundBuffer", refunds);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // Missing keys fall back to CompoundTag defaults: empty string, 0, false or an empty int
        // array.
        selectedRecipeId = tag.getString("SelectedRecipe");
        crafterCount = tag.getInt("CrafterCount");
        connectorCount = tag.getInt("ConnectorCount");
        stressNeed = tag.getFloat("StressNeed");
        networkReady = tag.getBoolean("NetworkReady");
        networkBlaze = tag.getBoolean("NetworkBlaze");
        gridCells = tag.getIntArray("GridCells");
        pinnedRecipeId = tag.getString("PinnedRecipe");
        // Cleared before parsing so a tag without RefundBuffer, including every client packet,
        // leaves the buffer empty.
        refundBuffer.clear();
        if (tag.contains("RefundBuffer")) {
            ListTag refunds = tag.getList("RefundBuffer", Tag.TAG_COMPOUND);
            for (int i = 0; i < refunds.size(); i++) {
                ItemStack s = ItemStack.parseOptional(registries, refunds.getCompound(i));
                if (!s.isEmpty()) refundBuffer.add(s);
            }
        }
    }

    // ====== 网络查询与编排 ======

    /**
     * 定期刷新：先尝试释放一件退还物品；再重扫网络（crafter/connector 数、应力需求、就绪状态、体系与网格布局），
     * 有变化则同步；红石持续通电且有钉选配方时尝试一键合成。
     */
    @Override
    public void lazyTick() {
        super.lazyTick();
        if (level == null || level.isClientSide) return;
        // Drains before the scan, so a buffer emptied here already counts toward this tick's ready
        // flag.
        tryDrainRefundBuffer();
        CraftingTerminalNetwork.CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, worldPosition);
        List<ExtremeMechanicalCrafterBlockEntity> crafters = grid == null ? List.of() : grid.crafters();
        int count = crafters.size();
        // Connectors are counted on their own, so this number can be nonzero even when no crafting
        // grid is found.
        int connectors = CraftingTerminalNetwork.findConnectors(level, worldPosition).size();
        // Computed from the live root block, not from the cached networkBlaze field.
        boolean blaze = grid != null && grid.root().getBlockState().getBlock() instanceof BlazeCubeCrafterBlock;
        // 网格布局扁平化为 [x, y, 标志] 序列
        int[] cells = grid == null ? new int[0] :
                TerminalCraftPlanner.cellsOf(grid).entrySet().stream()
                        .flatMapToInt(e -> IntStream.of(
                                e.getKey().getKey(), e.getKey().getValue(), e.getValue() ? 1 : 0)).toArray();
        // Stress scales with absolute speed; for example two crafters each applying 4.0 at speed
        // -32 give 4 × 32 × 2 = 256.
        float stress = 0f;
        for (ExtremeMechanicalCrafterBlockEntity cc : crafters) stress += cc.calculateStressApplied() * Math.abs(cc.getSpeed());
        // 有网络且无退还积压，且所有 crafter 空闲并有转速时才就绪
        boolean ready = grid != null && refundBuffer.isEmpty();
        // The first crafter that is not idle, has a terminal job or pending drops, holds an input
        // item or grid items, or has zero speed clears the flag and stops the loop.
        for (ExtremeMechanicalCrafterBlockEntity c : crafters) {
            if (c.getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.IDLE || c.hasTerminalJob()
                    || c.hasTerminalPendingDrops() || !c.getInventory().getItem(0).isEmpty()
                    || !c.getGroupedItems().grid.isEmpty() || c.getSpeed() == 0) { ready = false; break; }
        }
        // Floats are compared exactly and the layout by content, so any change in any cached value
        // triggers one sync of all of them.
        if (count != crafterCount || connectors != connectorCount || stress != stressNeed || ready != networkReady || blaze != networkBlaze || !Arrays.equals(cells, gridCells)) {
            crafterCount = count;
            connectorCount = connectors;
            stressNeed = stress;
            networkReady = ready;
            networkBlaze = blaze;
            gridCells = cells;
            sendData();
        }

        // 红石持续通电时，按钉选配方重复尝试一键合成
        if (lastPowered && !pinnedRecipeId.isEmpty()) {
            // tryParse returns null for a malformed stored id, which tryStartCraft reports as
            // INVALID_RECIPE.
            tryStartCraft(ResourceLocation.tryParse(pinnedRecipeId));
        }
    }

    /** 红石上升沿触发钉选配方的一键合成。 */
    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;
        // lastPowered is updated on every server tick, so lazyTick always sees the current signal
        // state.
        boolean powered = level.hasNeighborSignal(worldPosition);
        // Only the off-to-on transition triggers here; a held signal is repeated by lazyTick
        // instead.
        if (powered && !lastPowered && !pinnedRecipeId.isEmpty()) {
            tryStartCraft(ResourceLocation.tryParse(pinnedRecipeId));
        }
        lastPowered = powered;
    }

    // ====== 退还物品暂存 ======

    /**
     * 是否积压待退还物品。
     */
    public boolean hasPendingRefunds() {
        return !refundBuffer.isEmpty();
    }

    /**
     * 暂存一样掉落被拒绝的退还物品，稍后重试释放。
     */
    public void stageRefund(ItemStack stack) {
        // Null or empty stacks are ignored; the buffer stores a copy, so later changes to the
        // caller's stack do not reach it.
        if (stack == null || stack.isEmpty()) return;
        refundBuffer.add(stack.copy());
        // Marks the block entity dirty so the buffer gets written with the next world save.
        setChanged();
        AvaritiaSingularityStressMod.LOGGER.warn(
                "[B29] 终端 {} 退还掉落被拒绝，已暂存 {} x{} 等待重试",
                worldPosition, stack.getItem(), stack.getCount());
    }

    /** 释放队头到地面 ItemEntity，生成成功后移出队列。 */
    private void tryDrainRefundBuffer() {
        if (refundBuffer.isEmpty()) return;
        // Only the head is tried; if it cannot be spawned it stays first and blocks later stacks
        // until a later lazy tick succeeds.
        ItemStack head = refundBuffer.get(0);
        if (head.isEmpty()) {
            refundBuffer.remove(0);
            setChanged();
            return;
        }
        // The drop spawns 0.25 above the block centre.
        Vec3 center = Vec3.atCenterOf(worldPosition);
        ItemEntity drop = new ItemEntity(
                level, center.x, center.y + 0.25, center.z, head.copy());
        drop.setDefaultPickUpDelay();
        // The stack is removed only if the world accepted the entity, so nothing is lost when
        // spawning fails.
        if (level.addFreshEntity(drop)) {
            refundBuffer.remove(0);
            setChanged();
        }
    }

    // ====== MenuProvider ======
    @Override
    public Component getDisplayName() {
        return Component.translatable("block.avaritia_singularity_stress.extreme_crafting_terminal");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // The menu receives only the block position, from which it can look up this block entity.
        return new ExtremeCraftingTerminalMenu(ModMenus.EXTREME_CRAFTING_TERMINAL.get(), id, inv, worldPosition);
    }

    // ====== 同步/访问 ======
    public String getSelectedRecipeId() { return selectedRecipeId; }
    public int getCrafterCount() { return crafterCount; }
    public int getConnectorCount() { return connectorCount; }
    /** 网络根方块是否为 BlazeCubeCrafterBlock（缓存值）。 */
    public boolean isNetworkBlaze() { return networkBlaze; }
    /** 扁平网格布局缓存，每格 [x, y, 标志]。 */
    public int[] getGridCells() { return gridCells; }

    /** 把扁平的 gridCells 还原为 (x, y) → 标志 的有序映射。 */
    public Map<Pair<Integer, Integer>, Boolean> gridCellsMap() {
        Map<Pair<Integer, Integer>, Boolean> m = new LinkedHashMap<>();
        // Reads triples in order; a trailing partial triple is ignored and a repeated coordinate
        // keeps its last flag, e.g. [0,0,1, 1,0,0] gives {(0,0)=true, (1,0)=false}.
        for (int i = 0; i + 2 < gridCells.length; i += 3) m.put(Pair.of(gridCells[i], gridCells[i + 1]), gridCells[i + 2] != 0);
        return m;
    }
    /** 钉选的默认配方 id。 */
    public String getPinnedRecipeId() { return pinnedRecipeId; }
    /** 设钉选配方 id 并广播同步。 */
    public void pinRecipe(ResourceLocation id) {
        // A null id clears the pin and stops redstone triggering; the change is both saved and
        // sent to clients.
        pinnedRecipeId = id == null ? "" : id.toString();
        setChanged();
        sendData();
    }
    /** 有钉选配方时返回钉选配方，否则返回选中配方。 */
    public String getDefaultRecipeId() {
        // An empty pin falls back to the selected recipe, which itself may be empty.
        return pinnedRecipeId.isEmpty() ? selectedRecipeId : pinnedRecipeId;
    }
    public float getStressNeed() { return stressNeed; }
    public boolean isNetworkReady() { return networkReady; }

    /** 设选中配方 id 并广播同步。 */
    public void selectRecipe(ResourceLocation id) {
        // A null id clears the selection.
        selectedRecipeId = id == null ? "" : id.toString();
        setChanged();
        sendData();
    }

    /** 兼容入口,与 tryStartCraft(recipeId)共用。 */
    public boolean startCraft(ResourceLocation recipeId) {
        return tryStartCraft(recipeId) == CraftResult.STARTED;
    }

    /**
     * 服务端一键合成：依次检查退还积压、配方 id、网络、crafter 空闲与转速、配方是否支持当前体系，
     * 然后规划并提交；成功后记为选中配方。
     */
    public CraftResult tryStartCraft(ResourceLocation recipeId) {
        // Clients and unloaded block entities get INVALID_NETWORK without any further checks.
        if (level == null || level.isClientSide) return CraftResult.INVALID_NETWORK;
        // 有退还积压时拒绝
        if (!refundBuffer.isEmpty()) return CraftResult.TRANSFER_FAILED;
        if (recipeId == null) return CraftResult.INVALID_RECIPE;
        CraftingTerminalNetwork.CraftingGrid g = CraftingTerminalNetwork.findCraftingGrid(level, worldPosition);
        if (g == null) return CraftResult.INVALID_NETWORK;
        // All crafters are checked for busyness before any speed check, matching the order of the
        // CraftResult values.
        for (ExtremeMechanicalCrafterBlockEntity c : g.crafters()) {
            if (c.getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.IDLE || c.hasTerminalJob() || c.hasTerminalPendingDrops()
                    || !c.getInventory().getItem(0).isEmpty() || !c.getGroupedItems().grid.isEmpty()) {
                return CraftResult.BUSY;
            }
        }
        for (ExtremeMechanicalCrafterBlockEntity c : g.crafters()) {
            if (c.getSpeed() == 0) return CraftResult.NO_POWER;
        }
        // An unknown id yields a null holder and is treated like an unsupported recipe.
        RecipeHolder<?> holder = level.getRecipeManager().byKey(recipeId).orElse(null);
        // Support is judged against the root block as it is now, so a stale networkBlaze cache
        // cannot affect the decision.
        boolean blaze = g.root().getBlockState().getBlock() instanceof BlazeCubeCrafterBlock;
        if (holder == null || !ExtremeRecipeGridHandler.supportsAutoCraftFor(holder.value(), blaze)) {
            return CraftResult.INVALID_RECIPE;
        }
        // Planning works against the grid found above, so crafters cannot change between the
        // checks and the plan within this call.
        TerminalCraftPlanner.Plan plan = TerminalCraftPlanner.plan(level, worldPosition, g, holder);
        switch (plan.status) {
            case RECIPE_UNSUPPORTED: return CraftResult.INVALID_RECIPE;
            case GRID_MISMATCH: return CraftResult.GRID_MISMATCH;
            case MISSING_MATERIALS: return CraftResult.MISSING_MATERIALS;
            // Any status other than the three above is treated as a plan that can be committed.
            default:
                if (!TerminalCraftPlanner.commit(level, worldPosition, g, plan)) {
                    return CraftResult.TRANSFER_FAILED;
                }
                // Selecting the recipe saves it and syncs clients, so the menu shows the recipe
                // that was just started.
                selectRecipe(recipeId);
                return CraftResult.STARTED;
        }
    }

    /**
     * 配方归一化网格布局，cells 按行优先 [y*w+x] 排列，Ingredient.EMPTY=留空。
     */
    public record RecipeLayout(int width, int height, List<Ingredient> cells, ItemStack result) {
    }

    /**
     * 返回配方的网格布局；不支持自动合成或超出 9x9 时返回 null。无序配方按近似方形排列。
     */
    public static RecipeLayout layoutOf(Recipe<?> recipe) {
        // Recipes that ExtremeRecipeGridHandler rejects get no layout, even when they have a
        // pattern.
        if (!ExtremeRecipeGridHandler.supportsAutoCraft(recipe)) return null;
        if (recipe instanceof ShapedTableCraftingRecipe sr) {
            return fromPattern(sr.pattern, sr.getResultItem(null));
        }
        if (recipe instanceof ExtremeKineticCraftingRecipe er) {
            return fromPattern(er.pattern, er.getResultItem(null));
        }
        if (recipe instanceof BlazeCubeCraftingRecipe bc) {
            return fromPattern(bc.pattern, bc.getResultItem(null));
        }
        // An unordered recipe has no shape, so its ingredients are placed row by row in a
        // near-square box; for example 5 ingredients give w = ceil(√5) = 3, h = ceil(5/3) = 2, and
        // one EMPTY pad fills the sixth cell.
        if (recipe instanceof ShapelessTableCraftingRecipe sl) {
            List<Ingredient> ing = sl.getIngredients();
            int n = ing.size();
            // Zero ingredients or more than MAX_CELLS give no layout.
            if (n <= 0 || n > TerminalCraftPlanner.MAX_CELLS) return null;
            int w = (int) Math.ceil(Math.sqrt(n));
            int h = (int) Math.ceil(n / (double) w);
            if (w > TerminalCraftPlanner.MAX_DIMENSION || h > TerminalCraftPlanner.MAX_DIMENSION
                    || w * h > TerminalCraftPlanner.MAX_CELLS) return null;
            // The list is copied before padding, so the recipe's own ingredient list is never
            // changed.
            List<Ingredient> cells = new ArrayList<>(ing);
            while (cells.size() < w * h) cells.add(Ingredient.EMPTY);
            return new RecipeLayout(w, h, cells, sl.getResultItem(null));
        }
        return null;
    }

    private static RecipeLayout fromPattern(ShapedRecipePattern pattern, ItemStack result) {
        // The pattern's own width and height are kept, with no re-centring inside the 9x9 area.
        int w = pattern.width();
        int h = pattern.height();
        if (w <= 0 || h <= 0 || w > TerminalCraftPlanner.MAX_DIMENSION || h > TerminalCraftPlanner.MAX_DIMENSION
                || w * h > TerminalCraftPlanner.MAX_CELLS) return null;
        // The list is padded with EMPTY so that cells.size() always equals width × height.
        List<Ingredient> cells = new ArrayList<>(pattern.ingredients());
        while (cells.size() < w * h) cells.add(Ingredient.EMPTY);
        return new RecipeLayout(w, h, cells, result);
    }

}
