/*
 * Exercises the four kinetic neutron collector tiers on one server started once for the class,
 * building each machine at its own fresh position so cases do not share blocks. The cases check,
 * in exact tick counts, several behaviours: when the output slot fills at 256 RPM, how the period
 * scales with RPM regardless of its sign, and how progress decays below 16 RPM. They also check
 * how a full output slot holds the cycle, and how a singularity-powered network halves the period
 * and raises the output count. Time advances only through TestHost.tick, so each assertion follows
 * a known number of ticks.
 */
package committee.nova.avaritia_singularity_stress.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.HorizontalAxisKineticBlock;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorMenu;
import committee.nova.avaritia_singularity_stress.content.singularity.SingularityStress.SingularityState;
import committee.nova.avaritia_singularity_stress.init.client.screen.KineticNeutronCollectorScreen;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J16: the four neutron collector tiers; outputs come from the c:.../neutronium tags in src/test/resources. */
class NeutronCollectorTest {
    /**
     * Shared placement counter; it is never reset because the server lives for the whole class.
     */
    private static int next;

    @BeforeAll
    static void start() {
        TestHost.newServer();
    }

    private static BlockPos freshPos() {
        // Machines sit 10 blocks apart along x (0, 10, 20, ...), leaving room for the motor south
        // of each and for the singularity chain that reaches 4 blocks east.
        return new BlockPos(10 * next++, 64, 0);
    }

    private static Block tier(String name) {
        // Any name other than BASE, DENSE or ELITE falls through to the ULTIMATE tier.
        Supplier<Block> block = switch (name) {
            case "BASE" -> ModBlocks.KINETIC_NEUTRON_COLLECTOR;
            case "DENSE" -> ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE;
            case "ELITE" -> ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE;
            default -> ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE;
        };
        return block.get();
    }

    /** At 256 RPM the period is the tier's seconds * 20 / 8; the slot fills on that tick; the screen shows progress. */
    @ParameterizedTest
    @CsvSource({"BASE, 800, redstone", "DENSE, 700, gold_ingot", "ELITE, 600, netherite_ingot", "ULTIMATE, 500, diamond"})
    void fillsItsOutputSlotAtTheTierPeriodAndTheScreenShowsProgress(String tier, int period, String output) {
        BlockPos pos = freshPos();
        MachineRig.place(pos, tier(tier), 256, KineticNeutronCollectorBlockEntity.class);
        // The player stands two blocks north, in front of the machine's north-facing front.
        ServerPlayer player = TestHost.joinPlayer(pos.north(2));
        var screen = assertInstanceOf(KineticNeutronCollectorScreen.class, MachineRig.use(player, pos));
        KineticNeutronCollectorMenu menu = screen.getMenu();

        TestHost.tick(100);
        assertEquals(period, menu.getPeriod());
        assertEquals(100, menu.getProgress(), 2); // synced a tick or two behind
        // The drawn text uses the synced progress, e.g. "100 / 800" for BASE, with the mouse at
        // (90, 36) inside the panel.
        assertTrue(MachineRig.render(screen, 90, 36).contains(menu.getProgress() + " / " + period));

        // After 100 + (period - 101) = period - 1 ticks, e.g. 799 for BASE, the cycle must not yet
        // have produced anything.
        TestHost.tick(period - 101);
        IItemHandler out = TestHost.level().getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        assertTrue(out.getStackInSlot(0).isEmpty());
        TestHost.tick(1);
        ItemStack made = out.getStackInSlot(0);
        // The tier's output is checked by its registry id, e.g. minecraft:redstone for BASE.
        assertEquals("minecraft:" + output, BuiltInRegistries.ITEM.getKey(made.getItem()).toString());
        assertEquals(1, made.getCount());
        TestHost.tick(1); // the open menu's slot syncs on the player's tick
        assertEquals(1, menu.getSlot(0).getItem().getCount());
        player.closeContainer();
    }

    /** Period from RPM: 16 RPM is the full cycle, 136 RPM divides it by 4.5 (rounded up); below 16 RPM nothing advances. */
    @ParameterizedTest
    @CsvSource({"16, 6400", "136, 1423", "256, 800", "-256, 800"})
    void periodShrinksWithSpeed(int rpm, int period) {
        // Worked values for BASE: 16 RPM gives the full 6400-tick cycle and 256 RPM divides it by
        // 8 to 800. 136 RPM gives 6400 / 4.5 = 1422.2, rounded up to 1423, and -256 gives the same
        // 800 as 256, so only the magnitude counts.
        KineticNeutronCollectorBlockEntity be = MachineRig.place(freshPos(), tier("BASE"), rpm, KineticNeutronCollectorBlockEntity.class);
        TestHost.tick(3);
        assertEquals(period, be.currentPeriodTicks());
        // Three ticks have passed, so about period - 3 remain; the tolerance of 1 covers whether
        // the placement tick itself counted.
        assertEquals(period - 3, be.remainingTicks(), 1);
    }

    @Test
    void belowSixteenRpmProgressDecaysInsteadOfAdvancing() {
        BlockPos pos = freshPos();
        KineticNeutronCollectorBlockEntity be = MachineRig.place(pos, tier("ULTIMATE"), 256, KineticNeutronCollectorBlockEntity.class);
        TestHost.tick(20);
        float before = be.getProgress();
        // Dropping the motor to 8 RPM puts the collector below the 16 RPM threshold.
        MachineRig.setRpm(pos, 8);
        TestHost.tick(5);
        // Five ticks cost about 10 progress, so it falls by roughly 2 per tick.
        assertEquals(before - 10, be.getProgress(), 1);
        // The exact 0 shows progress stops at zero instead of going negative: from about 20, five
        // ticks leave 10, and 20 more ticks at 2 per tick would otherwise reach -30.
        TestHost.tick((int) before);
        assertEquals(0f, be.getProgress());
    }

    /** A full output slot holds the cycle at its end; taking items out (through the capability) lets it produce next tick. */
    @Test
    void fullOutputSlotHoldsTheCycleUntilEmptied() {
        BlockPos pos = freshPos();
        KineticNeutronCollectorBlockEntity be = MachineRig.place(pos, tier("ULTIMATE"), 256, KineticNeutronCollectorBlockEntity.class);
        IItemHandler out = TestHost.level().getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        // insertItem returns the part it could not insert, so a remainder of 1 means the slot
        // takes nothing from outside.
        assertEquals(1, out.insertItem(0, new ItemStack(Items.DIAMOND), false).getCount()); // output-only: refused
        ((IItemHandlerModifiable) out).setStackInSlot(0, new ItemStack(Items.DIAMOND, 64));
        // 520 ticks is past the ULTIMATE period of 500 at 256 RPM, so the cycle reaches its end
        // while the slot is full.
        TestHost.tick(520);
        assertEquals(64, out.getStackInSlot(0).getCount());
        // Zero remaining ticks means the cycle is held at its end rather than restarted.
        assertEquals(0, be.remainingTicks());
        assertEquals(10, out.extractItem(0, 10, false).getCount());
        TestHost.tick(1);
        // 54 left after taking 10, plus the one item produced on this tick, gives 55.
        assertEquals(55, out.getStackInSlot(0).getCount());
        // After producing, the cycle restarts at the full ULTIMATE period of 500.
        assertEquals(500, be.remainingTicks());
    }

    /**
     * Singularity-powered at 256 RPM (wet extreme water wheels → stabilizer → singularity controller → shaft →
     * collector, as in the kinetics test): half the unpowered period of the same tier at the same RPM, and
     * 1 item + the tier's overexcite bonus (none for BASE) + 1 more in the ULTIMATE state.
     */
    @ParameterizedTest
    @CsvSource({"BASE, 1, ACTIVE, 400, 1", "ELITE, 1, OVEREXCITED, 300, 3", "ULTIMATE, 2, ULTIMATE, 250, 5"})
    void singularityPowerHalvesThePeriodAndOverexciteRaisesTheCount(String tier, int wheels, SingularityState state,
                                                                    int period, int count) {
        var level = TestHost.level();
        // The powered chain is built 40 blocks above its fresh slot.
        BlockPos at = freshPos().above(40);
        BlockState shaft = AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X);
        // Wheels run west from at (at, then at.west(1) for ULTIMATE), each facing east with a
        // water block to its north.
        for (int w = 0; w < wheels; w++) {
            level.setBlock(at.west(w).north(), Blocks.WATER.defaultBlockState(), 3);
            level.setBlock(at.west(w), ModBlocks.EXTREME_WATER_WHEEL.get().defaultBlockState()
                    .setValue(DirectionalKineticBlock.FACING, Direction.EAST), 3);
        }
        // East of the wheels come the stabilizer, the speed controller, a shaft and then the
        // collector at at.east(4), all aligned on the x axis.
        level.setBlock(at.east(1), ModBlocks.SINGULARITY_STABILIZER.get().defaultBlockState()
                .setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), 3);
        level.setBlock(at.east(2), ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get().defaultBlockState()
                .setValue(HorizontalAxisKineticBlock.HORIZONTAL_AXIS, Direction.Axis.X), 3);
        level.setBlock(at.east(3), shaft, 3);
        BlockPos pos = at.east(4);
        // The collector faces east here, so its back faces the shaft to the west, unlike the
        // north-facing machines that place builds.
        level.setBlock(pos, tier(tier).defaultBlockState().setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.EAST), 3);
        // The unpowered reference, same tier at 256 RPM, takes the next fresh slot because
        // freshPos was already called for the chain.
        var unpowered = MachineRig.place(freshPos(), tier(tier), 256, KineticNeutronCollectorBlockEntity.class);
        TestHost.tick(40);

        var be = (KineticNeutronCollectorBlockEntity) level.getBlockEntity(pos);
        assertEquals(256f, be.getSpeed());
        assertEquals(state, be.getSingularityState());
        assertEquals(period, be.currentPeriodTicks());
        // The unpowered period is twice the powered one, e.g. 800 against 400 for BASE, matching
        // the BASE period in the first case.
        assertEquals(2 * period, unpowered.currentPeriodTicks());
        IItemHandler out = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        // Ticking one short of the remaining time leaves the slot empty; the next tick produces
        // the whole count at once.
        TestHost.tick(be.remainingTicks() - 1);
        assertTrue(out.getStackInSlot(0).isEmpty());
        TestHost.tick(1);
        // ELITE's 3 is 1 plus a bonus of 2, and ULTIMATE's 5 is 1 plus a bonus of 3 plus 1 for the
        // ULTIMATE state.
        assertEquals(count, out.getStackInSlot(0).getCount());
    }
}
