package committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeRecipeGridHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Terminal container menu. The selected recipe is sent to the client by {@link ResourceLocation}
 * in the open packet.
 */
@EventBusSubscriber(modid = "avaritia_singularity_stress")
public class ExtremeCraftingTerminalMenu extends AbstractContainerMenu {

    /**
     * Maximum supported recipe dimension (9x9).
     */
    public static final int MAX_PREVIEW = 9;

    private static final int DATA_RESULT = 0;
    public static final double CONTAINER_INTERACTION_RANGE = 4.0;

    private final BlockPos targetPos;
    @Nullable
    private final ExtremeCraftingTerminalBlockEntity serverTerminal;

    /**
     * A datapack reload invalidates recipe holders, so open terminal sessions are closed.
     */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Holders taken before the reload no longer match new ones by reference, so the session is
        // closed rather than left selecting a dead holder.
        event.getRelevantPlayers().filter(player -> player.containerMenu instanceof ExtremeCraftingTerminalMenu)
                .forEach(ServerPlayer::closeContainer);
    }

    /**
     * Craft result synced to the client in one data slot: low byte = result ordinal + 1 (0 = none),
     * bits 8-15 = a per-craft round counter.
     */
    private final SimpleContainerData resultData = new SimpleContainerData(1);
    /** Per-craft round counter written to the high byte of the result slot. */
    private int resultSeq;
    @Nullable
    private ResourceLocation selectedRecipeId;
    /**
     * The exact {@link RecipeHolder} of the current selection, compared by reference in
     * {@link #isSelectedHolder}. Not synced.
     */
    @Nullable
    private RecipeHolder<?> selectedRecipeHolder;

    /** Client-side: built from the open packet. */
    public ExtremeCraftingTerminalMenu(MenuType<?> type, int id, Inventory inventory, FriendlyByteBuf buf) {
        // Read order must match the order the open packet was written: block position, then a
        // presence flag, then the recipe id only when the flag is true.
        this(type, id, inventory, buf.readBlockPos(), null);
        boolean hasSelection = buf.readBoolean();
        this.selectedRecipeId = hasSelection ? buf.readResourceLocation() : null;
    }

    /** Server-side: resolve the live terminal block entity and seed the selection from its default recipe. */
    public ExtremeCraftingTerminalMenu(MenuType<?> type, int id, Inventory inventory, BlockPos pos) {
        // The delegated constructor assigns serverTerminal first, so the next line can already
        // read the terminal's default recipe.
        this(type, id, inventory, pos, resolveTerminal(inventory, pos));
        this.selectedRecipeId = parseSelection(this.serverTerminal == null ? null : this.serverTerminal.getDefaultRecipeId());
        // Resolving the holder here ties the initial selection to the exact holder instance that
        // isSelectedHolder compares against.
        this.selectedRecipeHolder = resolveHolder(inventory, this.selectedRecipeId);
    }

    private ExtremeCraftingTerminalMenu(MenuType<?> type, int id, Inventory inventory, BlockPos targetPos,
                                        @Nullable ExtremeCraftingTerminalBlockEntity serverTerminal) {
        super(type, id);
        this.targetPos = targetPos;
        this.serverTerminal = serverTerminal;
        // Registers the single packed result slot so the server's value is synced to the client.
        addDataSlots(this.resultData);
    }

    @Nullable
    private static ExtremeCraftingTerminalBlockEntity resolveTerminal(Inventory inventory, BlockPos pos) {
        return inventory.player.level().getBlockEntity(pos) instanceof ExtremeCraftingTerminalBlockEntity terminal
                ? terminal : null;
    }

    @Nullable
    private static ResourceLocation parseSelection(@Nullable String raw) {
        // An absent or empty default means no selection. A malformed id also yields null, because
        // tryParse does not throw.
        return (raw == null || raw.isEmpty()) ? null : ResourceLocation.tryParse(raw);
    }

    @Nullable
    private static RecipeHolder<?> resolveHolder(Inventory inventory, @Nullable ResourceLocation id) {
        if (id == null) {
            return null;
        }
        // An id with no matching recipe leaves the holder null, so isSelectedHolder never matches.
        return inventory.player.level().getRecipeManager().byKey(id).orElse(null);
    }

    public BlockPos getTargetPos() {
        return this.targetPos;
    }

    @Nullable
    public ExtremeCraftingTerminalBlockEntity getServerTerminal() {
        return this.serverTerminal;
    }

    /** Server session terminal, or the block entity re-resolved from the level. */
    @Nullable
    public ExtremeCraftingTerminalBlockEntity holder(@Nullable Level level) {
        if (this.serverTerminal != null) {
            return this.serverTerminal;
        }
        if (level == null) {
            return null;
        }
        // Client path: the terminal is looked up again on every call, so a replaced block entity
        // is picked up.
        return level.getBlockEntity(this.targetPos) instanceof ExtremeCraftingTerminalBlockEntity be ? be : null;
    }

    @Nullable
    public ResourceLocation getSelectedRecipeId() {
        return this.selectedRecipeId;
    }

    public void setSelectedRecipeId(@Nullable ResourceLocation selectedRecipeId) {
        this.selectedRecipeId = selectedRecipeId;
        // Only an id is known here; drop any stale holder.
        this.selectedRecipeHolder = null;
    }

    /** Anchor the selection to the exact holder (also derives the id). */
    public void setSelectedRecipe(@Nullable RecipeHolder<?> holder) {
        this.selectedRecipeHolder = holder;
        this.selectedRecipeId = holder == null ? null : holder.id();
    }

    /** Whether {@code holder} is the exact recipe the player selected (by reference, not id). */
    public boolean isSelectedHolder(@Nullable RecipeHolder<?> holder) {
        // A null argument never matches, even when no holder is selected.
        return holder != null && this.selectedRecipeHolder == holder;
    }

    /** Server: write the craft result together with the current round counter. */
    public void setCraftResult(@Nullable ExtremeCraftingTerminalBlockEntity.CraftResult result) {
        int code = result == null ? 0 : result.ordinal() + 1;
        // Example: counter 3 and ordinal 1 give code 2, and the slot is written as (3 << 8) | 2 =
        // 770.
        this.resultData.set(DATA_RESULT, ((this.resultSeq & 0xFF) << 8) | (code & 0xFF));
    }

    /**
     * Server: advance the round counter and write the craft result.
     */
    public void setCraftResponse(@Nullable ExtremeCraftingTerminalBlockEntity.CraftResult result) {
        // The counter wraps from 255 to 0. Advancing it changes the slot value even when the
        // result repeats, so the client can tell a new craft from the previous one.
        this.resultSeq = (this.resultSeq + 1) & 0xFF;
        setCraftResult(result);
    }

    /** Client: the last craft's round counter (bits 8-15 of the result slot). */
    public int getResultSeq() {
        // Masking to 16 bits first keeps counters of 128 or more from reading as negative if the
        // synced value arrives sign-extended.
        return (this.resultData.get(DATA_RESULT) & 0xFFFF) >>> 8;
    }

    /** Current result: low byte of the result slot is the ordinal + 1, 0 = none. */
    @Nullable
    public ExtremeCraftingTerminalBlockEntity.CraftResult getCraftResult() {
        int code = this.resultData.get(DATA_RESULT) & 0xFF;
        if (code <= 0) {
            return null;
        }
        ExtremeCraftingTerminalBlockEntity.CraftResult[] values =
                ExtremeCraftingTerminalBlockEntity.CraftResult.values();
        // A code above the number of enum constants reads as no result instead of throwing.
        return code <= values.length ? values[code - 1] : null;
    }

    /**
     * The recipe's layout if it has a non-empty result, fits the 9x9 shape, and has no non-empty
     * ingredient without any matching items; otherwise {@code null}.
     */
    @Nullable
    public static ExtremeCraftingTerminalBlockEntity.RecipeLayout supportedLayout(Recipe<?> recipe,
                                                                                  HolderLookup.Provider registries) {
        if (recipe.getResultItem(registries).isEmpty()) {
            return null;
        }
        ExtremeCraftingTerminalBlockEntity.RecipeLayout layout = ExtremeCraftingTerminalBlockEntity.layoutOf(recipe);
        if (layout == null || layout.width() <= 0 || layout.height() <= 0
                || layout.width() > MAX_PREVIEW || layout.height() > MAX_PREVIEW) {
            return null;
        }
        for (Ingredient ingredient : layout.cells()) {
            // An ingredient that requires something yet matches no item could never be filled, so
            // the whole recipe is rejected.
            if (!ingredient.isEmpty() && ingredient.getItems().length == 0) {
                return null;
            }
        }
        return layout;
    }

    public static boolean isSupportedRecipe(Recipe<?> recipe, HolderLookup.Provider registries) {
        return supportedLayout(recipe, registries) != null;
    }

    /**
     * The terminal-scoped variant of {@link #supportedLayout}: it additionally requires the terminal's
     * attached crafters to be capable of the recipe. Without a terminal the shape-only result is returned.
     */
    @Nullable
    public static ExtremeCraftingTerminalBlockEntity.RecipeLayout supportedLayoutFor(Recipe<?> recipe,
                                                                                    HolderLookup.Provider registries,
                                                                                    @Nullable ExtremeCraftingTerminalBlockEntity terminal) {
        ExtremeCraftingTerminalBlockEntity.RecipeLayout layout = supportedLayout(recipe, registries);
        if (layout != null && terminal != null) {
            // A terminal with no attached crafters supports nothing, even when the shape fits.
            if (terminal.getCrafterCount() <= 0) {
                return null;
            }
            if (!ExtremeRecipeGridHandler.supportsAutoCraftFor(recipe, terminal.isNetworkBlaze())) {
                return null;
            }
            // Besides the 9x9 limit, the recipe must also fit the terminal's actual crafter grid
            // cells.
            return TerminalCraftPlanner.fitsShape(terminal.gridCellsMap(), recipe) ? layout : null;
        }
        // Without a terminal, only the shape checks apply.
        return layout;
    }

    public static boolean isSupportedRecipeFor(Recipe<?> recipe, HolderLookup.Provider registries,
                                               @Nullable ExtremeCraftingTerminalBlockEntity terminal) {
        return supportedLayoutFor(recipe, registries, terminal) != null;
    }

    /** Shift-moving is not supported. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Packet gate: the player must still have this menu open, with the same container id and block
     * position, and the menu must still be valid.
     */
    public boolean isOpenFor(Player player, int packetMenuId, BlockPos packetPos) {
        // The cheap identity checks run first. The range and level checks in stillValid run only
        // for a packet that targets this exact session.
        if (player.containerMenu != this) {
            return false;
        }
        if (this.containerId != packetMenuId) {
            return false;
        }
        if (!this.targetPos.equals(packetPos)) {
            return false;
        }
        return stillValid(player);
    }

    @Override
    public boolean stillValid(Player player) {
        Level level = player.level();
        if (!level.isLoaded(this.targetPos)) {
            return false;
        }
        // Distance is measured against CONTAINER_INTERACTION_RANGE, which is 4 blocks.
        if (!player.canInteractWithBlock(this.targetPos, CONTAINER_INTERACTION_RANGE)) {
            return false;
        }
        if (!(level.getBlockState(this.targetPos).getBlock() instanceof ExtremeCraftingTerminalBlock)) {
            return false;
        }
        if (!level.mayInteract(player, this.targetPos)) {
            return false;
        }
        // Server: the BE observed at open must still be the live one (not replaced/removed since).
        if (!level.isClientSide) {
            // If the block entity was removed or replaced since the menu opened, the session is
            // invalid, even when the same block type stands at the position.
            return this.serverTerminal != null
                    && !this.serverTerminal.isRemoved()
                    && level.getBlockEntity(this.targetPos) == this.serverTerminal;
        }
        return true;
    }
}
