/*
 * Drives warp tunnels end to end through a shared test server and one joined player. The tests
 * place tunnels from the item, link and configure faces with the wrench and the config screen, and
 * carry items between linked tunnels. Placement, linking, unlinking and feeding go through the
 * statically imported rig helpers. Each test builds at its own coordinates, so the three tests can
 * run in any order in the one level. The player is a static field made once, so a test that
 * changes its sneak state or opens a menu sets it back before it ends.
 */
package committee.nova.avaritia_singularity_stress.warp;

import static committee.nova.avaritia_singularity_stress.warp.WarpRig.*;
import static org.junit.jupiter.api.Assertions.*;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelBlock;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelConfigMenu;
import committee.nova.avaritia_singularity_stress.init.client.screen.WarpTunnelConfigScreen;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J22–J24: placing, linking/configuring and sending through warp tunnels, as a player and a belt do. */
class WarpTunnelJobsTest {
    /**
     * Shared by all three tests: its shown messages feed lastMessageKey, and j23 checks its open
     * menu.
     */
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        // The server has to exist before a player can join it, so these two steps keep this order.
        TestHost.newServer();
        player = TestHost.joinPlayer(new BlockPos(0, 64, 0));
    }

    @Test
    void j22_theItemPlacesATunnelOnABeltOnly() {
        // The belt's east heading shows up as the tunnel's X axis in the assert below. The stone
        // gives a second target with no belt under it.
        BlockPos beltPos = new BlockPos(2, 63, 2), stonePos = new BlockPos(4, 63, 2);
        belt(beltPos, Direction.EAST);
        TestHost.level().setBlock(stonePos, Blocks.STONE.defaultBlockState(), 3);
        // Two items, so the final count shows what each use took: the belt use takes one and the
        // stone use none, leaving 1.
        ItemStack tunnels = new ItemStack(ModItems.WARP_TUNNEL.get(), 2);

        assertTrue(use(player, tunnels, beltPos, Direction.UP).consumesAction());
        var placed = TestHost.level().getBlockState(beltPos.above());
        assertTrue(placed.is(ModBlocks.WARP_TUNNEL.get()));
        assertEquals(Direction.Axis.X, placed.getValue(WarpTunnelBlock.HORIZONTAL_AXIS));
        assertInstanceOf(WarpTunnelBlockEntity.class, TestHost.level().getBlockEntity(beltPos.above()));

        // On plain stone the use is refused, and nothing appears in the block above.
        assertFalse(use(player, tunnels, stonePos, Direction.UP).consumesAction());
        assertTrue(TestHost.level().getBlockState(stonePos.above()).isAir());
        assertEquals(1, tunnels.getCount());
    }

    @Test
    void j23_wrenchLinksAndUnlinks_sneakUseOpensTheScreenWhoseButtonsConfigure() {
        BlockPos a = new BlockPos(0, 64, 10), b = new BlockPos(0, 64, 14);
        WarpTunnelBlockEntity ta = tunnel(player, a, Direction.EAST), tb = tunnel(player, b, Direction.EAST);

        // Linking gives both faces one shared frequency. The test only requires it to lie in
        // 1..9999 and to match on both sides, not any given value.
        link(player, a, Direction.NORTH, b, Direction.SOUTH);
        int freq = ta.getFaceFrequency(Direction.NORTH);
        assertTrue(freq >= 1 && freq <= 9999, "freq " + freq);
        assertEquals(freq, tb.getFaceFrequency(Direction.SOUTH));
        assertEquals("block.avaritia_singularity_stress.warp_tunnel.link.done", lastMessageKey());

        // The wrench on one linked face clears both ends back to -1, the unset value, so the peer
        // face is unlinked too.
        wrench(player, a, Direction.NORTH);
        assertEquals(-1, ta.getFaceFrequency(Direction.NORTH));
        assertEquals(-1, tb.getFaceFrequency(Direction.SOUTH));

        // Sneak is set only around the empty-hand use and cleared at once, so later uses by the
        // shared player are not sneaking.
        player.setShiftKeyDown(true);
        use(player, ItemStack.EMPTY, a, Direction.UP);
        player.setShiftKeyDown(false);
        assertInstanceOf(WarpTunnelConfigMenu.class, player.containerMenu);
        var screen = assertInstanceOf(WarpTunnelConfigScreen.class, Minecraft.getInstance().screen);

        // Rows N, E, S, W with [-] [+] each, then the export check-box; the belt runs east-west.
        click(screen, 1);                       // N [+]: no belt there, inactive
        click(screen, 3);                       // E [+]: unset -> 10
        click(screen, 3);                       // E [+]: 10 -> 20
        click(screen, 8);                       // export filter off
        // This confirms the NORTH click changed nothing. EAST went up in steps of 10 from unset.
        assertEquals(-1, ta.getFaceFrequency(Direction.NORTH));
        assertEquals(20, ta.getFaceFrequency(Direction.EAST));
        assertFalse(ta.isExportFilter());
        // Leaves the shared player with no container open for the other tests.
        player.closeContainer();
    }

    @Test
    void j24_itemsEnteringALinkedFaceLeaveAtThePeer_redstoneStops_noBounceBack() {
        // The chest sits east of b, at the end of b's east-running belt.
        BlockPos a = new BlockPos(10, 64, 0), b = new BlockPos(10, 64, 6), chest = b.east();
        WarpTunnelBlockEntity ta = tunnel(player, a, Direction.EAST), tb = tunnel(player, b, Direction.EAST);
        TestHost.level().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        // With the WEST faces linked, items have to enter a from the west to be sent.
        link(player, a, Direction.WEST, b, Direction.WEST);

        // Into the peer's container, warp mark cleared.
        assertTrue(feed(ta, Direction.WEST, new ItemStack(Items.IRON_INGOT, 20)));
        // Twenty ticks let the transfer finish. The 20 ingots may be spread over the chest's first
        // two slots, so both counts are summed.
        TestHost.tick(20);
        ChestBlockEntity box = (ChestBlockEntity) TestHost.level().getBlockEntity(chest);
        assertEquals(20, box.getItem(0).getCount() + box.getItem(1).getCount());
        assertFalse(box.getItem(0).has(DataComponents.CUSTOM_DATA));
        assertEquals(0, ta.getQueuedCount());

        // Redstone: the tunnel takes nothing and says so.
        BlockPos redstone = a.above();
        // A redstone block on top powers a. The feed is refused, and after ten ticks the status
        // reads powered. The block is removed afterwards so the next feed is taken.
        TestHost.level().setBlock(redstone, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        assertFalse(feed(ta, Direction.WEST, new ItemStack(Items.GOLD_INGOT, 4)));
        TestHost.tick(10);
        assertEquals("powered", ta.getStatus());
        TestHost.level().setBlock(redstone, Blocks.AIR.defaultBlockState(), 3);

        // Onto the peer's belt (no container): thrown off its end, warp mark cleared.
        TestHost.level().setBlock(chest, Blocks.AIR.defaultBlockState(), 3);
        assertTrue(feed(ta, Direction.WEST, new ItemStack(Items.GOLD_INGOT, 4)));
        TestHost.tick(20);
        // Searches a box reaching three blocks out from b. Exactly one entity, holding all 4
        // ingots, is expected.
        var out = TestHost.level().getEntitiesOfClass(ItemEntity.class, new AABB(b).inflate(3));
        assertEquals(1, out.size());
        ItemStack arrived = out.get(0).getItem();
        assertEquals(4, arrived.getCount());
        assertFalse(arrived.has(DataComponents.CUSTOM_DATA));

        // An item still marked, as one carried on along the peer's belt is, entering the peer's linked face is not sent back.
        out.get(0).discard();
        // Builds the mark by hand: a WarpFreq tag holding b's own WEST frequency.
        ItemStack marked = arrived.copy();
        CustomData.update(DataComponents.CUSTOM_DATA, marked, tag -> tag.putInt("WarpFreq", tb.getFaceFrequency(Direction.WEST)));
        assertTrue(feed(tb, Direction.WEST, marked));
        TestHost.tick(10);
        // b keeps the stack local: its status reads local and a has nothing pending. The one
        // entity near b is this stack thrown off b's belt end, since the earlier one was
        // discarded.
        assertEquals("local", tb.getStatus());
        assertEquals(0, ta.getPendingOutputCount());
        assertEquals(1, TestHost.level().getEntitiesOfClass(ItemEntity.class, new AABB(b).inflate(3)).size());
    }

    /**
     * Clicks with button 0 one pixel inside the widget's top-left corner. The index is a position
     * in children(), whose order j23 spells out.
     */
    static void click(WarpTunnelConfigScreen screen, int child) {
        AbstractWidget w = (AbstractWidget) screen.children().get(child);
        screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
    }

    /**
     * Returns the key of the newest message shown to the player. It throws ClassCastException if
     * that message is not a translatable one.
     */
    static String lastMessageKey() {
        return ((TranslatableContents) player.shownMessages.getLast().getContents()).getKey();
    }
}
