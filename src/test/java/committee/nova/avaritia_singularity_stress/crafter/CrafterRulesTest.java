/*
 * JUnit tests for the linking and start rules of the extreme crafters, run in one server and
 * player shared by every test in the class. Each test places crafters through the CrafterRig
 * helpers at its own coordinates, so builds in the shared level do not touch each other. The tests
 * then drive them by inserting items, using a slot cover, placing redstone or wrenching edges, and
 * ticking. They check phases, targets, drops and input groups. CrafterJobsTest supplies the
 * mapping from names to blocks and items and the smithing plus builder.
 */
package committee.nova.avaritia_singularity_stress.crafter;

import static committee.nova.avaritia_singularity_stress.crafter.CrafterRig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeConnectedInputHandler;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity.Phase;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeRecipeGridHandler;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import java.util.List;

import net.createmod.catnip.math.Pointing;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The rules J2–J6 rest on: which crafters link, where arrows point, mirrored matching, and what starts a chain. */
class CrafterRulesTest {
    /**
     * Joined once at start; used to place slot covers and to break blocks the way a player would,
     * so drops and cover handling run through the normal game mode.
     */
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        // The server must exist before a player can join, and @BeforeAll runs this only once, so
        // all tests share this level.
        TestHost.newServer();
        player = TestHost.joinPlayer(new BlockPos(0, 64, -5));
    }

    /** An arrow links a crafter to the one above it only for the same facing and kinds that can connect. */
    @ParameterizedTest
    @CsvSource({"extreme_mechanical_crafter, extreme_smithing_crafter, NORTH, true",
            "extreme_smithing_crafter, extreme_mechanical_crafter, NORTH, true",
            "blaze_cube_crafter, blaze_cube_crafter, NORTH, true",
            "extreme_mechanical_crafter, blaze_cube_crafter, NORTH, false",
            "blaze_cube_crafter, extreme_smithing_crafter, NORTH, false",
            "extreme_mechanical_crafter, extreme_mechanical_crafter, EAST, false"})
    void arrowsLinkOnlySameFacingConnectableKinds(String lower, String upper, Direction upperFacing, boolean linked) {
        // The position is derived from the parameters so that each case builds in its own column.
        // For example, NORTH has ordinal 2 and "extreme_mechanical_crafter" has 26 letters, so the
        // first row gives x = 30; with "extreme_smithing_crafter" as the upper kind, z = 24.
        BlockPos pos = new BlockPos(upperFacing.ordinal() * 2 + lower.length(), 70, upper.length());
        // Both crafters point UP, so the lower one's arrow aims at the upper one; whether they
        // link then depends only on kind and facing.
        ExtremeMechanicalCrafterBlockEntity low = crafter(pos, CrafterJobsTest.block(lower), Pointing.UP);
        ExtremeMechanicalCrafterBlockEntity up = crafter(pos.above(), CrafterJobsTest.block(upper), Pointing.UP);
        // Only the upper block's facing changes here, and its kind stays as placed; the EAST row
        // relies on this to break an otherwise valid link.
        level().setBlock(pos.above(), up.getBlockState().setValue(HorizontalKineticBlock.HORIZONTAL_FACING, upperFacing), 3);
        // The link is checked from both ends: the lower crafter's target and the upper crafter's
        // list of preceding crafters must agree.
        assertEquals(linked, ExtremeRecipeGridHandler.getTargetingCrafter(low) == up);
        assertEquals(linked, ExtremeRecipeGridHandler.getPrecedingCrafters(up).contains(low));
    }

    /** The arrow, seen from the crafter's front: right and left turn with the facing; up and down stay. */
    @ParameterizedTest
    @CsvSource({"NORTH, RIGHT, WEST", "NORTH, LEFT, EAST", "EAST, RIGHT, NORTH", "SOUTH, LEFT, WEST", "WEST, DOWN, DOWN"})
    void targetDirectionFollowsFacingAndPointing(Direction facing, Pointing pointing, Direction expected) {
        // Right and left are read from the crafter's front, so NORTH with RIGHT gives WEST and
        // EAST with RIGHT gives NORTH; DOWN is returned unchanged for any facing.
        assertEquals(expected, ExtremeMechanicalCrafterBlock.getTargetDirection(ModBlocks.BLAZE_CUBE_CRAFTER.get().defaultBlockState()
                .setValue(HorizontalKineticBlock.HORIZONTAL_FACING, facing).setValue(ExtremeMechanicalCrafterBlock.POINTING, pointing)));
    }

    /**
     * Mirrored grids: t1_kinetic_grid accepts them (accept_mirrored left to its default), t1_blaze_grid
     * sets accept_mirrored false; a grid flipped upside down matches neither.
     */
    @ParameterizedTest
    @CsvSource({"extreme_mechanical_crafter, ER, GC, minecraft:netherite_ingot",
            "blaze_cube_crafter, RE, CG, minecraft:diamond",
            "blaze_cube_crafter, ER, GC, -",
            "extreme_mechanical_crafter, CG, RE, -"})
    void mirroredGridsMatchOnlyWhereAccepted(String kind, String top, String bottom, String expected) {
        // The z value is top.hashCode() % 7, which Java can make negative; it only spreads the
        // rows apart.
        ExtremeMechanicalCrafterBlockEntity crafter = crafter(new BlockPos(kind.length(), 74, top.hashCode() % 7), CrafterJobsTest.block(kind), Pointing.UP);
        ExtremeRecipeGridHandler.GroupedItems items = crafter.getGroupedItems();
        // The grid is cleared so that only the four stacks placed below count toward the match.
        items.grid.clear();
        String rows = top + bottom;
        // Index i fills column i % 2 and row 1 - i / 2, so the top string lands in row 1 and the
        // bottom string in row 0. For example, with "ER" on top, E sits at (0,1) and R at (1,1).
        // Any letter other than R, E or C becomes a gold ingot.
        for (int i = 0; i < 4; i++) items.grid.put(Pair.of(i % 2, 1 - i / 2), new ItemStack(switch (rows.charAt(i)) {
            case 'R' -> Items.REDSTONE;
            case 'E' -> Items.EMERALD;
            case 'C' -> Items.COPPER_INGOT;
            default -> Items.GOLD_INGOT;
        }));
        // Cleared after editing the grid directly, so the handler does not treat its stats as
        // already ready.
        items.statsReady = false;
        ItemStack got = ExtremeRecipeGridHandler.tryToApplyRecipe(level(), crafter);
        // "-" marks a grid that must match nothing; otherwise only the item is compared, not the
        // count.
        assertEquals(expected.equals("-") ? null : CrafterJobsTest.item(expected), got == null ? null : got.getItem());
    }

    /** A chain starts only when every crafter holds an item or a cover, and only while turning; loops never start. */
    @Test
    void chainStartsOnlyWhenCompleteTurningAndLoopFree() {
        // Three separate builds follow. The pair at a is powered but given only one item. The pair
        // at b holds items but is unpowered. The pair at c is powered and filled, but it points UP
        // then DOWN, so each crafter targets the other.
        BlockPos a = new BlockPos(0, 80, 0);
        power(a);
        ExtremeMechanicalCrafterBlockEntity root = crafter(a, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.DOWN);
        ExtremeMechanicalCrafterBlockEntity other = crafter(a.above(), ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.DOWN);
        BlockPos b = new BlockPos(10, 80, 0);
        ExtremeMechanicalCrafterBlockEntity unpowered = crafter(b, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.DOWN);
        crafter(b.above(), ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.DOWN);
        BlockPos c = new BlockPos(20, 80, 0);
        power(c);
        ExtremeMechanicalCrafterBlockEntity loopLow = crafter(c, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.UP);
        ExtremeMechanicalCrafterBlockEntity loopHigh = crafter(c.above(), ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.DOWN);
        // The crafters tick before items go in, so they are set up when the insertions arrive.
        TestHost.tick(2);

        handler(a).insertItem(0, new ItemStack(Items.DIRT), false);
        for (BlockPos pos : List.of(b, b.above(), c, c.above())) handler(pos).insertItem(0, new ItemStack(Items.DIRT), false);
        TestHost.tick(20);
        // None of the three builds may start in 20 ticks, and each crafter keeps the item it was
        // given.
        for (ExtremeMechanicalCrafterBlockEntity crafter : List.of(root, unpowered, loopLow, loopHigh)) {
            assertEquals(Phase.IDLE, crafter.getPhase());
            assertFalse(crafter.getInventory().getItem(0).isEmpty());
        }
        // A slot cover fills the missing place: the chain starts.
        player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.CRAFTER_SLOT_COVER.asStack());
        // The cover goes on the front face of the empty upper crafter at a, which completes that
        // chain.
        player.gameMode.useItemOn(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, front(a.above()));
        assertTrue(other.isCovered());
        // Inserting into a covered slot hands the whole stack back (count 1). The root leaves IDLE
        // with no further ticks.
        assertEquals(1, handler(a.above()).insertItem(0, new ItemStack(Items.DIRT), false).getCount());
        assertNotEquals(Phase.IDLE, root.getPhase());
    }

    /** A rising redstone signal starts an incomplete chain; with no recipe for its grid the root throws it out in front. */
    @Test
    void redstoneStartsAnIncompleteChainAndAnUnknownGridIsThrownOut() {
        BlockPos a = new BlockPos(30, 80, 0);
        power(a);
        ExtremeMechanicalCrafterBlockEntity root = crafter(a, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.DOWN);
        ExtremeMechanicalCrafterBlockEntity top = crafter(a.above(), ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.DOWN);
        TestHost.tick(2);
        // Only the upper crafter holds an item, so the chain is incomplete. The redstone block
        // placed beside it afterwards gives the rising signal.
        handler(a.above()).insertItem(0, new ItemStack(Items.STONE), false);
        level().setBlock(a.above().west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // 400 ticks give the chain time to run and return to IDLE.
        TestHost.tick(400);
        assertEquals(Phase.IDLE, root.getPhase());
        assertEquals(Phase.IDLE, top.getPhase());
        // Exactly one item entity, the stone, lies within 1.5 blocks of the root, thrown out
        // because no recipe fits the grid.
        List<ItemEntity> thrown = level().getEntitiesOfClass(ItemEntity.class, new AABB(a).inflate(1.5));
        assertEquals(1, thrown.size());
        assertEquals(Items.STONE, thrown.getFirst().getItem().getItem());
    }

    /** Only the smithing crafter reads the plus as smithing: mechanical crafters throw the same grid out. */
    @Test
    void mechanicalCrafterDoesNotSmith() {
        BlockPos root = new BlockPos(40, 80, 0);
        // An empty result list means the mechanical crafter made nothing from the smithing plus;
        // instead, five item entities end up within 2.5 blocks of the root.
        assertEquals(List.of(), CrafterJobsTest.smithPlus(ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), root, Items.COPPER_INGOT));
        assertEquals(5, level().getEntitiesOfClass(ItemEntity.class, new AABB(root).inflate(2.5)).size());
    }

    /** Wrenching a linked edge again splits the group; breaking a member drops its item and splits it off. */
    @Test
    void groupsSplitOnSecondWrenchAndOnRemoval() {
        BlockPos pos = new BlockPos(50, 80, 0);
        ExtremeMechanicalCrafterBlockEntity a = crafter(pos, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.UP);
        crafter(pos.west(), ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.UP);
        ExtremeMechanicalCrafterBlockEntity c = crafter(pos.west(2), ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), Pointing.UP);
        ExtremeConnectedInputHandler.toggleConnection(level(), pos, pos.west());
        ExtremeConnectedInputHandler.toggleConnection(level(), pos.west(), pos.west(2));
        // After linking the three crafters in a row, the one at pos reports all three slots.
        assertEquals(3, handler(pos).getSlots());
        // Toggling an existing edge unlinks it: pos is left alone with one slot, and the other two
        // keep a two-slot group.
        ExtremeConnectedInputHandler.toggleConnection(level(), pos, pos.west());
        assertEquals(1, handler(pos).getSlots());
        assertEquals(2, handler(pos.west(2)).getSlots());

        // The edge is relinked before the break, so the removal starts from a full three-member
        // group.
        ExtremeConnectedInputHandler.toggleConnection(level(), pos, pos.west());
        for (int i = 0; i < 3; i++) handler(pos).insertItem(i, new ItemStack(Items.DIRT), false);
        player.gameMode.destroyBlock(pos.west());
        // Breaking the middle member drops exactly its one dirt stack.
        assertEquals(1, level().getEntitiesOfClass(ItemEntity.class, new AABB(pos.west()).inflate(1), e -> e.getItem().is(Items.DIRT)).size());
        // Both ends are left as single-member controllers whose only offset is BlockPos.ZERO,
        // their own position.
        assertEquals(List.of(BlockPos.ZERO), a.getInput().getData());
        assertEquals(List.of(BlockPos.ZERO), c.getInput().getData());
        assertTrue(a.getInput().isController() && c.getInput().isController());
    }
}
