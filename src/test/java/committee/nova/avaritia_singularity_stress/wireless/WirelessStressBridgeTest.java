/*
 * Builds, per test, a row with a kinetic source west of a sender bridge and one or two receiver
 * bridges farther east on the same frequency. It then ticks the server and reads speeds, statuses
 * and Create network capacity and stress. bridge places each bridge with a right-click against a
 * temporary stone block and binds it with a card, and configure then changes channel and limit
 * through the panel's packet. One server and one player serve every test; nextRow picks a fresh
 * strip and moves the player next to it, which has to happen before configure is used there.
 */
package committee.nova.avaritia_singularity_stress.wireless;

import static org.junit.jupiter.api.Assertions.assertEquals;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfigPacket;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.WirelessFrequencyCardItem;
import committee.nova.avaritia_singularity_stress.content.wireless.stress_bridge.WirelessStressBridgeBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * J21: a sender turned by a creative motor (16 RPM) or by the extreme water wheel (256 RPM x 160 SU = 40960 SU free)
 * hands its free capacity to the receivers on its channel, which turn at their gear speed (16 RPM); the sender's
 * network carries what they took.
 */
class WirelessStressBridgeTest {
    /**
     * 40960 SU: the wheel's 256 RPM times 160 SU, the whole free capacity that a lone receiver
     * gets.
     */
    private static final float WHEEL_SU = 256 * 160;
    private static ServerLevel level;
    private static ServerPlayer player;
    /**
     * Bumped by nextRow, with rows 20 blocks apart along z; the split test also derives its
     * channel from it, as 600 + row after the bump.
     */
    private static int row;

    @BeforeAll
    static void start() {
        TestHost.newServer();
        level = TestHost.level();
        player = TestHost.joinPlayer(new BlockPos(0, 64, 0));
    }

    static void use(ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).relative(face, 0.5), face, pos, false));
    }

    /** The player opens the bridge's panel, which sends its channel and limit. */
    static void configure(WirelessStressBridgeBlockEntity bridge, int frequency, int limit) {
        // The packet goes out while the panel is open, and the menu is closed afterwards. A limit
        // of 0 leaves a bridge uncapped, as the all-zero split case shows; every caller passes the
        // other zeros and false unchanged.
        use(ItemStack.EMPTY, bridge.getBlockPos(), Direction.UP);
        PacketDistributor.sendToServer(new WirelessConfigPacket(bridge.getBlockPos(), frequency, 0, limit, 0, false));
        player.closeContainer();
    }

    /** The player places a bridge at pos facing `facing` (against a stone block) and binds it with a card. */
    static WirelessStressBridgeBlockEntity bridge(boolean sender, BlockPos pos, Direction facing, int frequency) {
        // The stone behind pos is only a surface to click: using the bridge item on its `facing`
        // face places the bridge at pos, and the stone is removed right after.
        level.setBlock(pos.relative(facing.getOpposite()), Blocks.STONE.defaultBlockState(), 3);
        use(new ItemStack(sender ? ModItems.WIRELESS_STRESS_BRIDGE_SENDER.get() : ModItems.WIRELESS_STRESS_BRIDGE_RECEIVER.get()),
                pos.relative(facing.getOpposite()), facing);
        level.removeBlock(pos.relative(facing.getOpposite()), false);
        ItemStack card = new ItemStack(ModItems.WIRELESS_FREQUENCY_CARD.get());
        WirelessFrequencyCardItem.setFrequency(card, frequency);
        // Only the frequency is written on this card; no visibility is set, unlike the funnel
        // test.
        use(card, pos, Direction.UP);
        return (WirelessStressBridgeBlockEntity) level.getBlockEntity(pos);
    }

    /** A sender at origin turned by an extreme water wheel west of it. */
    static WirelessStressBridgeBlockEntity turnedSender(BlockPos origin, int frequency) {
        // The wheel faces east into the sender, which is placed facing west toward it.
        level.setBlock(origin.west(), ModBlocks.EXTREME_WATER_WHEEL.get().defaultBlockState()
                .setValue(DirectionalKineticBlock.FACING, Direction.EAST), 3);
        return bridge(true, origin, Direction.WEST, frequency);
    }

    static float capacity(KineticBlockEntity be) {
        // Capacity and stress come from the whole Create network the block entity sits in, so a
        // sender's stress shows what its receivers drew.
        return be.getOrCreateNetwork().calculateCapacity();
    }

    static float stress(KineticBlockEntity be) {
        return be.getOrCreateNetwork().calculateStress();
    }

    /** A fresh row of the world, with the player standing there (the config packet needs reach). */
    static BlockPos nextRow() {
        BlockPos origin = new BlockPos(0, 64, 20 + 20 * row++);
        // The player stands 5 east and 2 north of origin, so the farthest configured bridge, 10
        // east and 3 south, is about 7.1 blocks away.
        player.setPos(origin.getX() + 5, origin.getY(), origin.getZ() - 2);
        return origin;
    }

    @Test
    void receiverGainsCapacityAndSenderCarriesTheLoad() {
        BlockPos origin = nextRow();
        level.setBlock(origin.west(), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.EAST), 3);
        WirelessStressBridgeBlockEntity sender = bridge(true, origin, Direction.WEST, 500);
        WirelessStressBridgeBlockEntity receiver = bridge(false, origin.east(20), Direction.EAST, 500);
        BlockPos shaft = origin.east(21);
        level.setBlock(shaft, AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), 3);
        TestHost.tick(5);

        // BlockStressValues gives the motor's capacity per RPM, so at 16 RPM its network offers 16
        // times that.
        float motorSu = 16 * (float) BlockStressValues.getCapacity(AllBlocks.CREATIVE_MOTOR.get());
        // Only the sender's magnitude is checked here, while the receiver's speed is checked with
        // its sign, as +16.
        assertEquals(16, Math.abs(sender.getSpeed()));
        // With all free capacity taken, the sender's network stress equals the motor's capacity,
        // within 1 SU.
        assertEquals(motorSu, stress(sender), 1);
        assertEquals(16, receiver.getSpeed());
        assertEquals(16, Math.abs(((KineticBlockEntity) level.getBlockEntity(shaft)).getSpeed()));
        assertEquals(motorSu, capacity(receiver), 1);
        assertEquals("sending", sender.statusView().statusKey());
        assertEquals("receiving", receiver.statusView().statusKey());
    }

    /** The sender's free capacity, capped by its own limit, is split evenly, a limited receiver's rest going to the others. */
    @ParameterizedTest(name = "limits sender {0}, receivers {1}/{2}")
    @CsvSource({"0, 0, 0, 20480, 20480", "0, 1000, 0, 1000, 39960", "3000, 0, 0, 1500, 1500", "0, 1000, 2000, 1000, 2000"})
    void senderSplitsBetweenReceivers(int senderLimit, int limit1, int limit2, float expected1, float expected2) {
        // Traced with 40960 SU free: no limits gives 20480 each, and a first limit of 1000 leaves
        // 39960 for the second. A sender limit of 3000 gives 1500 each, and limits of 1000 and
        // 2000 take only 3000 in all.
        BlockPos origin = nextRow();
        int frequency = 600 + row;
        WirelessStressBridgeBlockEntity sender = turnedSender(origin, frequency);
        WirelessStressBridgeBlockEntity first = bridge(false, origin.east(10), Direction.EAST, frequency);
        WirelessStressBridgeBlockEntity second = bridge(false, origin.east(10).south(3), Direction.EAST, frequency);
        configure(sender, frequency, senderLimit);
        configure(first, frequency, limit1);
        configure(second, frequency, limit2);
        TestHost.tick(5);

        assertEquals(expected1, capacity(first), 1);
        assertEquals(expected2, capacity(second), 1);
        // The sender's network carries exactly the sum handed out.
        assertEquals(expected1 + expected2, stress(sender), 1);
    }

    /** A receiver keeps a silent sender's share for 20 ticks, then drops it and stops. */
    @Test
    void silentSenderIsDroppedAfterTwentyTicks() {
        BlockPos origin = nextRow();
        WirelessStressBridgeBlockEntity sender = turnedSender(origin, 700);
        WirelessStressBridgeBlockEntity receiver = bridge(false, origin.east(10), Direction.EAST, 700);
        // Five ticks let the receiver take the wheel's full capacity before the sender leaves
        // channel 700 for 701.
        TestHost.tick(5);
        configure(sender, 701, 0);
        // 19 ticks of silence stay inside the 20-tick hold; the 3 more bring the total to 22, past
        // it.
        TestHost.tick(19);
        assertEquals(WHEEL_SU, capacity(receiver), 1);
        TestHost.tick(3);
        assertEquals(0, receiver.getSpeed());
        assertEquals("receive_idle", receiver.statusView().statusKey());
        // With no receiver on 701, nothing loads the sender's network.
        assertEquals(0, stress(sender), 1);
    }
}
