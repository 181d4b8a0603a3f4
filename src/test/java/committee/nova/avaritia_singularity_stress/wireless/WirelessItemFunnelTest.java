/*
 * Places, for each case, a chest under an extracting funnel bound by Alice and a second chest
 * under an inserting funnel bound by Alice or Bob. It then fills the first chest with ten ingots,
 * ticks the server and counts what arrived. Placing and binding go through simulated right-clicks
 * in use, so they follow the same item-use path as a player. The server, level and both players
 * are made once and shared by every case, and row keeps each case in its own strip and on its own
 * frequencies.
 */
package committee.nova.avaritia_singularity_stress.wireless;

import static org.junit.jupiter.api.Assertions.assertEquals;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable.ChannelVisibility;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.WirelessFrequencyCardItem;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * J20: an extracting wireless funnel on a chest sends the chest's items to the chest of a paired funnel;
 * pairing needs one channel, one visibility (PRIVATE: one owner) and the item funnel range (64).
 */
class WirelessItemFunnelTest {
    private static ServerLevel level;
    private static ServerPlayer alice, bob;
    /**
     * Counts the cases run so far. Case r uses z = 20 + 20r and frequency 100 + 2r, so case r's
     * offset channel 101 + 2r never equals the next case's 102 + 2r.
     */
    private static int row;

    @BeforeAll
    static void start() {
        TestHost.newServer();
        level = TestHost.level();
        alice = TestHost.joinPlayer(new BlockPos(0, 64, 0));
        bob = TestHost.joinPlayer(new BlockPos(0, 64, 2));
    }

    /** A chest, and a funnel that the player places on its north face (sneaking: inserting) and binds with a card. */
    static BlockPos chestWithFunnel(ServerPlayer player, BlockPos chest, boolean sneaking, int frequency, ChannelVisibility visibility) {
        level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        // Shift is released again before the card is used, so only the funnel placement is done
        // while sneaking.
        player.setShiftKeyDown(sneaking);
        // Clicking the chest's north face places the funnel in the block north of it, which is why
        // chest.north() is returned as the funnel's position.
        use(player, new ItemStack(ModItems.WIRELESS_ITEM_FUNNEL.get()), chest, Direction.NORTH);
        player.setShiftKeyDown(false);
        ItemStack card = new ItemStack(ModItems.WIRELESS_FREQUENCY_CARD.get());
        WirelessFrequencyCardItem.setFrequency(card, frequency);
        WirelessFrequencyCardItem.setVisibility(card, visibility);
        BlockPos funnel = chest.north();
        use(player, card, funnel, Direction.NORTH);
        return funnel;
    }

    static void use(ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        // The hit lands on the middle of the clicked face: pos (0, 64, 20) with NORTH gives (0.5,
        // 64.5, 20.0).
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).relative(face, 0.5), face, pos, false));
    }

    static Stream<Arguments> cases() {
        // Columns are name, visibility, whether Bob binds the receiving funnel, channel offset,
        // distance east and ingots expected to arrive; the 64 and 65 rows bracket the range.
        return Stream.of(
                Arguments.of("public, one channel", ChannelVisibility.PUBLIC, false, 0, 6, 10),
                Arguments.of("private, one owner", ChannelVisibility.PRIVATE, false, 0, 6, 10),
                Arguments.of("private, another owner", ChannelVisibility.PRIVATE, true, 0, 6, 0),
                Arguments.of("public, another owner", ChannelVisibility.PUBLIC, true, 0, 6, 10),
                Arguments.of("another channel", ChannelVisibility.PUBLIC, false, 1, 6, 0),
                Arguments.of("at the range", ChannelVisibility.PUBLIC, false, 0, 64, 10),
                Arguments.of("out of range", ChannelVisibility.PUBLIC, false, 0, 65, 0));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("cases")
    void itemsTravelToThePairedFunnelsChest(String name, ChannelVisibility visibility, boolean otherOwner,
                                            int channelOffset, int distance, int expected) {
        int frequency = 100 + 2 * row;
        // row is read for the frequency first and bumped here, so case 0 gets frequency 100 and
        // chestA at z 20, and case 1 gets 102 and z 40.
        BlockPos chestA = new BlockPos(0, 64, 20 + 20 * row++), chestB = chestA.east(distance);
        chestWithFunnel(alice, chestA, false, frequency, visibility);
        chestWithFunnel(otherOwner ? bob : alice, chestB, true, frequency + channelOffset, visibility);
        IItemHandler source = level.getCapability(Capabilities.ItemHandler.BLOCK, chestA, null);
        // Ten ingots really go into the empty source chest (simulate is false) and land in slot 0,
        // which the assertions read.
        ItemHandlerHelper.insertItem(source, new ItemStack(Items.IRON_INGOT, 10), false);

        TestHost.tick(5);
        IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK, chestB, null);
        assertEquals(expected, target.getStackInSlot(0).getCount());
        // Together the two checks say nothing is lost or duplicated: an emptied slot counts as 0,
        // so moving all 10 leaves 0 behind.
        assertEquals(10 - expected, source.getStackInSlot(0).getCount());
    }
}
