/*
 * Exercises the wireless frequency card from both ends. Its screen writes the typed frequency, the
 * visibility and presets into the card stack. On a machine, a sneaking use reads the machine's
 * channel into a chat message, and a plain use writes the card's channel into the machine. A
 * separate test sends the card's packet straight to the server to check how values are clamped.
 * All tests share one level and one player, and each places its machines at its own position.
 */
package committee.nova.avaritia_singularity_stress.wireless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable;
import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable.ChannelVisibility;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.FrequencyCardPacket;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.FrequencyCardPacket.Action;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.WirelessFrequencyCardItem;
import committee.nova.avaritia_singularity_stress.init.client.screen.FrequencyCardScreen;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J18: the frequency card's screen and packet, reading and writing a machine's channel. */
class FrequencyCardTest {
    /**
     * Prefix of the card's message keys; the asserts append read_none, write, read or unset.
     */
    private static final String CARD = "item.avaritia_singularity_stress.wireless_frequency_card.";
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        TestHost.newServer();
        level = TestHost.level();
        player = TestHost.joinPlayer(new BlockPos(0, 64, 0));
    }

    /**
     * Clicks at a point given relative to a 176 by 166 panel centred in the screen. On a 320-wide
     * screen the panel starts at (320 - 176) / 2 = 72, so x = 130 becomes 203, one pixel in from
     * the widget's edge.
     */
    static void click(Screen screen, int x, int y) {
        screen.mouseClicked((screen.width - 176) / 2 + x + 1, (screen.height - 166) / 2 + y + 1, 0);
    }

    /**
     * Uses the main-hand item on the top face of pos, sneaking if asked. Sneak is cleared
     * afterwards, so one call's state does not carry into the next.
     */
    static void useOn(BlockPos pos, boolean sneak) {
        player.setShiftKeyDown(sneak);
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        player.setShiftKeyDown(false);
    }

    /**
     * Returns the newest message shown to the player. It throws ClassCastException if that message
     * is not a translatable one.
     */
    static TranslatableContents lastMessage() {
        Component last = player.shownMessages.getLast();
        return (TranslatableContents) last.getContents();
    }

    @Test
    void screenSetsTheCardAndTheCardReadsAndWritesMachines() {
        ItemStack card = new ItemStack(ModItems.WIRELESS_FREQUENCY_CARD.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, card);
        // Using the card in the air opens its screen, and the first child is the frequency field.
        player.gameMode.useItem(player, level, card, InteractionHand.MAIN_HAND);
        FrequencyCardScreen screen = assertInstanceOf(FrequencyCardScreen.class, Minecraft.getInstance().screen);
        EditBox field = (EditBox) screen.children().getFirst();
        field.setValue("1234");
        click(screen, 130, 65);                      // visibility toggle
        assertEquals(1234, WirelessFrequencyCardItem.getFrequency(card));
        assertEquals(ChannelVisibility.PUBLIC, WirelessFrequencyCardItem.getVisibility(card));
        click(screen, 62, 86);                       // save preset 1
        // No click follows, so changing the field alone writes 77 to the card.
        field.setValue("77");
        assertEquals(77, WirelessFrequencyCardItem.getFrequency(card));
        click(screen, 62, 97);                       // load preset 1
        assertEquals(1234, WirelessFrequencyCardItem.getFrequency(card));
        screen.tick();
        assertEquals("1234", field.getValue());      // the server's value reached the client menu
        // Closes the card screen before the block uses below.
        player.closeContainer();

        // A fresh funnel has no channel, so the first sneaking read reports read_none.
        BlockPos funnelPos = new BlockPos(3, 64, 0);
        level.setBlock(funnelPos, ModBlocks.WIRELESS_ITEM_FUNNEL.get().defaultBlockState(), 3);
        IFrequencyBindable funnel = (IFrequencyBindable) level.getBlockEntity(funnelPos);
        useOn(funnelPos, true);
        assertEquals(CARD + "read_none", lastMessage().getKey());
        // A plain use writes both the card's frequency and its visibility into the funnel.
        useOn(funnelPos, false);
        assertEquals(CARD + "write", lastMessage().getKey());
        assertEquals(1234, funnel.getFrequency());
        assertEquals(ChannelVisibility.PUBLIC, funnel.getVisibility());
        // The read now passes the frequency as the message's first argument.
        useOn(funnelPos, true);
        assertEquals(CARD + "read", lastMessage().getKey());
        assertEquals(1234, lastMessage().getArgs()[0]);

        BlockPos bridgePos = new BlockPos(5, 64, 0);
        // The bridge receiver takes the same write as the funnel.
        level.setBlock(bridgePos, ModBlocks.WIRELESS_STRESS_BRIDGE_RECEIVER.get().defaultBlockState(), 3);
        useOn(bridgePos, false);
        IFrequencyBindable bridge = (IFrequencyBindable) level.getBlockEntity(bridgePos);
        assertEquals(1234, bridge.getFrequency());
        assertEquals(ChannelVisibility.PUBLIC, bridge.getVisibility());
    }

    /** gaps.md C6: the write tests the card, so an unset card changes nothing and says so. */
    @Test
    void unsetCardWritesNothing() {
        BlockPos pos = new BlockPos(7, 64, 0);
        level.setBlock(pos, ModBlocks.WIRELESS_ITEM_FUNNEL.get().defaultBlockState(), 3);
        IFrequencyBindable funnel = (IFrequencyBindable) level.getBlockEntity(pos);
        // A preset value, so an unchanged 55 after the use shows nothing was written.
        funnel.setFrequency(55);
        // A new card has no frequency set.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIRELESS_FREQUENCY_CARD.get()));
        useOn(pos, false);
        assertEquals(CARD + "unset", lastMessage().getKey());
        assertEquals(55, funnel.getFrequency());
    }

    /** The packet clamps frequencies into 0..9999 and visibility indices to the ends, on the hand it names. */
    @Test
    void packetClampsValues() {
        ItemStack card = new ItemStack(ModItems.WIRELESS_FREQUENCY_CARD.get());
        // The card is only in the off hand, which the packets' first argument 1 selects; the main
        // hand is left empty.
        player.setItemInHand(InteractionHand.OFF_HAND, card);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // 12000 is cut to 9999, and visibility index 7 to the last one, PUBLIC.
        PacketDistributor.sendToServer(new FrequencyCardPacket(1, Action.SET_FREQUENCY, 12000));
        PacketDistributor.sendToServer(new FrequencyCardPacket(1, Action.SET_VISIBILITY, 7));
        assertEquals(9999, WirelessFrequencyCardItem.getFrequency(card));
        assertEquals(ChannelVisibility.PUBLIC, WirelessFrequencyCardItem.getVisibility(card));
        // A frequency below the range goes to 0, not to an unset value.
        PacketDistributor.sendToServer(new FrequencyCardPacket(1, Action.SET_FREQUENCY, -5));
        assertEquals(0, WirelessFrequencyCardItem.getFrequency(card));
        // Clears the off hand so later tests do not carry the card.
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }
}
