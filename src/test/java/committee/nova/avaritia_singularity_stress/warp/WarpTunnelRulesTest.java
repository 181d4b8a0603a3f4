/*
 * Pins down the warp tunnel rules one case at a time. The cases are: which filters let an item
 * warp, how one frequency splits among several peers, and which face a link covers. Others cover
 * what happens when a peer is blocked, far away, removed or in another dimension, how wrench
 * selections behave, and what the server accepts from a config packet. Each test starts from
 * pair(), which builds a fresh linked pair in a new column of the shared level. The tests then
 * feed items, tick the server, and read chest contents, dropped stacks and tunnel status strings.
 */
package committee.nova.avaritia_singularity_stress.warp;

import static committee.nova.avaritia_singularity_stress.warp.WarpRig.*;
import static org.junit.jupiter.api.Assertions.*;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelConfigPacket;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The routing, linking and config rules that J22–J24 rest on. */
class WarpTunnelRulesTest {
    static ServerPlayer player;
    /**
     * Counts the pairs built so far. pair() moves eight blocks east per call, so no two pairs,
     * across tests or parameter rows, share a column.
     */
    static int site;

    @BeforeAll
    static void start() {
        TestHost.newServer();
        player = TestHost.joinPlayer(new BlockPos(0, 64, 0));
    }

    /** A tunnel pair on east-running belts, a chest behind the second, both WEST faces linked; returns {a, b}. */
    static WarpTunnelBlockEntity[] pair() {
        // For site 2 this gives a at (16, 64, 30) and b at (16, 64, 34).
        BlockPos a = new BlockPos(site * 8, 64, 30), b = a.south(4);
        site++;
        // Keeps the player beside each new pair as the columns move east.
        player.setPos(a.getX(), a.getY(), a.getZ());
        WarpTunnelBlockEntity ta = tunnel(player, a, Direction.EAST), tb = tunnel(player, b, Direction.EAST);
        // The chest sits where b's east-running belt delivers, so warped items can be counted
        // there.
        TestHost.level().setBlock(b.east(), Blocks.CHEST.defaultBlockState(), 3);
        link(player, a, Direction.WEST, b, Direction.WEST);
        return new WarpTunnelBlockEntity[] {ta, tb};
    }

    /**
     * Sums the counts over every slot, so a delivery split across slots still adds up.
     */
    static int inChest(BlockPos pos) {
        ChestBlockEntity chest = (ChestBlockEntity) TestHost.level().getBlockEntity(pos);
        int n = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) n += chest.getItem(i).getCount();
        return n;
    }

    /**
     * Adds up the counts of dropped stacks in a box reaching two blocks out from near. Stacks that
     * left a tunnel locally show up here.
     */
    static int dropped(BlockPos near) {
        return TestHost.level().getEntitiesOfClass(ItemEntity.class, new AABB(near).inflate(2))
                .stream().mapToInt(e -> e.getItem().getCount()).sum();
    }

    /**
     * Maps the CSV names to items. "-" falls to the default, AIR, whose stack is empty; the rows
     * use that for "no filter".
     */
    static Item item(String name) {
        return switch (name) {
            case "iron" -> Items.IRON_INGOT;
            case "gold" -> Items.GOLD_INGOT;
            default -> Items.AIR;
        };
    }

    /**
     * The columns are a's WEST filter, b's WEST filter, a's export flag, the item sent, and
     * whether it warps. Rows 2 and 4 differ only by the peer's gold filter, which lets gold
     * through while export is on. Rows 5 and 6 show that with export off, a's iron filter decides
     * and the peer's gold filter does not block iron.
     */
    @ParameterizedTest(name = "own={0} peer={1} export={2} item={3} -> warp={4}")
    @CsvSource({
            "-, -, true, iron, true",
            "iron, -, true, gold, false",
            "-, gold, true, iron, false",
            "iron, gold, true, gold, true",
            "iron, gold, false, iron, true",
            "iron, gold, false, gold, false"})
    void filtersOnEitherSideDecide(String own, String peer, boolean export, String sent, boolean warps) {
        WarpTunnelBlockEntity[] p = pair();
        p[0].setFilter(Direction.WEST, new ItemStack(item(own)));
        p[1].setFilter(Direction.WEST, new ItemStack(item(peer)));
        p[0].setExportFilter(export);
        feed(p[0], Direction.WEST, new ItemStack(item(sent), 8));
        TestHost.tick(20);
        // Each row has one outcome: all 8 land in b's chest, or all 8 are dropped at a.
        assertEquals(warps ? 8 : 0, inChest(p[1].getBlockPos().east()));
        assertEquals(warps ? 0 : 8, dropped(p[0].getBlockPos()));
    }

    @Test
    void oneFrequencySplitsRoundRobinAndByPeerFilter() {
        WarpTunnelBlockEntity[] p = pair();
        // A third tunnel, four blocks beyond b and with its own chest, joins the frequency through
        // the config packet rather than the wrench.
        WarpTunnelBlockEntity c = tunnel(player, p[1].getBlockPos().south(4), Direction.EAST);
        BlockPos cChest = c.getBlockPos().east(), bChest = p[1].getBlockPos().east();
        TestHost.level().setBlock(cChest, Blocks.CHEST.defaultBlockState(), 3);
        PacketDistributor.sendToServer(new WarpTunnelConfigPacket(c.getBlockPos(), Direction.WEST.get3DDataValue(),
                WarpTunnelConfigPacket.KIND_FREQUENCY, p[0].getFaceFrequency(Direction.WEST)));

        // Thirty-two ingots on a frequency with two receiving peers split 16 and 16, handed out in
        // turn.
        feed(p[0], Direction.WEST, new ItemStack(Items.IRON_INGOT, 32));
        TestHost.tick(30);
        assertEquals(16, inChest(bChest));
        assertEquals(16, inChest(cChest));

        // With c filtering gold, the next 32 iron all go to b: 16 + 32 = 48, while c keeps its 16.
        c.setFilter(Direction.WEST, new ItemStack(Items.GOLD_INGOT));
        feed(p[0], Direction.WEST, new ItemStack(Items.IRON_INGOT, 32));
        TestHost.tick(30);
        assertEquals(48, inChest(bChest));
        assertEquals(16, inChest(cChest));
    }

    @Test
    void aPerpendicularLinkTakesOnlyItemsEnteringThatFace() {
        WarpTunnelBlockEntity[] p = pair();
        BlockPos a = p[0].getBlockPos();
        wrench(player, a, Direction.WEST);                 // unlink the WEST faces
        // Only the SOUTH faces are linked now, across the direction the belts run.
        link(player, a, Direction.SOUTH, p[1].getBlockPos(), Direction.SOUTH);

        // Items entering from the west no longer warp and are dropped at a. The same count
        // entering from the south reaches b's chest.
        feed(p[0], Direction.WEST, new ItemStack(Items.IRON_INGOT, 5));
        TestHost.tick(20);
        assertEquals(5, dropped(a));
        assertEquals(0, inChest(p[1].getBlockPos().east()));
        feed(p[0], Direction.SOUTH, new ItemStack(Items.IRON_INGOT, 5));
        TestHost.tick(20);
        assertEquals(5, inChest(p[1].getBlockPos().east()));
    }

    @Test
    void aBlockedPeerHoldsItemsAndAFarPeerIsOutOfRange() {
        WarpTunnelBlockEntity[] p = pair();
        BlockPos b = p[1].getBlockPos();
        // With the chest gone and stone on the belt spot past b's end, b has no way out. It
        // reports output_blocked and holds the items instead of dropping them.
        TestHost.level().setBlock(b.east(), Blocks.AIR.defaultBlockState(), 3);
        TestHost.level().setBlock(b.below().east(), Blocks.STONE.defaultBlockState(), 3);
        feed(p[0], Direction.WEST, new ItemStack(Items.IRON_INGOT, 40));
        TestHost.tick(30);
        assertEquals("output_blocked", p[1].getStatus());
        assertEquals(0, dropped(b));
        // Clearing the stone lets all 40 leave, dropped near b.
        TestHost.level().setBlock(b.below().east(), Blocks.AIR.defaultBlockState(), 3);
        TestHost.tick(30);
        assertEquals(40, dropped(b));

        // At two hundred blocks south the peer is out of range: a reports out_of_range and keeps
        // all 8 queued.
        BlockPos far = p[0].getBlockPos().south(200);
        tunnel(player, far, Direction.EAST);
        wrench(player, p[0].getBlockPos(), Direction.WEST); // unlink from b
        link(player, p[0].getBlockPos(), Direction.WEST, far, Direction.WEST);
        feed(p[0], Direction.WEST, new ItemStack(Items.IRON_INGOT, 8));
        TestHost.tick(20);
        assertEquals("out_of_range", p[0].getStatus());
        assertEquals(8, p[0].getQueuedCount());

        wrench(player, p[0].getBlockPos(), Direction.WEST); // unlinked: the queued items leave locally
        TestHost.tick(20);
        assertEquals(0, p[0].getQueuedCount());
        assertEquals(8, dropped(p[0].getBlockPos()));
    }

    @Test
    void wrenchSelectionRules() {
        WarpTunnelBlockEntity[] p = pair();
        BlockPos a = p[0].getBlockPos(), b = p[1].getBlockPos();
        // A vertical face cannot be linked, and the message says not_bindable.
        wrench(player, a, Direction.UP);
        assertEquals("block.avaritia_singularity_stress.warp_tunnel.link.not_bindable", lastKey());
        // Selects a's EAST face. The vertical face of b still fails after that, and a's EAST stays
        // unset.
        wrench(player, a, Direction.EAST);
        wrench(player, b, Direction.UP);                   // with a selection, a vertical face is not linked either
        assertEquals("block.avaritia_singularity_stress.warp_tunnel.link.not_bindable", lastKey());
        assertEquals(-1, p[0].getFaceFrequency(Direction.EAST));
        // Using the wrench again on the selected face drops the selection with a cancel message.
        wrench(player, a, Direction.EAST);
        assertEquals("block.avaritia_singularity_stress.warp_tunnel.link.cancel", lastKey());

        wrench(player, a, Direction.EAST);
        // After 601 ticks the selection has lapsed, so b's EAST starts a new selection instead of
        // making a link.
        TestHost.tick(601);
        wrench(player, b, Direction.EAST);                 // the first selection expired: this starts anew
        assertEquals("block.avaritia_singularity_stress.warp_tunnel.link.selected", lastKey());
        assertEquals(-1, p[0].getFaceFrequency(Direction.EAST));

        // b is removed while it is the pending selection, so picking a reports gone and links
        // nothing.
        TestHost.level().setBlock(b, Blocks.AIR.defaultBlockState(), 3);
        wrench(player, a, Direction.EAST);
        assertEquals("block.avaritia_singularity_stress.warp_tunnel.link.gone", lastKey());
        assertEquals(-1, p[0].getFaceFrequency(Direction.EAST));
    }

    @Test
    void removingAPeerLeavesItemsLocal_aTunnelInAnotherDimensionIsNoPeer() {
        WarpTunnelBlockEntity[] p = pair();
        // The frequency the pair shared, reused below for the tunnel in the other level.
        int freq = p[0].getFaceFrequency(Direction.WEST);
        // Breaking b as the player would leaves a with no peer in its own level.
        player.gameMode.destroyBlock(p[1].getBlockPos());
        // Where the peer stood, but in another dimension, a tunnel on the same frequency.
        ResourceKey<Level> nether = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
        // A second level whose only difference is that it reports the nether as its dimension. The
        // tunnel placed in it matches b's position and frequency but not its dimension.
        ServerLevel other = new ServerLevel(TestHost.server()) {
            @Override
            public ResourceKey<Level> dimension() {
                return nether;
            }
        };
        BlockPos there = p[1].getBlockPos();
        other.setBlock(there, ModBlocks.WARP_TUNNEL.get().defaultBlockState(), 3);
        WarpTunnelBlockEntity elsewhere = (WarpTunnelBlockEntity) other.getBlockEntity(there);
        elsewhere.setFaceFrequency(Direction.WEST, freq);

        // a does not treat that tunnel as a peer: the status is local and all 6 ingots are dropped
        // at a.
        feed(p[0], Direction.WEST, new ItemStack(Items.IRON_INGOT, 6));
        TestHost.tick(20);
        assertEquals("local", p[0].getStatus());
        assertEquals(6, dropped(p[0].getBlockPos()));
        elsewhere.setFaceFrequency(Direction.WEST, -1);
    }

    @Test
    void configPacketIsCheckedOnTheServer() {
        WarpTunnelBlockEntity[] p = pair();
        BlockPos a = p[0].getBlockPos();
        // A filter on WEST, so the later unset can be seen to clear it.
        p[0].setFilter(Direction.WEST, new ItemStack(Items.IRON_INGOT));
        send(a, Direction.NORTH, 5);                       // no belt on NORTH: ignored
        assertEquals(-1, p[0].getFaceFrequency(Direction.NORTH));
        send(a, Direction.EAST, 12000);                    // clamped
        assertEquals(9999, p[0].getFaceFrequency(Direction.EAST));
        send(a, Direction.WEST, -1);                       // unset: unbinds and clears the filter
        assertEquals(-1, p[0].getFaceFrequency(Direction.WEST));
        assertTrue(p[0].getFilter(Direction.WEST).isEmpty());

        // Moves the player 100 blocks east of a. EAST keeps the 9999 set earlier.
        player.setPos(a.getX() + 100, a.getY(), a.getZ());
        send(a, Direction.EAST, 7);                        // out of reach: ignored
        assertEquals(9999, p[0].getFaceFrequency(Direction.EAST));
    }

    /**
     * Sends a frequency change from the client. The face travels as its 3D data value, the index
     * Direction uses for the six faces.
     */
    static void send(BlockPos pos, Direction face, int value) {
        PacketDistributor.sendToServer(new WarpTunnelConfigPacket(pos, face.get3DDataValue(),
                WarpTunnelConfigPacket.KIND_FREQUENCY, value));
    }

    /**
     * Returns the key of the newest message shown to the player. It throws ClassCastException if
     * that message is not a translatable one.
     */
    static String lastKey() {
        return ((TranslatableContents) player.shownMessages.getLast().getContents()).getKey();
    }
}
