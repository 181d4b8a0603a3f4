/*
 * Checks the wireless config screen that an empty-hand use opens on an item funnel or a stress
 * bridge, and the config packet behind it. The tests type into the screen's edit boxes and click
 * its buttons at panel-relative points. They then read the block entity to see what the packet
 * changed, and one also renders the screen to see which text keys it draws. The last test sends
 * packets directly to show the server's checks on the open panel, game mode, reach and value
 * ranges.
 */
package committee.nova.avaritia_singularity_stress.wireless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable.ChannelVisibility;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfigPacket;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.WirelessFrequencyCardItem;
import committee.nova.avaritia_singularity_stress.content.wireless.item_funnel.WirelessItemFunnelBlockEntity;
import committee.nova.avaritia_singularity_stress.content.wireless.stress_bridge.WirelessStressBridgeBlockEntity;
import committee.nova.avaritia_singularity_stress.init.client.screen.WirelessConfigScreen;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J19: empty-hand use on a funnel or a bridge opens the wireless config screen, whose packet sets the device. */
class WirelessConfigScreenTest {
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        TestHost.newServer();
        level = TestHost.level();
        player = TestHost.joinPlayer(new BlockPos(0, 64, 0));
    }

    /**
     * Empties the main hand and uses it on the block's top face, then returns the config screen
     * now open on the client.
     */
    static WirelessConfigScreen open(BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return assertInstanceOf(WirelessConfigScreen.class, Minecraft.getInstance().screen);
    }

    /**
     * Same panel math as the card test: x and y inside a centred 176 by 166 panel, plus one pixel.
     */
    static void click(WirelessConfigScreen screen, int x, int y) {
        screen.mouseClicked((screen.width - 176) / 2 + x + 1, (screen.height - 166) / 2 + y + 1, 0);
    }

    /**
     * Draws one frame into a recording GuiGraphics and returns the texts it drew, which the
     * asserts compare with translation keys.
     */
    static List<String> shown(WirelessConfigScreen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics.texts();
    }

    @Test
    void funnelScreenSetsFrequencyVisibilityAndExternalOutput() {
        BlockPos pos = new BlockPos(2, 64, 0);
        level.setBlock(pos, ModBlocks.WIRELESS_ITEM_FUNNEL.get().defaultBlockState(), 3);
        WirelessItemFunnelBlockEntity funnel = (WirelessItemFunnelBlockEntity) level.getBlockEntity(pos);
        WirelessConfigScreen screen = open(pos);
        ((EditBox) screen.children().getFirst()).setValue("42");
        click(screen, 139, 65);                      // visibility
        click(screen, 90, 86);                       // external output
        assertEquals(42, funnel.getFrequency());
        assertEquals(ChannelVisibility.PUBLIC, funnel.getVisibility());
        assertTrue(funnel.isExternalOutput());
        player.closeContainer();

        // The screen opens only with an empty main hand, so the card is taken from the off hand.
        ItemStack card = new ItemStack(ModItems.WIRELESS_FREQUENCY_CARD.get());
        // The card holds 321, which the button copies into the funnel.
        WirelessFrequencyCardItem.setFrequency(card, 321);
        player.setItemInHand(InteractionHand.OFF_HAND, card);
        click(open(pos), 8, 86);                     // use frequency card
        assertEquals(321, funnel.getFrequency());
        // Clears the off hand so the card does not stay there for later tests.
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        player.closeContainer();
    }

    @Test
    void bridgeScreenSetsChannelAndLimitAndShowsStatus() {
        // The receiver gets channel 42 and public visibility first, so the sender's status can
        // count it as a target.
        BlockPos receiverPos = new BlockPos(4, 64, 0), senderPos = new BlockPos(6, 64, 0);
        level.setBlock(receiverPos, ModBlocks.WIRELESS_STRESS_BRIDGE_RECEIVER.get().defaultBlockState(), 3);
        level.setBlock(senderPos, ModBlocks.WIRELESS_STRESS_BRIDGE_SENDER.get().defaultBlockState(), 3);
        WirelessStressBridgeBlockEntity receiver = (WirelessStressBridgeBlockEntity) level.getBlockEntity(receiverPos);
        WirelessStressBridgeBlockEntity sender = (WirelessStressBridgeBlockEntity) level.getBlockEntity(senderPos);
        receiver.setFrequency(42);
        receiver.setVisibility(ChannelVisibility.PUBLIC);

        WirelessConfigScreen screen = open(senderPos);
        // The sender's screen has two edit boxes: the frequency first, then the send limit.
        List<EditBox> fields = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        fields.get(0).setValue("42");
        fields.get(1).setValue("500");
        // Same visibility point as on the funnel screen; the asserts after this press show the
        // typed frequency and limit were sent too.
        click(screen, 139, 65);
        assertEquals(42, sender.getFrequency());
        assertEquals(ChannelVisibility.PUBLIC, sender.getVisibility());
        assertEquals(500, sender.getPrimaryAmount());
        assertTrue(shown(screen).contains("gui.avaritia_singularity_stress.wireless.send_limit"));
        // Before any tick, the sender's status is still pending.
        assertEquals("pending", sender.statusView().statusKey());

        // Two server ticks and one screen tick bring the new status to the screen.
        TestHost.tick(2);
        screen.tick();
        // No shaft turns the sender, and the receiver on its channel is counted as a target.
        assertEquals("no_network", sender.statusView().statusKey());
        assertTrue(shown(screen).contains("gui.avaritia_singularity_stress.wireless.peers_targets"));

        // A resize builds new fields, which show the values again, so the next press keeps them.
        screen.init(Minecraft.getInstance(), screen.width, screen.height);
        fields = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        assertEquals("42", fields.get(0).getValue());
        assertEquals("500", fields.get(1).getValue());
        click(screen, 139, 65);
        assertEquals(42, sender.getFrequency());
        assertEquals(500, sender.getPrimaryAmount());

        // While the field is typed in, a holder that still reports the old value does not undo the typing.
        click(screen, 49, 67);
        fields.get(0).setValue("43");
        sender.setFrequency(42);
        screen.tick();
        assertEquals("43", fields.get(0).getValue());
        player.closeContainer();
    }

    /** The server refuses a config packet without the block's panel open, from a spectator or from beyond reach; amounts never go below 0. */
    @Test
    void packetRules() {
        BlockPos pos = new BlockPos(8, 64, 0);
        level.setBlock(pos, ModBlocks.WIRELESS_STRESS_BRIDGE_SENDER.get().defaultBlockState(), 3);
        WirelessStressBridgeBlockEntity bridge = (WirelessStressBridgeBlockEntity) level.getBlockEntity(pos);
        // Sent before any panel is open, so it is refused and the frequency stays at -1.
        PacketDistributor.sendToServer(new WirelessConfigPacket(pos, 10, 1, 5, 0, false));
        assertEquals(-1, bridge.getFrequency());
        open(pos);
        // With the panel open, a packet from a spectator is still refused.
        player.setGameMode(GameType.SPECTATOR);
        PacketDistributor.sendToServer(new WirelessConfigPacket(pos, 10, 1, 5, 0, false));
        player.setGameMode(GameType.SURVIVAL);
        assertEquals(-1, bridge.getFrequency());
        // Sixty blocks away, with the panel still open, the player is beyond reach.
        player.setPos(60, 64, 0);
        PacketDistributor.sendToServer(new WirelessConfigPacket(pos, 10, 1, 5, 0, false));
        assertEquals(-1, bridge.getFrequency());
        // Back near spawn, about eight blocks from the bridge, the packet applies, and its fourth
        // argument sets the amount to 300.
        player.setPos(0.5, 64, 0.5);
        PacketDistributor.sendToServer(new WirelessConfigPacket(pos, 10, 0, 300, 0, false));
        assertEquals(300, bridge.getPrimaryAmount());
        // Values outside the ranges are clamped: 12000 to 9999, visibility index 9 to PUBLIC,
        // amount -5 to 0.
        PacketDistributor.sendToServer(new WirelessConfigPacket(pos, 12000, 9, -5, 0, false));
        assertEquals(9999, bridge.getFrequency());
        assertEquals(ChannelVisibility.PUBLIC, bridge.getVisibility());
        assertEquals(0, bridge.getPrimaryAmount());
        player.closeContainer();
    }
}
