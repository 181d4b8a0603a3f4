/*
 * Exercises the four kinetic neutron compressor tiers against one iron-to-emerald compressor
 * recipe, on one server started once for the class with each machine at a fresh position. The
 * cases drive the machine as a player would, by shift-clicking through the server-side menu by
 * slot index and reading the screen's drawn text. They also use the block's item capability. They
 * check how much input one craft needs and how long it takes per tier and per RPM, which items
 * each slot accepts, and that removing a compressor or a collector drops its contents.
 */
package committee.nova.avaritia_singularity_stress.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor.KineticNeutronCompressorBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor.KineticNeutronCompressorMenu;
import committee.nova.avaritia_singularity_stress.init.client.screen.KineticNeutronCompressorScreen;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * J17: the four compressor tiers with Avaritia's compressor recipe from
 * src/test/resources/data/avaritia/recipe/t4_machine_compress_iron.json (20 iron ingots → 1 emerald).
 */
class NeutronCompressorTest {
    /** Hotbar slot 0 in a compressor menu: 2 machine slots, then 27 inventory slots. */
    private static final int HOTBAR_0 = 29;
    /**
     * Shared placement counter, never reset because the server lives for the whole class.
     */
    private static int next;

    @BeforeAll
    static void start() {
        TestHost.newServer();
    }

    private static BlockPos freshPos() {
        // Machines sit at z 20, 10 blocks apart along x.
        return new BlockPos(10 * next++, 64, 20);
    }

    private static Block tier(String name) {
        // Any name other than BASE, DENSE or ELITE falls through to the ULTIMATE tier.
        Supplier<Block> block = switch (name) {
            case "BASE" -> ModBlocks.KINETIC_NEUTRON_COMPRESSOR;
            case "DENSE" -> ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE;
            case "ELITE" -> ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE;
            default -> ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE;
        };
        return block.get();
    }

    /** Required at 256 RPM is 20 less the tier's T3 reduction (20/30/45/65 %), an exact product rounded up; the period is 320/8 ticks. */
    @ParameterizedTest
    @CsvSource({"BASE, 16", "DENSE, 14", "ELITE, 11", "ULTIMATE, 7"})
    void compressesItsInputIntoTheRecipeResultAndTheScreenShowsIt(String tier, int required) {
        BlockPos pos = freshPos();
        // At 256 RPM the required counts are 20 less 20/30/45/65 %: 16, 14, 11 and 20 × 0.35 = 7.
        KineticNeutronCompressorBlockEntity be = MachineRig.place(pos, tier(tier), 256, KineticNeutronCompressorBlockEntity.class);
        ServerPlayer player = TestHost.joinPlayer(pos.north(2));
        var screen = assertInstanceOf(KineticNeutronCompressorScreen.class, MachineRig.use(player, pos));
        KineticNeutronCompressorMenu menu = screen.getMenu();
        // The menu must report the position it was opened at.
        assertEquals(pos, menu.getBlockPos());

        // The player's open server-side menu, used for the shift-clicks; the screen's menu is only
        // read.
        var server = player.containerMenu;
        player.getInventory().setItem(0, new ItemStack(Items.IRON_INGOT, 64));
        // Shift-clicking hotbar slot 0 (menu index 29) must move all 64 ingots into the input
        // slot.
        server.quickMoveStack(player, HOTBAR_0);
        assertTrue(player.getInventory().getItem(0).isEmpty());

        // Within 5 ticks the machine pulls exactly one craft's worth into its material store,
        // leaving 64 - required in the input, e.g. 48 for BASE.
        TestHost.tick(5);
        assertEquals(required, menu.getMaterialRequired());
        assertEquals(required, menu.getMaterialCount());
        assertEquals(40, menu.getPeriod());
        IItemHandler inv = TestHost.level().getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        assertEquals(64 - required, inv.getStackInSlot(0).getCount());
        var texts = MachineRig.render(screen, 64, 36);
        // Expects the material text, e.g. "16 / 16" for BASE, with the mouse at (64, 36) in the
        // panel; the drawn list is printed on failure.
        assertTrue(texts.contains(required + " / " + required), texts.toString());

        // 40 ticks is the whole period at 256 RPM, 320 / 8.
        TestHost.tick(40);
        assertEquals(new ItemStack(Items.EMERALD).getItem(), inv.getStackInSlot(1).getItem());
        assertEquals(1, inv.getStackInSlot(1).getCount());
        // Exactly the required amount was used: what is left in the input and the material store.
        assertEquals(64 - required, inv.getStackInSlot(0).getCount() + be.getMaterialCount());

        TestHost.tick(1);
        // Shift-clicking machine slot 1 moves the emerald out, and it is expected in hotbar slot
        // 8.
        server.quickMoveStack(player, 1);
        assertEquals(Items.EMERALD, player.getInventory().getItem(8).getItem());
        player.closeContainer();
    }

    /** Required amount and period from RPM (BASE): no reduction below 64 RPM, 5/10/20 % at the T1/T2/T3 thresholds. */
    @ParameterizedTest
    @CsvSource({"16, 20, 320", "63, 20, 135", "64, 19, 134", "136, 18, 72", "256, 16, 40"})
    void requiredAmountAndPeriodFollowSpeed(int rpm, int required, int period) {
        // BASE values: the required count is 20 up to 63 RPM, 19 from 64 (5 %), 18 at 136 (10 %)
        // and 16 at 256 (20 %). The 63/64 pair checks the first threshold edge, where the period
        // also steps from 135 to 134.
        KineticNeutronCompressorBlockEntity be = MachineRig.place(freshPos(), tier("BASE"), rpm, KineticNeutronCompressorBlockEntity.class);
        // Input goes straight into the block entity's inventory, without any menu.
        be.getInventory().insertItem(0, new ItemStack(Items.IRON_INGOT, 64), false);
        TestHost.tick(3);
        assertEquals(required, be.requiredMaterial());
        assertEquals(period, be.currentPeriodTicks());
        // Although 64 ingots are offered, the store holds only the required count.
        assertEquals(required, be.getMaterialCount());
    }

    /** The input slot refuses an item without a compressor recipe, from the menu and from outside alike. */
    @Test
    void inputSlotRefusesItemsWithoutACompressorRecipe() {
        BlockPos pos = freshPos();
        MachineRig.place(pos, tier("BASE"), 256, KineticNeutronCompressorBlockEntity.class);
        ServerPlayer player = TestHost.joinPlayer(pos.north(2));
        // Opening the screen makes player.containerMenu the compressor menu.
        MachineRig.use(player, pos);
        var menu = player.containerMenu;
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));
        assertFalse(menu.getSlot(0).mayPlace(new ItemStack(Items.DIAMOND)));
        // An empty result means the shift-click moved nothing, so all 5 diamonds stay in hotbar
        // slot 0.
        assertTrue(menu.quickMoveStack(player, HOTBAR_0).isEmpty());
        assertEquals(5, player.getInventory().getItem(0).getCount());
        // The output slot refuses placement even for the recipe's input item.
        assertFalse(menu.getSlot(1).mayPlace(new ItemStack(Items.IRON_INGOT)));

        IItemHandler inv = TestHost.level().getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        // Each insert returns the uninserted remainder: all 3 diamonds come back from the input
        // and all 3 ingots from the output, while ingots into the input leave nothing over.
        assertEquals(3, inv.insertItem(0, new ItemStack(Items.DIAMOND, 3), false).getCount());
        assertEquals(3, inv.insertItem(1, new ItemStack(Items.IRON_INGOT, 3), false).getCount());
        assertTrue(inv.insertItem(0, new ItemStack(Items.IRON_INGOT, 3), false).isEmpty());
        player.closeContainer();
    }

    /** Breaking either machine drops what its inventory holds. */
    @Test
    void removalDropsTheInventory() {
        BlockPos compressor = freshPos();
        // Both machines get 0 RPM so nothing is processed and the stored stacks stay at 7 and 4.
        MachineRig.place(compressor, tier("BASE"), 0, KineticNeutronCompressorBlockEntity.class);
        TestHost.level().getCapability(Capabilities.ItemHandler.BLOCK, compressor, null)
                .insertItem(0, new ItemStack(Items.IRON_INGOT, 7), false);
        BlockPos collector = freshPos();
        MachineRig.place(collector, ModBlocks.KINETIC_NEUTRON_COLLECTOR.get(), 0, KineticNeutronCollectorBlockEntity.class);
        ((net.neoforged.neoforge.items.IItemHandlerModifiable) TestHost.level()
                .getCapability(Capabilities.ItemHandler.BLOCK, collector, null)).setStackInSlot(0, new ItemStack(Items.REDSTONE, 4));

        // Replacing each machine with air under flag 3 removes it, which must drop its inventory.
        for (BlockPos pos : new BlockPos[] {compressor, collector}) TestHost.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        assertEquals(7, dropped(compressor, Items.IRON_INGOT));
        assertEquals(4, dropped(collector, Items.REDSTONE));
    }

    /**
     * Sums the counts of matching item entities within one block of pos, since a drop may be split
     * across several entities; machines 10 blocks apart keep the boxes from overlapping.
     */
    private static int dropped(BlockPos pos, net.minecraft.world.item.Item item) {
        return TestHost.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream()
                .filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }
}
