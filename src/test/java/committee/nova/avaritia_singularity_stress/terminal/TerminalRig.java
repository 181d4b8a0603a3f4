/*
 * Builds a crafter grid, its connectors, a terminal and chests with setBlock, then gives tests
 * helpers to read block entities, fill and count chests, tick the server, drive the terminal
 * screen and make recipes. Positions are fixed in the constructor from base. The crafters list
 * only grows as crafter is called, and allIdle and anyWorking read it. Tests build the rig, may
 * change blocks, fill storage and set recipes, then call settle before crafting or ticking.
 */
package committee.nova.avaritia_singularity_stress.terminal;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import committee.nova.avaritia_singularity_stress.content.extreme_connector.ExtremeConnectorBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeCrafterHelper;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.recipes.BlazeCubeCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;
import committee.nova.avaritia_singularity_stress.init.client.screen.ExtremeCraftingTerminalScreen;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapedTableCraftingRecipe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.createmod.catnip.math.Pointing;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * A crafter grid joined to a terminal, built block by block as a player would: crafters facing
 * north, root at base pointing down into the output chest, east (-1,0) and ne (-1,1) pointing
 * right, above (0,1) pointing down; a connector south of each crafter, the terminal two blocks
 * south of the root with the storage chest east of it; a cogwheel west of the root driven by a
 * creative motor.
 */
final class TerminalRig {
    final ServerLevel level;
    final BlockPos base, root, east, above, ne, terminal, storage, output;
    /**
     * Holds crafter positions in placement order and without repeats. The constructor places
     * connectors from it, and the idle checks walk it.
     */
    final List<BlockPos> crafters = new ArrayList<>();

    TerminalRig(BlockPos base, Block crafter, boolean powered, boolean withNe) {
        this.level = TestHost.level();
        this.base = base;
        root = base;
        east = base.east();
        above = base.above();
        ne = base.east().above();
        // The terminal sits two south, so the connector south of the root lies between the root
        // and the terminal.
        terminal = base.south(2);
        storage = terminal.east();
        // Directly below the root, which points down, so the root's output lands in this chest.
        output = base.below();
        crafter(root, Pointing.DOWN, crafter);
        crafter(east, Pointing.RIGHT, crafter);
        crafter(above, Pointing.DOWN, crafter);
        if (withNe) crafter(ne, Pointing.RIGHT, crafter);
        // Connectors are placed after every crafter exists, one south of each. They touch one
        // another and the one behind the root touches the terminal, so with ne present there are
        // four.
        for (BlockPos pos : crafters) connector(pos.south(), Direction.NORTH);
        set(terminal, ModBlocks.EXTREME_CRAFTING_TERMINAL.get().defaultBlockState());
        set(output, Blocks.CHEST.defaultBlockState());
        set(storage, Blocks.CHEST.defaultBlockState());
        // The cogwheel west of the root turns on the Z axis. The creative motor north of it faces
        // south into its shaft.
        if (powered) {
            set(base.west(), AllBlocks.COGWHEEL.get().defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.Z));
            set(base.west().north(), AllBlocks.CREATIVE_MOTOR.get().defaultBlockState()
                    .setValue(BlockStateProperties.FACING, Direction.SOUTH));
        }
    }

    /** The usual 2x2 kinetic grid, powered. */
    static TerminalRig kinetic(BlockPos base) {
        // Four crafters, powered. The sources test uses it so a 2x2 recipe fills every cell.
        return new TerminalRig(base, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), true, true);
    }

    /**
     * Every crafter faces north and only its pointing varies. Placing again at a recorded position
     * changes the block but adds no second list entry.
     */
    void crafter(BlockPos pos, Pointing pointing, Block block) {
        set(pos, block.defaultBlockState().setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(ExtremeMechanicalCrafterBlock.POINTING, pointing));
        if (!crafters.contains(pos)) crafters.add(pos);
    }

    void connector(BlockPos pos, Direction facing) {
        set(pos, ModBlocks.EXTREME_CONNECTOR.get().defaultBlockState().setValue(ExtremeConnectorBlock.FACING, facing));
    }

    void set(BlockPos pos, BlockState state) {
        // Flag 3 combines 1 and 2: neighbours get a block update and the change is sent to
        // clients.
        level.setBlock(pos, state, 3);
    }

    ExtremeCraftingTerminalBlockEntity terminalBe() {
        return (ExtremeCraftingTerminalBlockEntity) level.getBlockEntity(terminal);
    }

    ExtremeMechanicalCrafterBlockEntity crafterBe(BlockPos pos) {
        return ExtremeCrafterHelper.getCrafter(level, pos);
    }

    boolean allIdle() {
        return crafters.stream().allMatch(p -> crafterBe(p).getPhase() == ExtremeMechanicalCrafterBlockEntity.Phase.IDLE);
    }

    boolean anyWorking() {
        // The complement of allIdle: true as soon as any crafter has left the IDLE phase.
        return crafters.stream().anyMatch(p -> crafterBe(p).getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.IDLE);
    }

    IItemHandler handler(BlockPos pos) {
        // A null side asks for the block's handler without naming a face.
        return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
    }

    void fill(BlockPos chest, Item... items) {
        // Each item is inserted as its own stack of one, so passing IRON_INGOT twice adds two
        // iron. Whatever insertItem cannot place is not checked.
        for (Item item : items) ItemHandlerHelper.insertItem(handler(chest), new ItemStack(item), false);
    }

    Map<Item, Integer> counts(BlockPos chest) {
        // Counts are summed per item across slots, so stacks of 3 and 2 iron give 5. The map keeps
        // the order in which each item first appears in the slots.
        Map<Item, Integer> counts = new LinkedHashMap<>();
        IItemHandler h = handler(chest);
        for (int i = 0; i < h.getSlots(); i++) {
            ItemStack s = h.getStackInSlot(i);
            if (!s.isEmpty()) counts.merge(s.getItem(), s.getCount(), Integer::sum);
        }
        return counts;
    }

    /** Ticks until the terminal's lazy scan has seen the whole grid turning. */
    TerminalRig settle() {
        // A fixed 41 ticks rather than a condition, run whether or not the scan finished sooner.
        TestHost.tick(41);
        return this;
    }

    /** Ticks until done holds, at most max ticks; true if it did. */
    static boolean tickUntil(BooleanSupplier done, int max) {
        // The check runs before each tick, so a condition that already holds costs no tick. After
        // max ticks it is checked once more, so at most max ticks run.
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return true;
            TestHost.tick(1);
        }
        return done.getAsBoolean();
    }

    boolean craftDone(Item product) {
        // Needs exactly one of the product and nothing else in the output, and every crafter back
        // to IDLE.
        return allIdle() && counts(output).equals(Map.of(product, 1));
    }

    // ------------------------------------------------------------------ the player's side

    /** The player uses the terminal with an empty hand; returns the screen that opened. */
    ExtremeCraftingTerminalScreen open(ServerPlayer player) {
        // The hit is on the terminal's south face at its centre, with an empty main hand.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(terminal), Direction.SOUTH, terminal, false));
        return (ExtremeCraftingTerminalScreen) Minecraft.getInstance().screen;
    }

    /** Everything the screen draws with the mouse at (x, y). */
    static List<String> draw(ExtremeCraftingTerminalScreen screen, int x, int y) {
        GuiGraphics g = new GuiGraphics();
        // Partial tick 0. Mouse position (x, y) decides what hover text gets drawn.
        screen.render(g, x, y, 0);
        return g.texts();
    }

    static List<String> draw(ExtremeCraftingTerminalScreen screen) {
        return draw(screen, 0, 0);
    }

    static Button button(ExtremeCraftingTerminalScreen screen, String key) {
        // Matches the first child whose message text ends with "crafting_terminal." plus the key.
        // orElseThrow fails the test if there is none.
        return screen.children().stream().filter(c -> c instanceof Button b
                && b.getMessage().getString().endsWith("crafting_terminal." + key)).map(c -> (Button) c)
                .findFirst().orElseThrow();
    }

    /** The centre of list row r (the screen's layout: list at (6, 34) in the panel, 18 px rows). */
    static int[] row(ExtremeCraftingTerminalScreen screen, int r) {
        Button craft = button(screen, "craft");
        // The panel's corner is worked back from the craft button's position. Row r's centre is 16
        // px in and at top + 34 + 18r + 9, so row 2 is at top + 79.
        int left = craft.getX() - 116, top = craft.getY() - 220;
        return new int[] {left + 16, top + 34 + r * 18 + 9};
    }

    /** The status line in full: hovering it shows the clipped text as a tooltip. */
    static String status(ExtremeCraftingTerminalScreen screen) {
        Button craft = button(screen, "craft");
        // The mouse sits 13 px above the craft button, on the status line. The tooltip is the last
        // text drawn.
        List<String> texts = draw(screen, craft.getX() + 1, craft.getY() - 13);
        String last = texts.getLast();
        // Keeps what follows the last '.', so "a.b.ready" gives "ready". Text with no '.' is
        // returned whole.
        return last.substring(last.lastIndexOf('.') + 1);
    }

    /** A click, then one client tick, as the client runs between two frames. */
    static void clickRow(ExtremeCraftingTerminalScreen screen, int r) {
        int[] p = row(screen, r);
        // Button 0 is the left mouse button. The tick follows so the screen handles the click as
        // it would between frames.
        screen.mouseClicked(p[0], p[1], 0);
        screen.tick();
    }

    static void click(ExtremeCraftingTerminalScreen screen, String key) {
        Button b = button(screen, key);
        // One pixel inside the button's top-left corner, which is enough to hit it.
        screen.mouseClicked(b.getX() + 1, b.getY() + 1, 0);
        screen.tick();
    }

    /** Client ticks of the open screen (the recipe list refreshes every 20). */
    static void clientTicks(ExtremeCraftingTerminalScreen screen, int n) {
        for (int i = 0; i < n; i++) screen.tick();
    }

    // ------------------------------------------------------------------ recipes

    static ResourceLocation id(String path) {
        // The t2_ prefix goes under the mod namespace, so id("iron") is
        // avaritia_singularity_stress:t2_iron.
        return ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "t2_" + path);
    }

    /** Rows of a pattern; 'I' iron, 'G' gold, 'C' copper, 'R' redstone. */
    static ShapedRecipePattern pattern(String... rows) {
        Map<Character, Ingredient> key = new LinkedHashMap<>();
        key.put('I', Ingredient.of(Items.IRON_INGOT));
        key.put('G', Ingredient.of(Items.GOLD_INGOT));
        key.put('C', Ingredient.of(Items.COPPER_INGOT));
        key.put('R', Ingredient.of(Items.REDSTONE));
        String all = String.join("", rows);
        // Letters the rows never use are dropped, so rows " G" and "CR" keep G, C and R but not I.
        // A space stays an empty cell.
        key.keySet().removeIf(c -> all.indexOf(c) < 0);
        return ShapedRecipePattern.of(key, rows);
    }

    static RecipeHolder<?> kineticRecipe(String path, Item result, boolean mirrored, String... rows) {
        // The last argument is the mirrored flag that the "mirrored" and "no_mirror" grid cases
        // vary.
        return new RecipeHolder<>(id(path), new ExtremeKineticCraftingRecipe("", CraftingBookCategory.MISC,
                pattern(rows), new ItemStack(result), true, mirrored));
    }

    static RecipeHolder<?> blazeRecipe(String path, Item result, String... rows) {
        // Unlike kineticRecipe, both boolean arguments are always true here.
        return new RecipeHolder<>(id(path), new BlazeCubeCraftingRecipe("", CraftingBookCategory.MISC,
                pattern(rows), new ItemStack(result), true, true));
    }

    static RecipeHolder<?> tableRecipe(String path, Item result, int tier, String... rows) {
        // Only the tier varies. The final argument is always false.
        return new RecipeHolder<>(id(path), new ShapedTableCraftingRecipe(pattern(rows), new ItemStack(result), tier, false));
    }

    /** The server's recipes become exactly these, as a datapack holding only them would. */
    static void recipes(RecipeHolder<?>... holders) {
        // List.of gives an unmodifiable list, so replaceRecipes gets a mutable ArrayList copy
        // instead.
        List<RecipeHolder<?>> list = new ArrayList<>(List.of(holders));
        TestHost.level().getRecipeManager().replaceRecipes(list);
    }

    static Recipe<?> recipe(String path) {
        // Looks up under the same t2_ id that id builds. orElseThrow fails if no recipe was
        // registered under it.
        return TestHost.level().getRecipeManager().byKey(id(path)).orElseThrow().value();
    }
}
