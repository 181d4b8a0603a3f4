package committee.nova.avaritia_singularity_stress.terminal;

import static committee.nova.avaritia_singularity_stress.terminal.TerminalRig.*;
import static org.junit.jupiter.api.Assertions.*;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.CraftingTerminalPacket;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalBlockEntity.CraftResult;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalMenu;
import committee.nova.avaritia_singularity_stress.init.client.screen.ExtremeCraftingTerminalScreen;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/** J7: the terminal crafts the recipe a player selects on its screen; its refusals change nothing. */
class TerminalCraftTest {

    @BeforeEach
    void server() {
        TestHost.newServer();
    }

    @Test
    void playerSelectsAndCraftsOnTheScreen() {
        TerminalRig rig = TerminalRig.kinetic(new BlockPos(0, 64, 0));
        rig.fill(rig.storage, Items.IRON_INGOT, Items.IRON_INGOT, Items.GOLD_INGOT, Items.GOLD_INGOT,
                Items.COPPER_INGOT, Items.COPPER_INGOT, Items.REDSTONE, Items.REDSTONE);
        recipes(kineticRecipe("emerald", Items.EMERALD, true, "IG", "CR"),
                kineticRecipe("too_big", Items.DIAMOND, true, "III", "III", "III"));
        rig.settle();
        ServerPlayer player = TestHost.joinPlayer(rig.terminal.south());
        ExtremeCraftingTerminalScreen screen = rig.open(player);

        assertInstanceOf(ExtremeCraftingTerminalMenu.class, player.containerMenu);
        List<String> shown = draw(screen);
        assertTrue(shown.contains("gui.avaritia_singularity_stress.crafting_terminal.metric.crafters"), shown.toString());
        assertEquals("select", status(screen));
        // One row: the 3x3 recipe does not fit the 2x2 grid; hovering it names the emerald.
        int[] r0 = row(screen, 0), r1 = row(screen, 1);
        assertTrue(draw(screen, r0[0], r0[1]).contains("item.minecraft.emerald"));
        assertFalse(draw(screen, r1[0], r1[1]).stream().anyMatch(s -> s.startsWith("item.minecraft.")));

        clickRow(screen, 0);
        assertEquals(id("emerald").toString(), rig.terminalBe().getSelectedRecipeId());
        click(screen, "craft");
        assertEquals("started", status(screen));
        Map<Item, Integer> oneSet = Map.of(Items.IRON_INGOT, 1, Items.GOLD_INGOT, 1, Items.COPPER_INGOT, 1, Items.REDSTONE, 1);
        assertEquals(oneSet, rig.counts(rig.storage));

        // A second request while the grid works is BUSY and takes nothing.
        TestHost.tick(2);
        clientTicks(screen, 1);
        assertTrue(rig.anyWorking());
        click(screen, "craft");
        assertEquals("busy", status(screen));
        assertEquals(oneSet, rig.counts(rig.storage));

        assertTrue(tickUntil(() -> rig.craftDone(Items.EMERALD), 600), rig.counts(rig.output).toString());
        assertEquals(oneSet, rig.counts(rig.storage));
    }

    /** A full set for the emerald recipe, and a rig that can craft it once it settles. */
    static TerminalRig emeraldRig(boolean powered) {
        TerminalRig rig = new TerminalRig(new BlockPos(0, 64, 0), ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), powered, true);
        rig.fill(rig.storage, Items.IRON_INGOT, Items.GOLD_INGOT, Items.COPPER_INGOT, Items.REDSTONE);
        recipes(kineticRecipe("emerald", Items.EMERALD, true, "IG", "CR"),
                kineticRecipe("too_big", Items.DIAMOND, true, "III", "III", "III"));
        return rig.settle();
    }

    enum Refusal {
        NO_POWER, MISSING_MATERIALS, GRID_MISMATCH, TRANSFER_FAILED, INVALID_RECIPE
    }

    /** Each refusal reaches the player as its status and leaves crafters, storage and output as they were. */
    @ParameterizedTest
    @EnumSource(Refusal.class)
    void refusalsChangeNothing(Refusal refusal) {
        TerminalRig rig = emeraldRig(refusal != Refusal.NO_POWER);
        if (refusal == Refusal.MISSING_MATERIALS) rig.handler(rig.storage).extractItem(3, 1, false);
        if (refusal == Refusal.TRANSFER_FAILED) rig.terminalBe().stageRefund(new ItemStack(Items.DIRT));
        Map<Item, Integer> before = rig.counts(rig.storage);
        ServerPlayer player = TestHost.joinPlayer(rig.terminal.south());
        ExtremeCraftingTerminalScreen screen = rig.open(player);
        String result;
        if (refusal == Refusal.GRID_MISMATCH) {
            // The screen never lists the 3x3 recipe; the terminal itself still refuses it.
            result = rig.terminalBe().tryStartCraft(id("too_big")).name().toLowerCase();
        } else if (refusal == Refusal.INVALID_RECIPE) {
            // A craft request for a recipe this menu never selected (as a modified client could send).
            PacketDistributor.sendToServer(new CraftingTerminalPacket(player.containerMenu.containerId, rig.terminal,
                    CraftingTerminalPacket.KIND_CRAFT, id("emerald")));
            screen.tick();
            result = status(screen);
        } else {
            clickRow(screen, 0);
            click(screen, "craft");
            result = status(screen);
        }
        assertEquals(refusal.name().toLowerCase(), result);
        TestHost.tick(5);
        assertTrue(rig.allIdle());
        assertEquals(before, rig.counts(rig.storage));
        assertTrue(rig.counts(rig.output).isEmpty());
        assertTrue(rig.crafters.stream().allMatch(p -> rig.crafterBe(p).getInventory().getItem(0).isEmpty()));
    }

    /** A staged refund drops at the terminal on its next lazy tick; then crafting is allowed again. */
    @Test
    void stagedRefundDropsThenCraftingResumes() {
        TerminalRig rig = emeraldRig(true);
        rig.terminalBe().stageRefund(new ItemStack(Items.DIRT, 3));
        assertEquals(CraftResult.TRANSFER_FAILED, rig.terminalBe().tryStartCraft(id("emerald")));
        TestHost.tick(20);
        List<ItemEntity> drops = rig.level.getEntitiesOfClass(ItemEntity.class, new AABB(rig.terminal).inflate(1));
        assertEquals(1, drops.size());
        assertTrue(drops.getFirst().getItem().is(Items.DIRT) && drops.getFirst().getItem().getCount() == 3);
        assertFalse(rig.terminalBe().hasPendingRefunds());
        assertEquals(CraftResult.STARTED, rig.terminalBe().tryStartCraft(id("emerald")));
    }

    /** B7: a blaze network lists blaze-cube and tier 1-2 table recipes only, and crafts the blaze-cube one. */
    @Test
    void blazeNetworkCraftsBlazeCubeRecipe() {
        TerminalRig rig = new TerminalRig(new BlockPos(0, 64, 0), ModBlocks.BLAZE_CUBE_CRAFTER.get(), true, true);
        rig.fill(rig.storage, Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT);
        recipes(blazeRecipe("blaze", Items.GOLD_INGOT, "II", "II"),
                kineticRecipe("kinetic", Items.EMERALD, true, "II", "II"),
                tableRecipe("tier2", Items.DIAMOND, 2, "II", "II"),
                tableRecipe("tier3", Items.NETHERITE_INGOT, 3, "II", "II"));
        rig.settle();
        ExtremeCraftingTerminalScreen screen = rig.open(TestHost.joinPlayer(rig.terminal.south()));
        // Rows sort by result name: diamond, then gold; nothing else is listed.
        int[] r0 = row(screen, 0), r1 = row(screen, 1), r2 = row(screen, 2);
        assertTrue(draw(screen, r0[0], r0[1]).contains("item.minecraft.diamond"));
        assertTrue(draw(screen, r1[0], r1[1]).contains("item.minecraft.gold_ingot"));
        assertFalse(draw(screen, r2[0], r2[1]).stream().anyMatch(s -> s.startsWith("item.minecraft.")));
        assertEquals(CraftResult.INVALID_RECIPE, rig.terminalBe().tryStartCraft(id("kinetic")));

        clickRow(screen, 1);
        click(screen, "craft");
        assertEquals("started", status(screen));
        assertTrue(tickUntil(() -> rig.craftDone(Items.GOLD_INGOT), 600), rig.counts(rig.output).toString());
        assertTrue(rig.counts(rig.storage).isEmpty());
    }

    /** A datapack reload (/reload) closes an open terminal menu and its screen. */
    @Test
    void datapackReloadClosesTheTerminal() {
        TerminalRig rig = emeraldRig(true);
        ServerPlayer player = TestHost.joinPlayer(rig.terminal.south());
        rig.open(player);
        assertInstanceOf(ExtremeCraftingTerminalMenu.class, player.containerMenu);
        TestHost.server().reloadResources(List.of()).join();
        assertSame(player.inventoryMenu, player.containerMenu);
        assertNull(Minecraft.getInstance().screen);
    }

    /** J8: a pinned recipe is crafted once when the terminal gets a redstone signal, with no click. */
    @Test
    void redstoneCraftsThePinnedRecipe() {
        TerminalRig rig = emeraldRig(true);
        ExtremeCraftingTerminalScreen screen = rig.open(TestHost.joinPlayer(rig.terminal.south()));
        clickRow(screen, 0);
        click(screen, "pin");
        assertEquals(id("emerald").toString(), rig.terminalBe().getPinnedRecipeId());
        assertTrue(button(screen, "unpin").active);
        player().closeContainer();

        TestHost.tick(30);
        assertTrue(rig.allIdle() && rig.counts(rig.output).isEmpty());
        rig.set(rig.terminal.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        TestHost.tick(1);
        assertTrue(rig.anyWorking());
        assertTrue(tickUntil(() -> rig.craftDone(Items.EMERALD), 600));
        // The signal stays on: the terminal retries each lazy tick, but the storage is empty now.
        TestHost.tick(60);
        assertEquals(Map.of(Items.EMERALD, 1), rig.counts(rig.output));
        assertTrue(rig.counts(rig.storage).isEmpty());
    }

    /** Pinning the pinned recipe again unpins it. */
    @Test
    void pinAgainUnpins() {
        TerminalRig rig = emeraldRig(true);
        ExtremeCraftingTerminalScreen screen = rig.open(TestHost.joinPlayer(rig.terminal.south()));
        clickRow(screen, 0);
        click(screen, "pin");
        click(screen, "unpin");
        assertEquals("", rig.terminalBe().getPinnedRecipeId());
        assertTrue(button(screen, "pin").active);
    }

    static ServerPlayer player() {
        return TestHost.server().getPlayerList().getPlayers().getFirst();
    }
}
