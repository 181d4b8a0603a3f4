/*
 * Tests for the singularity rotation speed controller, collector and SingularityStress rules. A
 * helper builds a line along x and ticks it: a water wheel, a stabilizer or a shaft, the
 * controller, a shaft and a collector. The tests read the controller's occupancy and goggles
 * tooltip, and the collector's link, concentration and state. The state thresholds are tested by
 * calling SingularityStress.stateOf directly. The mixin's handler is called by reflection with
 * hand-built block states.
 */
package committee.nova.avaritia_singularity_stress.kinetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.HorizontalAxisKineticBlock;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorBlockEntity;
import committee.nova.avaritia_singularity_stress.content.singularity.SingularityStress;
import committee.nova.avaritia_singularity_stress.content.singularity.SingularityStress.SingularityState;
import committee.nova.avaritia_singularity_stress.content.singularity_rotation_speed_controller.SingularityRotationSpeedControllerBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.mixin.RotationPropagatorMixin;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * J13, J14: an extreme water wheel (256 RPM, 160 SU/RPM dry) drives, along the x axis, a stabilizer or a
 * shaft, the singularity controller, a shaft and a neutron collector; then the rules SingularityStress rests on.
 */
class SingularityControllerTest {
    static ServerLevel level;
    /**
     * Prefix of the translation keys used by the goggles lines; goggleLine appends the line name
     * to it.
     */
    static final String KEY = "avaritia_singularity_stress.singularity.goggles.";

    @BeforeAll
    static void start() {
        TestHost.newServer();
        level = TestHost.level();
    }

    /** Builds the line at z and ticks it; returns the controller (x=2); the collector sits at x=4. */
    static SingularityRotationSpeedControllerBlockEntity line(int z, boolean stabilizer, boolean wet, Block collector) {
        // Water goes at z - 1, on the wheel's north side. Lines are built 4 apart in z, so neither
        // a line nor its water touches the next one. The 40 ticks give the wheel its lazy fluid
        // check and let the network settle.
        BlockState x = AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X);
        if (wet) level.setBlock(new BlockPos(0, 100, z - 1), Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(new BlockPos(0, 100, z), ModBlocks.EXTREME_WATER_WHEEL.get().defaultBlockState()
                .setValue(DirectionalKineticBlock.FACING, Direction.EAST), 3);
        level.setBlock(new BlockPos(1, 100, z), stabilizer ? ModBlocks.SINGULARITY_STABILIZER.get().defaultBlockState()
                .setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X) : x, 3);
        level.setBlock(new BlockPos(2, 100, z), ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get().defaultBlockState()
                .setValue(HorizontalAxisKineticBlock.HORIZONTAL_AXIS, Direction.Axis.X), 3);
        level.setBlock(new BlockPos(3, 100, z), x, 3);
        level.setBlock(new BlockPos(4, 100, z), collector.defaultBlockState()
                .setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.EAST), 3);
        TestHost.tick(40);
        return (SingularityRotationSpeedControllerBlockEntity) level.getBlockEntity(new BlockPos(2, 100, z));
    }

    static KineticNeutronCollectorBlockEntity collectorAt(int z) {
        return (KineticNeutronCollectorBlockEntity) level.getBlockEntity(new BlockPos(4, 100, z));
    }

    /** The arguments of the goggles line with this key, or null when the tooltip has no such line. */
    static Object[] goggleLine(List<Component> tooltip, String key) {
        // The list is copied and grows while it is walked, so siblings at any depth are searched.
        // An index loop is used because appending during a for-each over an ArrayList would throw
        // ConcurrentModificationException.
        List<Component> all = new ArrayList<>(tooltip);
        for (int i = 0; i < all.size(); i++) {
            Component c = all.get(i);
            if (c.getContents() instanceof TranslatableContents t && t.getKey().equals(KEY + key)) return t.getArgs();
            all.addAll(c.getSiblings());
        }
        return null;
    }

    static float number(Object formatted) throws Exception {
        // Locale.US reads "," as grouping and "." as decimal whatever the default locale is, so
        // "24,576" parses to 24576.
        return NumberFormat.getInstance(Locale.US).parse((String) formatted).floatValue();
    }

    static List<Component> goggles(SingularityRotationSpeedControllerBlockEntity controller) {
        List<Component> tooltip = new ArrayList<>();
        // addToGoggleTooltip must report that it added lines; otherwise the tooltip checks below
        // would pass on an empty list.
        assertTrue(controller.addToGoggleTooltip(tooltip, false));
        return tooltip;
    }

    @Test
    void controllerCompressesIdleStressIntoSsuAndShowsItOnTheGoggles() throws Exception {
        SingularityRotationSpeedControllerBlockEntity controller = line(0, false, false, ModBlocks.KINETIC_NEUTRON_COLLECTOR.get());
        assertEquals(256f, controller.getSpeed(), "rotation passes through the controller");
        assertEquals(256f, collectorAt(0).getSpeed());

        // Capacity 160 × 256 = 40960; load (32 + qc) × 256 for the controller and 32 × 256 for the collector.
        // qc = 8 + 24 × idle / capacity settles at q = 22.4 / 1.15.
        float q = 22.4f / 1.15f;
        // Tracing the comment above: idle = 24576 - 256q, so qc = 8 + 24 × (0.6 - q/160) = 22.4 -
        // 0.15q. That makes q = 22.4 / 1.15 ≈ 19.48 and idle ≈ 19590.
        float idle = 40960 - (32 + q) * 256 - 32 * 256;
        assertEquals(32 + q, controller.computeOwnOccupancy(), 1e-3);
        Object[] compressing = goggleLine(goggles(controller), "compressing");
        assertNotNull(compressing);
        // The first argument is the SSU made, (idle - 1024) / 32 ≈ 580; the second is the idle
        // stress itself.
        assertEquals((idle - 1024) / 32, number(compressing[0]), 0.01);
        assertEquals(idle, number(compressing[1]), 0.01);
        // Without a stabilizer upstream, there is no suppression line.
        assertNull(goggleLine(goggles(controller), "qc_suppressed"));

        // The collector downstream reads the concentration: its need 32 × 256 / 32 = 256 SSU is covered.
        SingularityStress.SingularityInfo info = collectorAt(0).getSingularityInfo();
        assertTrue(info.chainLinked());
        // About 580 SSU against a need of 256 is clamped to a concentration of 1.
        assertEquals(1f, info.concentration());
        assertEquals(SingularityState.ACTIVE, collectorAt(0).getSingularityState());
    }

    @Test
    void stabilizerUpstreamSuppressesTheQualityLoss() throws Exception {
        SingularityRotationSpeedControllerBlockEntity controller = line(4, true, false, ModBlocks.KINETIC_NEUTRON_COLLECTOR.get());
        assertEquals(32f, controller.computeOwnOccupancy(), "no QC loss on top of b6StressPerRpm");
        List<Component> tooltip = goggles(controller);
        assertNotNull(goggleLine(tooltip, "qc_suppressed"));
        // idle = 40960 - 32 × 256 - 32 × 256 = 24576, so (24576 - 1024) / 32 = 736 SSU.
        Object[] compressing = goggleLine(tooltip, "compressing");
        assertEquals(736f, number(compressing[0]));
        assertEquals(24576f, number(compressing[1]));
        // The suppression is also reported from the collector's side, by analyzing the chain from
        // the collector.
        assertTrue(SingularityStress.analyze(collectorAt(4)).qcSuppressed());
    }

    /**
     * Concentration = production / need, clamped to 1; production is (idle - 1024) / 32, none on an overloaded
     * network; without a controller upstream the chain is not linked. Stabilized lines, so qc = 0.
     */
    @ParameterizedTest
    @CsvSource({
            // z, controller, wet, ultimate collector, linked, concentration, state
            "10, true, false, false, true, 1.0, ACTIVE",         // 736 SSU against a need of 256
            "14, true, true, true, true, 0.109375, NONE",       // wet: idle 81920 - 8192 - 65536 = 8192 → 224 of 2048
            "18, true, false, true, true, 0.0, NONE",           // overloaded: 40960 < 8192 + 65536
            "22, false, false, false, false, 0.0, NONE"})       // a plain shaft where the controller was
    void concentrationFollowsProductionOverNeed(int z, boolean controller, boolean wet, boolean ultimate,
                                                boolean linked, float concentration, SingularityState state) {
        // Every row is built with a stabilizer, so qc is 0 and the numbers in the rows stay exact.
        line(z, true, wet, (ultimate ? ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE : ModBlocks.KINETIC_NEUTRON_COLLECTOR).get());
        if (!controller) {
            // The controller is swapped for a plain shaft after the build, and two ticks let the
            // network re-form; the collector still turns but is no longer linked.
            level.setBlock(new BlockPos(2, 100, z), AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), 3);
            TestHost.tick(2);
        }
        KineticNeutronCollectorBlockEntity collector = collectorAt(z);
        assertEquals(256f, collector.getSpeed());
        assertEquals(linked, collector.getSingularityInfo().chainLinked());
        assertEquals(concentration, collector.getSingularityInfo().concentration(), 1e-6);
        assertEquals(state, collector.getSingularityState());
    }

    /** NONE unless linked and fully concentrated; ULTIMATE from 256 RPM (either sign) before OVEREXCITED above its threshold. */
    @ParameterizedTest
    @CsvSource({
            "1.0, false, 300, true, true, NONE",
            "0.99, true, 300, true, true, NONE",
            "1.0, true, 128, true, false, ACTIVE",
            "1.0, true, 129, true, false, OVEREXCITED",
            "1.0, true, 129, false, true, ACTIVE",
            "1.0, true, 255, true, true, OVEREXCITED",
            "1.0, true, -256, true, true, ULTIMATE",
            "1.0, true, 300, false, false, ACTIVE"})
    void stateThresholds(float concentration, boolean linked, float speed, boolean overexcite, boolean ultimate,
                         SingularityState expected) {
        // 128f is the overexcite threshold and must be exceeded: 128 gives ACTIVE and 129 gives
        // OVEREXCITED. ULTIMATE needs |speed| of at least 256, so 255 stays OVEREXCITED and -256
        // gives ULTIMATE.
        assertEquals(expected, SingularityStress.stateOf(concentration, linked, speed, overexcite, 128f, ultimate));
    }

    /**
     * RotationPropagatorMixin: the stand-in host applies no mixin, so its handler is called as the injected HEAD
     * would be: a horizontal large cog right above the singularity controller, turning across the controller's
     * axis, connects; any other placement is refused; other controllers are left to Create.
     */
    @ParameterizedTest
    @CsvSource({
            "true, Z, X, -1, true, true",
            "true, X, X, -1, true, false",
            "true, Y, X, -1, true, false",
            "true, Z, X, 1, true, false",
            "false, Z, X, -1, true, false",
            "true, Z, X, -1, false, "})
    void largeCogAboveTheControllerConnects(boolean large, Direction.Axis cogAxis, Direction.Axis controllerAxis,
                                            int dy, boolean singularity, Boolean expected) throws Exception {
        BlockState cog = (large ? AllBlocks.LARGE_COGWHEEL : AllBlocks.COGWHEEL).getDefaultState()
                .setValue(RotatedPillarKineticBlock.AXIS, cogAxis);
        BlockState controller = (singularity ? ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get()
                : AllBlocks.ROTATION_SPEED_CONTROLLER.get()).defaultBlockState()
                .setValue(HorizontalAxisKineticBlock.HORIZONTAL_AXIS, controllerAxis);
        // The handler is private and static, so it is found by name and invoked with a null
        // receiver.
        Method handler = RotationPropagatorMixin.class.getDeclaredMethod(
                "avaritia_singularity_stress$recognizeSingularityController",
                BlockState.class, BlockState.class, BlockPos.class, CallbackInfoReturnable.class);
        handler.setAccessible(true);
        // The callback is made cancellable; cancelling it is how the handler records a decision.
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("isLargeCogToSpeedController", true);
        // The BlockPos is the offset passed with the two states; only dy = -1, together with a
        // large cog across the controller's axis, connects.
        handler.invoke(null, cog, controller, new BlockPos(0, dy, 0), cir);
        // An empty expected value means the handler must leave the callback alone for Create to
        // decide. Otherwise it must cancel and return the expected connection result.
        assertEquals(expected != null, cir.isCancelled());
        if (expected != null) assertEquals(expected, cir.getReturnValue());
    }
}
