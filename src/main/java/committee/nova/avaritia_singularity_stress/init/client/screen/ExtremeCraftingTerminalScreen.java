/*
 * Client-side screen for a crafting terminal block. It lists every recipe of three recipe types
 * that the menu's static check accepts for the current block entity, filters them by a search box,
 * and sends select, craft and pin packets to the server. For the selected recipe it shows a 9x9
 * ingredient preview, grouped material counts, network metrics and a status line. The selected
 * recipe id lives in the menu, while the screen keeps the recipe object's identity hash so it can
 * tell when a reload has replaced that recipe. Every 20 container ticks it rebuilds the list if
 * the recipe manager or the network state has changed, and it holds the craft button disabled from
 * a click until the server's result sequence moves or a timeout ends.
 */
package committee.nova.avaritia_singularity_stress.init.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.CraftingTerminalPacket;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalMenu;
import committee.nova.avaritia_singularity_stress.init.registry.ModExtremeRecipeTypes;
import committee.nova.avaritia_singularity_stress.init.registry.ModPackets;
import committee.nova.mods.avaritia.init.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

import org.jetbrains.annotations.Nullable;

/**
 * Layout constants are offsets from leftPos/topPos inside a 320x240 panel, and the hit tests,
 * scissor rectangles and fills all derive their bounds from them, so changing one constant moves
 * drawing and clicking together.
 */
public class ExtremeCraftingTerminalScreen extends AbstractContainerScreen<ExtremeCraftingTerminalMenu> {
    private static final int GUI_W = 320, GUI_H = 240;
    private static final int SEARCH_X = 6, SEARCH_Y = 18, SEARCH_W = 104, SEARCH_H = 12;
    /**
     * With these values the recipe list shows 198 / 18 = 11 full rows, which visibleListRows
     * computes from this same pair.
     */
    private static final int LIST_X = 6, LIST_Y = 34, LIST_W = 104, LIST_H = 198, ROW_H = 18;
    private static final int PANEL_X = 114, PANEL_W = 200, HEADER_X = 116, HEADER_Y = 18, HEADER_W = 196;
    /**
     * One preview cell plus its gap is a pitch of 15 px, so nine cells take 9 * 15 - 1 = 134 px,
     * which matches PREVIEW_SIZE, the area the centred messages use.
     */
    private static final int GRID = 9, PREVIEW_X = 116, PREVIEW_Y = 40, PREVIEW_SIZE = 134, PREVIEW_GAP = 1, PREVIEW_CELL = 14;
    /**
     * The material column has nine 12 px rows starting at y 52, so it ends at y 160, above the
     * metric lines that start at 176.
     */
    private static final int MAT_X = 254, MAT_W = 60, MAT_HEADER_Y = 40, MAT_LIST_Y = 52, MAT_ROW_H = 12, MAT_VISIBLE = 9;
    private static final int METRIC_X = 116, METRIC_Y = 176, METRIC_LINE = 10;
    private static final int STATUS_X = 116, STATUS_Y = 206, STATUS_W = 198, STATUS_H = 10;
    private static final int CRAFT_X = 116, CRAFT_Y = 220, CRAFT_W = 150, CRAFT_H = 18;
    private static final int PIN_X = 268, PIN_Y = 220, PIN_W = 46, PIN_H = 18;
    private static final int SCROLLBAR_W = 2;
    /**
     * Number of container ticks between checks of the recipe and network signatures. Every tick in
     * between only increments a counter.
     */
    private static final int RECIPE_REFRESH_TICKS = 20;
    /**
     * Tooltips list at most this many candidate items, then add one line giving how many were left
     * out.
     */
    private static final int TOOLTIP_CANDIDATES = 8;

    private EditBox searchBox;
    private Button craftButton;
    private Button pinButton;

    /**
     * Full list of supported recipes, sorted by loadRecipes. filtered is always an immutable copy
     * of all or part of it, in the same order.
     */
    private final List<RecipeEntry> recipes = new ArrayList<>();
    private List<RecipeEntry> filtered = List.of();
    /**
     * Index into filtered of the first visible row, kept within 0..maxListScroll.
     */
    private int scroll;
    private int materialScroll;
    private List<MaterialGroup> materials = List.of();
    /**
     * Recipe id and recipe identity that the current materials list was built for. ensureMaterials
     * rebuilds only when either one differs.
     */
    @Nullable
    private ResourceLocation materialRecipeId;
    private int materialRecipeIdentity;
    /**
     * Last applied query. Scroll resets to the top only when the query text actually changes, not
     * when a reload re-filters with the same text.
     */
    private String lastQuery = "";
    /**
     * Signature of the recipe manager at the last load, compared every refresh interval to detect
     * a recipe reload.
     */
    private long recipeSignature;
    private int recipeRefreshTicker;
    /**
     * Identity hash of the selected recipe's value object, or 0 when none is known. A non-zero
     * value that differs after a reload means the recipe object was replaced.
     */
    private int selectedHolderIdentity;
    /**
     * Set when a reload drops the selection. It disables crafting and switches the panel and
     * status text to the missing-selection message until a new recipe is selected.
     */
    private boolean selectionExpired;
    /**
     * While true, crafting and selecting are blocked. It clears when the menu's result sequence
     * differs from pendingResultSeq or when pendingTicks counts down to zero.
     */
    private boolean craftPending;
    private int pendingResultSeq;
    private int pendingTicks;
    private static final int PENDING_TIMEOUT_TICKS = 20;
    /**
     * Signature of the block entity's crafter count, blaze flag and grid cells at the last
     * refresh. Recipe support depends on the block entity, so a change here also rebuilds the
     * list.
     */
    private long networkSignature;

    /**
     * The panel size replaces the default container size. The inventory label coordinates are
     * pushed far outside the panel, and renderLabels draws nothing anyway.
     */
    public ExtremeCraftingTerminalScreen(final ExtremeCraftingTerminalMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
        this.imageWidth = GUI_W;
        this.imageHeight = GUI_H;
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    /**
     * Widgets are created first because applyFilter reads the search box. Recipes are then loaded
     * before filtering, the selection identity is recorded against the loaded manager, the list is
     * scrolled to the selection, and the craft button's state is set before the first tick.
     */
    @Override
    protected void init() {
        super.init();
        this.searchBox = new EditBox(this.font, this.leftPos + SEARCH_X, this.topPos + SEARCH_Y, SEARCH_W, SEARCH_H, Component.empty());
        this.searchBox.setMaxLength(80);
        this.searchBox.setHint(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.search_hint"));
        // Each edit of the search text re-filters immediately instead of waiting for the next
        // tick.
        this.searchBox.setResponder(text -> this.applyFilter());
        this.addRenderableWidget(this.searchBox);

        this.craftButton = Button.builder(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.craft"),
                        button -> this.doCraft())
                .bounds(this.leftPos + CRAFT_X, this.topPos + CRAFT_Y, CRAFT_W, CRAFT_H)
                .build(TexturedCraftButton::new);
        this.addRenderableWidget(this.craftButton);
        this.pinButton = Button.builder(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.pin"),
                        button -> this.doPin())
                .bounds(this.leftPos + PIN_X, this.topPos + PIN_Y, PIN_W, PIN_H)
                .build(TexturedCraftButton::new);
        this.addRenderableWidget(this.pinButton);
        this.loadRecipes();
        this.applyFilter();
        this.syncSelectedHolderIdentity();
        this.ensureSelectedVisible();
        this.craftButton.active = this.canCraft();
    }

    /**
     * Runs once per client tick. It may reload recipes, resolves the pending craft state, then
     * refreshes the enabled state of both buttons and the pin button's label.
     */
    @Override
    protected void containerTick() {
        super.containerTick();
        this.refreshRecipesIfNeeded();
        if (this.craftPending) {
            // The countdown only runs while the sequence is unchanged, because the ||
            // short-circuits. For example, with no server reply the flag clears on the 20th tick
            // after the click.
            if (this.menu.getResultSeq() != this.pendingResultSeq || --this.pendingTicks <= 0) {
                this.craftPending = false;
            }
        }
        if (this.craftButton != null) this.craftButton.active = this.canCraft();
        if (this.pinButton != null) {
            var be = this.menu.holder(this.minecraft == null ? null : this.minecraft.level);
            var selected = this.menu.getSelectedRecipeId();
            // The label shows unpin only when the selected id's string form equals the block
            // entity's pinned id. With no block entity or no selection it shows pin.
            boolean pinned = be != null && selected != null && selected.toString().equals(be.getPinnedRecipeId());
            this.pinButton.setMessage(Component.translatable(pinned
                    ? "gui.avaritia_singularity_stress.crafting_terminal.unpin"
                    : "gui.avaritia_singularity_stress.crafting_terminal.pin"));
            this.pinButton.active = selected != null;
        }
    }

    /**
     * Only every RECIPE_REFRESH_TICKS-th call does any work. The ticker counts 1..20, resets at
     * 20, and then compares both signatures. The network signature is stored here, while the
     * recipe signature is stored inside loadRecipes.
     */
    private void refreshRecipesIfNeeded() {
        if (this.minecraft == null || this.minecraft.level == null) return;
        if (++this.recipeRefreshTicker < RECIPE_REFRESH_TICKS) return;
        this.recipeRefreshTicker = 0;
        long current = signatureOf(this.minecraft.level.getRecipeManager());
        long netCurrent = this.networkSignatureOf();
        if (current == this.recipeSignature && netCurrent == this.networkSignature) return;
        this.networkSignature = netCurrent;
        this.loadRecipes();
        // Re-filtering keeps the current query, so the scroll position survives and is only
        // clamped. The selection is then checked against the new recipes and scrolled into view.
        this.applyFilter();
        this.validateSelectionAfterReload();
        this.ensureSelectedVisible();
    }

    /**
     * Folds the crafter count, blaze flag and the hash of the grid cells array into one long.
     * Without a block entity the result is 0, so losing the block entity also counts as a change.
     */
    private long networkSignatureOf() {
        var be = this.menu.holder(this.minecraft == null ? null : this.minecraft.level);
        if (be == null) return 0L;
        long sig = 1125899906842597L;
        sig = sig * 31L + be.getCrafterCount();
        sig = sig * 31L + (be.isNetworkBlaze() ? 1 : 0);
        sig = sig * 31L + Arrays.hashCode(be.getGridCells());
        return sig;
    }

    /**
     * Drops the selection when its recipe no longer exists, is no longer supported for this block
     * entity, or has a different value object than the one recorded. When no identity was recorded
     * (0), it adopts the current object instead of expiring.
     */
    private void validateSelectionAfterReload() {
        ResourceLocation selected = this.menu.getSelectedRecipeId();
        if (selected == null || this.minecraft == null || this.minecraft.level == null) {
            this.selectedHolderIdentity = 0;
            return;
        }
        // Looks the id up in the live recipe manager, because the id alone cannot show that the
        // recipe behind it changed.
        RecipeHolder<?> holder = this.minecraft.level.getRecipeManager().byKey(selected).orElse(null);
        if (holder == null || !ExtremeCraftingTerminalMenu.isSupportedRecipeFor(holder.value(), this.minecraft.level.registryAccess(), this.menu.holder(this.minecraft.level))) {
            this.expireSelection();
            return;
        }
        int identity = System.identityHashCode(holder.value());
        if (this.selectedHolderIdentity != 0 && this.selectedHolderIdentity != identity) {
            this.expireSelection();
            return;
        }
        this.selectedHolderIdentity = identity;
    }

    /**
     * Records the current identity without validating it, and clears any earlier expired flag. It
     * is used on init, where the selection held by the menu is taken as current.
     */
    private void syncSelectedHolderIdentity() {
        this.selectionExpired = false;
        ResourceLocation selected = this.menu.getSelectedRecipeId();
        if (selected == null || this.minecraft == null || this.minecraft.level == null) {
            this.selectedHolderIdentity = 0;
            return;
        }
        RecipeHolder<?> holder = this.minecraft.level.getRecipeManager().byKey(selected).orElse(null);
        this.selectedHolderIdentity = holder == null ? 0 : System.identityHashCode(holder.value());
    }

    /**
     * Clears the selection only in the local menu, and no packet is sent here. Setting the flag
     * makes the panel, status line and craft tooltip explain why the selection disappeared.
     */
    private void expireSelection() {
        this.menu.setSelectedRecipeId(null);
        this.selectedHolderIdentity = 0;
        this.selectionExpired = true;
    }

    /**
     * Order-dependent hash over every recipe's id and value object identity. A reload that builds
     * new recipe objects with the same ids still changes it, and long overflow simply wraps, which
     * is harmless for a hash.
     */
    private static long signatureOf(final RecipeManager recipeManager) {
        long signature = 1125899906842597L;
        for (RecipeHolder<?> holder : recipeManager.getOrderedRecipes()) {
            signature = signature * 31L + holder.id().hashCode();
            signature = signature * 31L + System.identityHashCode(holder.value());
        }
        return signature;
    }

    /**
     * Rebuilds the full recipe list from the level's recipe manager. With no level the list stays
     * empty and the signature becomes 0, so a later refresh sees a change once a level exists.
     */
    private void loadRecipes() {
        this.recipes.clear();
        if (this.minecraft == null || this.minecraft.level == null) {
            this.recipeSignature = 0L;
            return;
        }
        RecipeManager recipeManager = this.minecraft.level.getRecipeManager();
        this.recipeSignature = signatureOf(recipeManager);
        HolderLookup.Provider registries = this.minecraft.level.registryAccess();
        var be = this.menu.holder(this.minecraft.level);
        // The first recipe type is cast to a raw RecipeType so it can be passed to
        // getAllRecipesFor alongside the two typed lookups.
        this.addSupported(recipeManager.getAllRecipesFor((RecipeType) ModRecipeTypes.CRAFTING_TABLE_RECIPE.get()), registries, be);
        this.addSupported(recipeManager.getAllRecipesFor(ModExtremeRecipeTypes.EXTREME_KINETIC_CRAFTING_TYPE.get()), registries, be);
        this.addSupported(recipeManager.getAllRecipesFor(ModExtremeRecipeTypes.BLAZE_CUBE_CRAFTING_TYPE.get()), registries, be);
        // Sorts by displayed result name, ignoring case, and breaks ties by recipe id string. Two
        // recipes that both make "Apple" therefore keep a fixed order between reloads.
        this.recipes.sort(Comparator.comparing((RecipeEntry entry) -> entry.result().getHoverName().getString(), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(entry -> entry.holder().id().toString()));
    }

    /**
     * Appends the holders that pass the menu's support check and have a non-empty result. The
     * result is copied so each list entry keeps its own stack for icons and tooltips.
     */
    private <T extends Recipe<?>> void addSupported(final List<RecipeHolder<T>> holders, final HolderLookup.Provider registries,
                                                   @Nullable final ExtremeCraftingTerminalBlockEntity be) {
        for (RecipeHolder<T> holder : holders) {
            Recipe<?> recipe = holder.value();
            if (!ExtremeCraftingTerminalMenu.isSupportedRecipeFor(recipe, registries, be)) continue;
            ItemStack result = recipe.getResultItem(registries);
            if (result.isEmpty()) continue;
            result = result.copy();
            String name = result.getHoverName().getString();
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(result.getItem());
            // The search text joins the display name, recipe id and item registry id, all
            // lowercased. For example, a recipe "ns:a" making item "ns:b" named "Core" is found by
            // "core", "ns:a" or "b".
            String searchText = (name + " " + holder.id() + " " + (itemId == null ? "" : itemId))
                    .toLowerCase(Locale.ROOT);
            this.recipes.add(new RecipeEntry(holder, result, searchText));
        }
    }

    /**
     * Keeps entries whose search text contains the trimmed, lowercased query. An empty query keeps
     * everything. The scroll is then clamped, so 30 matches allow a scroll of at most 30 - 11 =
     * 19.
     */
    private void applyFilter() {
        String query = this.searchBox == null ? "" : this.searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        boolean queryChanged = !query.equals(this.lastQuery);
        this.lastQuery = query;
        if (query.isEmpty()) {
            this.filtered = List.copyOf(this.recipes);
        } else {
            List<RecipeEntry> matches = new ArrayList<>();
            for (RecipeEntry entry : this.recipes) {
                if (entry.searchText().contains(query)) matches.add(entry);
            }
            this.filtered = List.copyOf(matches);
        }
        if (queryChanged) this.scroll = 0;
        this.scroll = clamp(this.scroll, 0, this.maxListScroll());
    }

    private int visibleListRows() {
        return LIST_H / ROW_H;
    }

    /**
     * Zero when the filtered list fits in the 11 visible rows, so a short list never scrolls.
     */
    private int maxListScroll() {
        return Math.max(0, this.filtered.size() - this.visibleListRows());
    }

    /**
     * Scrolls the least amount needed to bring the selected row into view. With scroll 0 and the
     * selection at index 15, scroll becomes 15 - 11 + 1 = 5, showing rows 5..15. Nothing changes
     * if the query has filtered the selection out.
     */
    private void ensureSelectedVisible() {
        ResourceLocation selected = this.menu.getSelectedRecipeId();
        if (selected == null) return;
        for (int i = 0; i < this.filtered.size(); i++) {
            if (!this.filtered.get(i).holder().id().equals(selected)) continue;
            if (i < this.scroll) this.scroll = i;
            else if (i >= this.scroll + this.visibleListRows()) this.scroll = i - this.visibleListRows() + 1;
            this.scroll = clamp(this.scroll, 0, this.maxListScroll());
            return;
        }
    }

    /**
     * Ignored while a craft is pending, so the recipe cannot change under an in-flight request.
     * The selection is set locally first, so the panel updates at once, and then the server is
     * told with a SELECT packet.
     */
    private void selectRecipe(final RecipeEntry entry) {
        if (this.craftPending) return;
        ResourceLocation id = entry.holder().id();
        this.menu.setSelectedRecipe(entry.holder());
        this.selectedHolderIdentity = System.identityHashCode(entry.holder().value());
        this.selectionExpired = false;
        this.materialScroll = 0;
        this.ensureSelectedVisible();
        ModPackets.sendToServer(new CraftingTerminalPacket(this.menu.containerId, this.menu.getTargetPos(), CraftingTerminalPacket.KIND_SELECT, id));
    }

    /**
     * Stores the current result sequence so containerTick can detect the server's answer, and
     * starts a 20-tick fallback timer before sending the CRAFT packet.
     */
    private void doCraft() {
        if (this.craftPending) {
            return;
        }
        ResourceLocation selected = this.menu.getSelectedRecipeId();
        if (selected == null) {
            return;
        }
        this.pendingResultSeq = this.menu.getResultSeq();
        this.pendingTicks = PENDING_TIMEOUT_TICKS;
        this.craftPending = true;
        ModPackets.sendToServer(new CraftingTerminalPacket(this.menu.containerId, this.menu.getTargetPos(), CraftingTerminalPacket.KIND_CRAFT, selected));
    }

    /**
     * Only sends the request. The button label changes later, when containerTick sees the block
     * entity's pinned id change.
     */
    private void doPin() {
        ResourceLocation selected = this.menu.getSelectedRecipeId();
        if (selected == null) return;
        ModPackets.sendToServer(new CraftingTerminalPacket(this.menu.containerId, this.menu.getTargetPos(), CraftingTerminalPacket.KIND_PIN, selected));
    }

    /**
     * Crafting needs an idle, unexpired selection whose recipe still resolves in the recipe
     * manager and still yields a supported layout.
     */
    private boolean canCraft() {
        if (this.craftPending || this.selectionExpired || this.menu.getSelectedRecipeId() == null) return false;
        return this.selectedHolder() != null && this.selectedLayout() != null;
    }

    /**
     * Looked up fresh on each call, so a recipe removed by a reload shows up here as null straight
     * away.
     */
    @Nullable
    private RecipeHolder<?> selectedHolder() {
        ResourceLocation selected = this.menu.getSelectedRecipeId();
        if (selected == null || this.minecraft == null || this.minecraft.level == null) return null;
        return this.minecraft.level.getRecipeManager().byKey(selected).orElse(null);
    }

    /**
     * Null when the recipe cannot be resolved or the menu reports no supported layout for it.
     */
    @Nullable
    private ExtremeCraftingTerminalBlockEntity.RecipeLayout selectedLayout() {
        RecipeHolder<?> holder = this.selectedHolder();
        if (holder == null || this.minecraft == null || this.minecraft.level == null) return null;
        return ExtremeCraftingTerminalMenu.supportedLayout(holder.value(), this.minecraft.level.registryAccess());
    }

    /**
     * While the search box has focus and accepts input, it gets keys first. Two key codes skip it
     * and go straight to the default screen handling. The inventory key is swallowed so typing
     * that letter does not close the screen.
     */
    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        if (this.searchBox != null && this.searchBox.isFocused() && this.searchBox.canConsumeInput()) {
            if (keyCode == 256 || keyCode == 258) {
                return super.keyPressed(keyCode, scanCode, modifiers);
            }
            if (this.searchBox.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
            if (this.minecraft.options.keyInventory.matches(keyCode, scanCode)) {
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * A left click on a list row removes focus from the search box and selects the recipe. A click
     * anywhere outside the search box also removes focus before the default handling, so later key
     * presses reach the screen.
     */
    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (button == 0) {
            int row = this.listRowAt(mouseX, mouseY);
            if (row >= 0) {
                this.setFocused(null);
                this.selectRecipe(this.filtered.get(row));
                return true;
            }
        }
        if (this.searchBox != null && !this.searchBox.isMouseOver(mouseX, mouseY)) this.setFocused(null);
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Maps the cursor to an index in filtered, or -1 outside the list or past its end. For
     * example, 40 px below the list top gives row 40 / 18 = 2, which is index scroll + 2.
     */
    private int listRowAt(final double mouseX, final double mouseY) {
        double localX = mouseX - (this.leftPos + LIST_X);
        double localY = mouseY - (this.topPos + LIST_Y);
        if (localX < 0.0D || localX >= LIST_W || localY < 0.0D || localY >= LIST_H) return -1;
        int row = (int) (localY / ROW_H);
        if (row < 0 || row >= this.visibleListRows()) return -1;
        int index = this.scroll + row;
        return index >= 0 && index < this.filtered.size() ? index : -1;
    }

    /**
     * Positive scrollY (wheel up) moves one row toward the top. The material column is checked
     * before the recipe list, and its area includes the header line above the rows.
     */
    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        if (scrollY == 0) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        int step = scrollY > 0 ? -1 : 1;
        if (this.materialRowAt(mouseX, mouseY) >= 0 || this.isOverMaterialColumn(mouseX, mouseY)) {
            this.materialScroll = clamp(this.materialScroll + step, 0, this.maxMaterialScroll());
            return true;
        }
        if (this.isOverList(mouseX, mouseY)) {
            this.scroll = clamp(this.scroll + step, 0, this.maxListScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private boolean isOverList(final double mouseX, final double mouseY) {
        return mouseX >= this.leftPos + LIST_X && mouseX < this.leftPos + LIST_X + LIST_W
                && mouseY >= this.topPos + LIST_Y && mouseY < this.topPos + LIST_Y + LIST_H;
    }

    /**
     * Spans from the material header at y 40 down to the end of the nine rows at y 52 + 9 * 12 =
     * 160.
     */
    private boolean isOverMaterialColumn(final double mouseX, final double mouseY) {
        return mouseX >= this.leftPos + MAT_X && mouseX < this.leftPos + MAT_X + MAT_W
                && mouseY >= this.topPos + MAT_HEADER_Y && mouseY < this.topPos + MAT_LIST_Y + MAT_VISIBLE * MAT_ROW_H;
    }

    /**
     * Same mapping as listRowAt, but for the material rows. It returns an index into materials, or
     * -1.
     */
    private int materialRowAt(final double mouseX, final double mouseY) {
        int x = this.leftPos + MAT_X;
        int y = this.topPos + MAT_LIST_Y;
        if (mouseX < x || mouseX >= x + MAT_W || mouseY < y || mouseY >= y + MAT_VISIBLE * MAT_ROW_H) return -1;
        int row = (int) ((mouseY - y) / MAT_ROW_H);
        if (row < 0 || row >= MAT_VISIBLE) return -1;
        int index = this.materialScroll + row;
        return index >= 0 && index < this.materials.size() ? index : -1;
    }

    /**
     * Draws a darker frame 2 px wider than each area, then a lighter fill inside it, first for the
     * recipe list and then for the right-hand panel.
     */
    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        graphics.fill(this.leftPos, this.topPos, this.leftPos + GUI_W, this.topPos + GUI_H, 0xFFC6C6C6);
        graphics.fill(this.leftPos + LIST_X - 2, this.topPos + LIST_Y - 2, this.leftPos + LIST_X + LIST_W + 2, this.topPos + LIST_Y + LIST_H + 2, 0xFF8B8B8B);
        graphics.fill(this.leftPos + LIST_X, this.topPos + LIST_Y, this.leftPos + LIST_X + LIST_W, this.topPos + LIST_Y + LIST_H, 0xFFA0A0A0);
        graphics.fill(this.leftPos + PANEL_X - 2, this.topPos + HEADER_Y - 2, this.leftPos + PANEL_X + PANEL_W + 2, this.topPos + GUI_H - 2, 0xFF8B8B8B);
        graphics.fill(this.leftPos + PANEL_X, this.topPos + HEADER_Y, this.leftPos + PANEL_X + PANEL_W, this.topPos + GUI_H - 4, 0xFFB0B0B0);
    }

    /**
     * super.render draws the background and widgets. The lists and panel come next, and the
     * tooltips come last so they are painted on top of everything.
     */
    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(this.font, this.title, this.leftPos + 8, this.topPos + 6, 0x404040, false);
        this.renderRecipeList(graphics, mouseX, mouseY);
        this.renderSelectedPanel(graphics, mouseX, mouseY);
        this.renderRecipeTooltip(graphics, mouseX, mouseY);
        this.renderMaterialTooltip(graphics, mouseX, mouseY);
        this.renderPreviewTooltip(graphics, mouseX, mouseY);
        this.renderStatusTooltip(graphics, mouseX, mouseY);
        this.renderButtonTooltip(graphics, mouseX, mouseY);
    }

    /**
     * Left empty so the default title and inventory labels are not drawn. The title is drawn in
     * render instead.
     */
    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mouseX, final int mouseY) {
    }

    /**
     * Draws only the rows from scroll onward that fit, clipped to the list area. The selected
     * highlight is painted after the hover highlight, so a hovered selected row shows the
     * selection colour.
     */
    private void renderRecipeList(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        int x = this.leftPos + LIST_X;
        int y = this.topPos + LIST_Y;
        int hovered = this.listRowAt(mouseX, mouseY);
        graphics.enableScissor(x, y, x + LIST_W, y + LIST_H);
        for (int i = 0; i < this.visibleListRows(); i++) {
            int index = this.scroll + i;
            if (index >= this.filtered.size()) break;
            RecipeEntry entry = this.filtered.get(index);
            int rowY = y + i * ROW_H;
            if (index == hovered) graphics.fill(x, rowY, x + LIST_W, rowY + ROW_H, 0xFFBDBDBD);
            if (entry.holder().id().equals(this.menu.getSelectedRecipeId())) {
                graphics.fill(x, rowY, x + LIST_W, rowY + ROW_H, 0xFF7B7BB5);
            }
            this.renderResultIcon(graphics, entry.result(), x + 1, rowY + 1);
            // Text starts 20 px into the row, after the 16 px icon, and is clipped to LIST_W - 22
            // = 82 px.
            String name = this.clip(entry.result().getHoverName().getString(), LIST_W - 22);
            graphics.drawString(this.font, name, x + 20, rowY + 5, 0xFFFFFF, false);
        }
        graphics.disableScissor();
        if (this.filtered.isEmpty()) {
            graphics.drawString(this.font, Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.list_empty"),
                    x + 4, y + 4, 0x505050, false);
        }
        // Drawn after the scissor is disabled, along the list's right edge.
        this.drawScrollbar(graphics, x + LIST_W - SCROLLBAR_W, y, LIST_H, this.scroll, this.filtered.size(), this.visibleListRows());
    }

    /**
     * Chooses one of four states: no selection, an id whose recipe no longer resolves, a recipe
     * without a supported layout, or a full preview with materials. Every state except the last
     * clears the material cache. Metrics and status are drawn in all four.
     */
    private void renderSelectedPanel(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        ResourceLocation selected = this.menu.getSelectedRecipeId();
        RecipeHolder<?> holder = this.selectedHolder();
        ExtremeCraftingTerminalBlockEntity.RecipeLayout layout = holder == null ? null : this.selectedLayout();
        int headerX = this.leftPos + HEADER_X;
        int headerY = this.topPos + HEADER_Y;
        if (selected == null) {
            this.clearMaterials();
            this.drawCentered(graphics, Component.translatable(this.selectionExpired
                            ? "gui.avaritia_singularity_stress.crafting_terminal.selected_missing"
                            : "gui.avaritia_singularity_stress.crafting_terminal.no_selection"),
                    this.leftPos + PREVIEW_X, this.topPos + PREVIEW_Y, PREVIEW_SIZE, PREVIEW_SIZE,
                    this.selectionExpired ? 0xAA0000 : 0x505050);
        } else if (holder == null) {
            this.clearMaterials();
            graphics.drawString(this.font, Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.selected_missing"), headerX, headerY + 4, 0xAA0000, false);
            this.drawCentered(graphics, Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.status.invalid_recipe"),
                    this.leftPos + PREVIEW_X, this.topPos + PREVIEW_Y, PREVIEW_SIZE, PREVIEW_SIZE, 0xAA0000);
        } else {
            // holder is non-null in this branch, so the result is read from the live recipe
            // instead of from the copy in the list entry.
            ItemStack result = holder.value().getResultItem(this.minecraft.level.registryAccess());
            this.renderResultIcon(graphics, result, headerX, headerY);
            String name = this.clip(result.getHoverName().getString(), HEADER_W - 22);
            graphics.drawString(this.font, name, headerX + 20, headerY + 4, 0x404040, false);
            if (layout == null) {
                this.clearMaterials();
                this.drawCentered(graphics, Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.unsupported"),
                        this.leftPos + PREVIEW_X, this.topPos + PREVIEW_Y, PREVIEW_SIZE, PREVIEW_SIZE, 0xAA0000);
            } else {
                this.ensureMaterials(selected, holder, layout);
                this.renderPreview(graphics, layout);
                this.renderMaterials(graphics, mouseX, mouseY);
            }
        }
        this.renderMetrics(graphics);
        this.renderStatus(graphics);
    }

    /**
     * Draws all 81 cells. Cells beyond the layout's width or height use the out-of-recipe shade.
     * Cells inside map to index row * width + col, so in a 3-wide layout row 1, column 2 is index
     * 5.
     */
    private void renderPreview(final GuiGraphics graphics, final ExtremeCraftingTerminalBlockEntity.RecipeLayout layout) {
        int pitch = PREVIEW_CELL + PREVIEW_GAP;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                int x = this.leftPos + PREVIEW_X + col * pitch;
                int y = this.topPos + PREVIEW_Y + row * pitch;
                boolean inside = row < layout.height() && col < layout.width();
                Ingredient ingredient = inside ? layout.cells().get(row * layout.width() + col) : Ingredient.EMPTY;
                int color = !inside ? 0xFF9A9A9A : ingredient.isEmpty() ? 0xFF8A8A8A : 0xFFA8A8A8;
                graphics.fill(x, y, x + PREVIEW_CELL, y + PREVIEW_CELL, color);
                if (!ingredient.isEmpty()) {
                    var candidates = ingredient.getItems();
                    // Only the first candidate item is drawn. A "+" in the corner marks a cell
                    // that accepts more than one item.
                    if (candidates.length > 0) {
                        this.renderScaledItem(graphics, candidates[0], x, y, PREVIEW_CELL);
                    }
                    if (candidates.length > 1) {
                        graphics.drawString(this.font, "+", x + PREVIEW_CELL - 4, y + PREVIEW_CELL - 8, 0xFFFFFF, false);
                    }
                }
            }
        }
    }

    /**
     * Each row shows the group's first candidate, its cell count as "xN", and "+M" for the other
     * accepted variants. A group with three candidates shows "+2".
     */
    private void renderMaterials(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        int x = this.leftPos + MAT_X;
        int headerY = this.topPos + MAT_HEADER_Y;
        int listY = this.topPos + MAT_LIST_Y;
        graphics.drawString(this.font, Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.materials"),
                x, headerY, 0x404040, false);
        if (this.materials.isEmpty()) {
            graphics.drawString(this.font, Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.materials.none"),
                    x, listY + 2, 0x606060, false);
            return;
        }
        int hovered = this.materialRowAt(mouseX, mouseY);
        // Clips to the nine visible rows so the scaled icons cannot spill into the metrics below.
        graphics.enableScissor(x, listY, x + MAT_W, listY + MAT_VISIBLE * MAT_ROW_H);
        for (int i = 0; i < MAT_VISIBLE; i++) {
            int index = this.materialScroll + i;
            if (index >= this.materials.size()) break;
            MaterialGroup group = this.materials.get(index);
            int rowY = listY + i * MAT_ROW_H;
            if (index == hovered) graphics.fill(x, rowY, x + MAT_W, rowY + MAT_ROW_H, 0xFFC8C8C8);
            ItemStack display = group.display();
            if (!display.isEmpty()) this.renderScaledItem(graphics, display, x + 1, rowY, MAT_ROW_H - 2);
            graphics.drawString(this.font, "x" + group.count(), x + 13, rowY + 2, 0x303030, false);
            if (group.candidates().size() > 1) {
                graphics.drawString(this.font, "+" + (group.candidates().size() - 1), x + 31, rowY + 2, 0x606060, false);
            }
        }
        graphics.disableScissor();
        this.drawScrollbar(graphics, x + MAT_W - SCROLLBAR_W, listY, MAT_VISIBLE * MAT_ROW_H, this.materialScroll, this.materials.size(), MAT_VISIBLE);
    }

    /**
     * Writes three lines: crafter count, stress need, and a network state. The state is ready when
     * crafters exist and the network is ready, not ready when only crafters exist, incomplete when
     * only connectors exist, and missing otherwise.
     */
    private void renderMetrics(final GuiGraphics graphics) {
        var be = this.menu.holder(this.minecraft.level);
        int x = this.leftPos + METRIC_X;
        int y = this.topPos + METRIC_Y;
        if (be == null) {
            graphics.drawString(this.font, Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.network.missing"),
                    x, y, 0xAA0000, false);
            return;
        }
        graphics.drawString(this.font, Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.metric.crafters", be.getCrafterCount()),
                x, y, 0x404040, false);
        graphics.drawString(this.font, Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.metric.stress", formatSu(be.getStressNeed())),
                x, y + METRIC_LINE, 0x404040, false);
        String networkKey;
        int networkColor;
        if (be.getCrafterCount() > 0 && be.isNetworkReady()) {
            networkKey = "gui.avaritia_singularity_stress.crafting_terminal.network.ready";
            networkColor = 0x008800;
        } else if (be.getCrafterCount() > 0) {
            networkKey = "gui.avaritia_singularity_stress.crafting_terminal.network.not_ready";
            networkColor = 0x806000;
        } else if (be.getConnectorCount() > 0) {
            networkKey = "gui.avaritia_singularity_stress.crafting_terminal.network.incomplete";
            networkColor = 0xAA0000;
        } else {
            networkKey = "gui.avaritia_singularity_stress.crafting_terminal.network.missing";
            networkColor = 0xAA0000;
        }
        graphics.drawString(this.font, this.clip(Component.translatable(networkKey).getString(), HEADER_W),
                x, y + METRIC_LINE * 2, networkColor, false);
    }

    /**
     * The line is clipped to 198 px. renderStatusTooltip shows the full text when it was cut.
     */
    private void renderStatus(final GuiGraphics graphics) {
        Component full = this.statusComponent();
        String text = this.clip(full.getString(), STATUS_W);
        graphics.drawString(this.font, text, this.leftPos + STATUS_X, this.topPos + STATUS_Y, this.statusColor(), false);
    }

    /**
     * Precedence is expired selection, then pending craft, then the menu's last craft result, then
     * the select hint. The result's enum name is lowercased into the key, so STARTED becomes
     * ".status.started".
     */
    private Component statusComponent() {
        if (this.selectionExpired) {
            return Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.selected_missing");
        }
        if (this.craftPending) {
            return Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.craft.pending");
        }
        ExtremeCraftingTerminalBlockEntity.CraftResult result = this.menu.getCraftResult();
        if (result != null) {
            return Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.status." + result.name().toLowerCase(Locale.ROOT));
        }
        return Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.hint.select");
    }

    /**
     * Follows the same order as statusComponent. Among craft results only STARTED is green, and
     * every other result is red.
     */
    private int statusColor() {
        if (this.selectionExpired) return 0xAA0000;
        if (this.craftPending) return 0x806000;
        ExtremeCraftingTerminalBlockEntity.CraftResult result = this.menu.getCraftResult();
        if (result != null) return result == ExtremeCraftingTerminalBlockEntity.CraftResult.STARTED ? 0x008800 : 0xAA0000;
        return 0x606060;
    }

    /**
     * Cached by recipe id and value identity, so repeated frames reuse the groups. Each non-empty
     * cell becomes a sorted, de-duplicated list of candidate keys, and cells with equal lists
     * merge with their counts summed. Nine cells taking the same ingot and two taking the same rod
     * give groups x9 and x2.
     */
    private void ensureMaterials(final ResourceLocation id, final RecipeHolder<?> holder, final ExtremeCraftingTerminalBlockEntity.RecipeLayout layout) {
        int identity = System.identityHashCode(holder.value());
        if (id.equals(this.materialRecipeId) && identity == this.materialRecipeIdentity) return;
        this.materialRecipeId = id;
        this.materialRecipeIdentity = identity;
        Map<List<StackKey>, Integer> counts = new LinkedHashMap<>();
        for (Ingredient ingredient : layout.cells()) {
            if (ingredient.isEmpty()) continue;
            var candidates = ingredient.getItems();
            if (candidates.length == 0) continue;
            List<StackKey> keys = new ArrayList<>(candidates.length);
            for (ItemStack candidate : candidates) {
                if (candidate.isEmpty()) continue;
                keys.add(StackKey.of(candidate));
            }
            if (keys.isEmpty()) continue;
            // Sorting by item registry id and then by component text puts equal keys next to each
            // other, so the next loop drops duplicates by comparing only with the last kept key.
            // It also makes the same candidate set form the same list regardless of ingredient
            // order.
            keys.sort(Comparator.<StackKey, String>comparing(key -> String.valueOf(BuiltInRegistries.ITEM.getKey(key.item())))
                    .thenComparing(key -> String.valueOf(key.components())));
            List<StackKey> unique = new ArrayList<>(keys.size());
            for (StackKey key : keys) {
                if (!unique.isEmpty() && unique.get(unique.size() - 1).equals(key)) continue;
                unique.add(key);
            }
            // The immutable list is the map key, so grouping uses the records' value equality. The
            // LinkedHashMap keeps groups in the order their first cell appears in the layout.
            counts.merge(List.copyOf(unique), 1, Integer::sum);
        }
        List<MaterialGroup> groups = new ArrayList<>(counts.size());
        for (var entry : counts.entrySet()) {
            groups.add(new MaterialGroup(entry.getKey(), entry.getValue()));
        }
        this.materials = List.copyOf(groups);
        // Keeps the old material scroll where possible, but clamps it if the new list is shorter.
        this.materialScroll = clamp(this.materialScroll, 0, this.maxMaterialScroll());
    }

    /**
     * Also resets the cache key, so the next valid selection always rebuilds its groups, even if
     * it is the same recipe as before.
     */
    private void clearMaterials() {
        this.materials = List.of();
        this.materialRecipeId = null;
        this.materialRecipeIdentity = 0;
        this.materialScroll = 0;
    }

    private int maxMaterialScroll() {
        return Math.max(0, this.materials.size() - MAT_VISIBLE);
    }

    /**
     * Shows the normal item tooltip for the hovered result, with the recipe id added in dark grey
     * below it.
     */
    private void renderRecipeTooltip(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        int row = this.listRowAt(mouseX, mouseY);
        if (row < 0) return;
        RecipeEntry entry = this.filtered.get(row);
        List<Component> lines = new ArrayList<>(Screen.getTooltipFromItem(this.minecraft, entry.result()));
        lines.add(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.recipe_id",
                entry.holder().id().toString()).withStyle(ChatFormatting.DARK_GRAY));
        graphics.renderComponentTooltip(this.font, lines, mouseX, mouseY);
    }

    /**
     * Lists the needed count, a variant count when there are several, and at most 8 candidate
     * names. With 11 candidates it shows 8 names and a "more" line reporting 3.
     */
    private void renderMaterialTooltip(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        int row = this.materialRowAt(mouseX, mouseY);
        if (row < 0) return;
        MaterialGroup group = this.materials.get(row);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.materials.need", group.count()));
        if (group.candidates().size() > 1) {
            lines.add(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.materials.variants", group.candidates().size()));
        }
        int shown = 0;
        for (StackKey key : group.candidates()) {
            if (shown >= TOOLTIP_CANDIDATES) {
                lines.add(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.materials.more",
                        group.candidates().size() - shown));
                break;
            }
            lines.add(key.toStack().getHoverName());
            shown++;
        }
        graphics.renderComponentTooltip(this.font, lines, mouseX, mouseY);
    }

    /**
     * Works out the layout again from the live recipe and resolves the hovered cell. It reports
     * the cell 1-based, shows empty for cells outside the layout or with no ingredient, and
     * otherwise shows a need of 1 and up to 8 candidates.
     */
    private void renderPreviewTooltip(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        RecipeHolder<?> holder = this.selectedHolder();
        if (holder == null || this.minecraft.level == null) return;
        var layout = ExtremeCraftingTerminalMenu.supportedLayout(holder.value(), this.minecraft.level.registryAccess());
        if (layout == null) return;
        int[] cell = this.previewCellAt(mouseX, mouseY);
        if (cell == null) return;
        int row = cell[0];
        int col = cell[1];
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.preview.cell",
                row + 1, col + 1));
        if (row >= layout.height() || col >= layout.width()) {
            lines.add(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.preview.empty"));
        } else {
            Ingredient ingredient = layout.cells().get(row * layout.width() + col);
            if (ingredient.isEmpty()) {
                lines.add(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.preview.empty"));
            } else {
                var candidates = ingredient.getItems();
                if (candidates.length == 0) {
                    lines.add(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.preview.no_candidates"));
                } else {
                    lines.add(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.materials.need", 1));
                    int shown = 0;
                    for (ItemStack candidate : candidates) {
                        if (shown >= TOOLTIP_CANDIDATES) {
                            lines.add(Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.materials.more",
                                    candidates.length - shown));
                            break;
                        }
                        lines.add(candidate.getHoverName());
                        shown++;
                    }
                }
            }
        }
        graphics.renderComponentTooltip(this.font, lines, mouseX, mouseY);
    }

    /**
     * Converts the cursor to a row and column using the 15 px pitch, and returns null over the 1
     * px gaps. For example, an x offset of 29 gives column 1 with remainder 14, which falls in the
     * gap, so the result is null.
     */
    @Nullable
    private int[] previewCellAt(final double mouseX, final double mouseY) {
        int lx = (int) (mouseX - (this.leftPos + PREVIEW_X));
        int ly = (int) (mouseY - (this.topPos + PREVIEW_Y));
        int pitch = PREVIEW_CELL + PREVIEW_GAP;
        if (lx < 0 || ly < 0) return null;
        int col = lx / pitch;
        int row = ly / pitch;
        if (col >= GRID || row >= GRID) return null;
        if (lx % pitch >= PREVIEW_CELL || ly % pitch >= PREVIEW_CELL) return null;
        return new int[]{row, col};
    }

    /**
     * Only appears while the cursor is over the status line and the full text is wider than
     * STATUS_W, which means the drawn line was clipped.
     */
    private void renderStatusTooltip(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        if (mouseX < this.leftPos + STATUS_X || mouseX >= this.leftPos + STATUS_X + STATUS_W
                || mouseY < this.topPos + STATUS_Y || mouseY >= this.topPos + STATUS_Y + STATUS_H) return;
        Component full = this.statusComponent();
        if (this.font.width(full.getString()) <= STATUS_W) return;
        graphics.renderComponentTooltip(this.font, List.of(full), mouseX, mouseY);
    }

    /**
     * Only explains a disabled craft button that is not waiting on the server. No selection
     * without an expired flag gives the no-selection reason, and every other case is reported as
     * stale.
     */
    private void renderButtonTooltip(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        int x = this.leftPos + CRAFT_X, y = this.topPos + CRAFT_Y;
        if (this.craftButton == null || this.craftButton.active || this.craftPending) return;
        if (mouseX < x || mouseX >= x + CRAFT_W || mouseY < y || mouseY >= y + CRAFT_H) return;
        Component reason = !this.selectionExpired && this.menu.getSelectedRecipeId() == null
                ? Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.craft.no_selection")
                : Component.translatable("gui.avaritia_singularity_stress.crafting_terminal.craft.stale");
        graphics.renderComponentTooltip(this.font, List.of(reason), mouseX, mouseY);
    }

    /**
     * Draws the stack decorations, such as the count, only when the stack holds more than one
     * item.
     */
    private void renderResultIcon(final GuiGraphics graphics, final ItemStack stack, final int x, final int y) {
        graphics.renderItem(stack, x, y);
        if (stack.getCount() > 1) graphics.renderItemDecorations(this.font, stack, x, y);
    }

    /**
     * Item models render at 16 px, so the pose is scaled by size / 16: 14 px preview cells use
     * 0.875 and 10 px material icons use 0.625. The push/pop pair keeps the scaling from affecting
     * later drawing.
     */
    private void renderScaledItem(final GuiGraphics graphics, final ItemStack stack, final int x, final int y, final int size) {
        if (stack.isEmpty()) return;
        float scale = size / 16.0F;
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.renderItem(stack, 0, 0);
        graphics.pose().popPose();
    }

    /**
     * Skipped when everything fits, which also guarantees maxOffset > 0 for the division. The
     * thumb height is proportional but at least 8 px. For example, height 198 with 11 of 44 rows
     * visible gives a 49 px thumb that sits at y + 149 when offset is 33.
     */
    private void drawScrollbar(final GuiGraphics graphics, final int x, final int y, final int height, final int offset, final int total, final int visible) {
        if (total <= visible || height <= 0) return;
        graphics.fill(x, y, x + SCROLLBAR_W, y + height, 0xFF8B8B8B);
        int thumbHeight = Math.max(8, height * visible / total);
        int maxOffset = total - visible;
        int thumbY = y + (height - thumbHeight) * offset / maxOffset;
        graphics.fill(x, thumbY, x + SCROLLBAR_W, thumbY + thumbHeight, 0xFF5A5A5A);
    }

    /**
     * Clips the text to 4 px less than the area's width, then centres it both horizontally and
     * vertically using the clipped width and the font's line height.
     */
    private void drawCentered(final GuiGraphics graphics, final Component text, final int x, final int y,
                              final int width, final int height, final int color) {
        String clipped = this.clip(text.getString(), width - 4);
        int textX = x + (width - this.font.width(clipped)) / 2;
        int textY = y + (height - this.font.lineHeight) / 2;
        graphics.drawString(this.font, clipped, textX, textY, color, false);
    }

    /**
     * A zero or negative width yields an empty string. Otherwise text that is too wide is cut to
     * the longest prefix that fits, without an ellipsis.
     */
    private String clip(final String text, final int width) {
        if (width <= 0) return "";
        return this.font.width(text) <= width ? text : this.font.plainSubstrByWidth(text, width);
    }

    /**
     * The outer max wins, so if max is below min the result is min. All callers pass a max of 0 or
     * more.
     */
    private static int clamp(final int value, final int min, final int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Uses one decimal place for the k and M ranges and no decimals below 1000. For example, 1500
     * gives "1.5k SU", 2,500,000 gives "2.5M SU" and 640 gives "640 SU".
     */
    private static String formatSu(final float su) {
        if (su >= 1_000_000F) return String.format(Locale.ROOT, "%.1fM SU", su / 1_000_000F);
        if (su >= 1_000F) return String.format(Locale.ROOT, "%.1fk SU", su / 1_000F);
        return String.format(Locale.ROOT, "%.0f SU", su);
    }

    /**
     * Button drawn as a nine-slice of a 64x14 texture, tinted by state. Both the craft and the pin
     * button use it.
     */
    private static final class TexturedCraftButton extends Button {
        private static final int TEX_W = 64, TEX_H = 14;
        /**
         * Left, right and top edges are 2 px thick and the bottom edge is 3 px. The middle region
         * covers u 2..62 and v 2..11, so MID_W = 64 - 2 * 2 and MID_H = 14 - 2 - 3.
         */
        private static final int CAP = 2, BOTTOM_CAP = 3;
        private static final int MID_U = 2, MID_V = 2, MID_W = 60, MID_H = 9;
        private static final int TEXT_COLOR = 0x303030;
        private static final int TEXT_COLOR_DISABLED = 0x333333;
        private static final float BRIGHTNESS_NORMAL = 0.93F;
        private static final float BRIGHTNESS_HOVER = 1.0F;
        private static final float BRIGHTNESS_DISABLED = 0.78F;

        private TexturedCraftButton(final Builder builder) {
            super(builder);
        }

        /**
         * The whole texture is tinted darker when disabled and full brightness on hover or focus.
         * The colour is reset to white before the label is drawn so the text is not tinted, and
         * the widget's alpha goes into the top byte of the text colour.
         */
        @Override
        protected void renderWidget(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
            float brightness = !this.active ? BRIGHTNESS_DISABLED
                    : this.isHoveredOrFocused() ? BRIGHTNESS_HOVER : BRIGHTNESS_NORMAL;
            graphics.setColor(brightness, brightness, brightness, this.alpha);
            RenderSystem.enableBlend();
            RenderSystem.enableDepthTest();
            drawNineSlice(graphics, this.getX(), this.getY(), this.getWidth(), this.getHeight());
            graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            int color = this.active ? TEXT_COLOR : TEXT_COLOR_DISABLED;
            this.renderString(graphics, Minecraft.getInstance().font, color | (Mth.ceil(this.alpha * 255.0F) << 24));
        }

        /**
         * A button too small for the caps gets the whole texture stretched over it. Otherwise the
         * four corners are drawn at native size, the edges stretch along one axis and the centre
         * along both. A 150x18 button has a 146x13 centre.
         */
        private static void drawNineSlice(final GuiGraphics graphics, final int x, final int y,
                                          final int width, final int height) {
            if (width < CAP * 2 || height < CAP + BOTTOM_CAP) {
                graphics.blit(SpriteButton.TEXTURE, x, y, width, height, 0.0F, 0.0F, TEX_W, TEX_H, TEX_W, TEX_H);
                return;
            }
            int midW = width - CAP * 2;
            int midH = height - CAP - BOTTOM_CAP;
            blitPart(graphics, x, y, CAP, CAP, 0, 0, CAP, CAP);
            blitPart(graphics, x + width - CAP, y, CAP, CAP, TEX_W - CAP, 0, CAP, CAP);
            blitPart(graphics, x, y + height - BOTTOM_CAP, CAP, BOTTOM_CAP, 0, TEX_H - BOTTOM_CAP, CAP, BOTTOM_CAP);
            blitPart(graphics, x + width - CAP, y + height - BOTTOM_CAP, CAP, BOTTOM_CAP, TEX_W - CAP, TEX_H - BOTTOM_CAP, CAP, BOTTOM_CAP);
            blitPart(graphics, x + CAP, y, midW, CAP, MID_U, 0, MID_W, CAP);
            blitPart(graphics, x + CAP, y + height - BOTTOM_CAP, midW, BOTTOM_CAP, MID_U, TEX_H - BOTTOM_CAP, MID_W, BOTTOM_CAP);
            blitPart(graphics, x, y + CAP, CAP, midH, 0, MID_V, CAP, MID_H);
            blitPart(graphics, x + width - CAP, y + CAP, CAP, midH, TEX_W - CAP, MID_V, CAP, MID_H);
            blitPart(graphics, x + CAP, y + CAP, midW, midH, MID_U, MID_V, MID_W, MID_H);
        }

        /**
         * Stretches a uWidth x vHeight source rectangle of the 64x14 texture into the destination
         * width x height.
         */
        private static void blitPart(final GuiGraphics graphics, final int x, final int y, final int width, final int height,
                                     final int u, final int v, final int uWidth, final int vHeight) {
            graphics.blit(SpriteButton.TEXTURE, x, y, width, height, u, v, uWidth, vHeight, TEX_W, TEX_H);
        }
    }

    /**
     * One list row: the recipe, a private copy of its result for display, and the lowercased text
     * that the search matches against.
     */
    private record RecipeEntry(RecipeHolder<?> holder, ItemStack result, String searchText) {
    }

    /**
     * Identity of a candidate item used for grouping materials: the item plus its component patch,
     * compared by record equality. toStack rebuilds a one-item stack for icons and names.
     */
    private record StackKey(Item item, DataComponentPatch components) {
        private static StackKey of(final ItemStack stack) {
            return new StackKey(stack.getItem(), stack.getComponentsPatch());
        }

        private ItemStack toStack() {
            ItemStack stack = new ItemStack(this.item, 1);
            stack.applyComponents(this.components);
            return stack;
        }
    }

    /**
     * A set of interchangeable candidates, sorted and de-duplicated, and the number of recipe
     * cells that accept exactly that set. The first candidate serves as the row's icon.
     */
    private record MaterialGroup(List<StackKey> candidates, int count) {
        private ItemStack display() {
            return this.candidates.isEmpty() ? ItemStack.EMPTY : this.candidates.get(0).toStack();
        }
    }
}
