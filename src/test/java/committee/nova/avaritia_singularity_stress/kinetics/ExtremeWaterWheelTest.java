/*
 * Tests the extreme water wheel with a shaft on its east side. First, dry, it must drive the shaft
 * at 256 RPM with five times the capacity of Create's water wheel. Next, water is placed on its
 * north side and capacity doubles, and once the water is removed capacity returns. Each change
 * needs ticks, because the wheel checks for fluid only on its lazy tick.
 */
package committee.nova.avaritia_singularity_stress.kinetics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.extreme_water_wheel.ExtremeWaterWheelBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J12: the extreme water wheel as placed, dry and next to water. */
class ExtremeWaterWheelTest {
    static ServerLevel level;

    @BeforeAll
    static void start() {
        TestHost.newServer();
        level = TestHost.level();
    }

    @Test
    void turnsAt256RpmWithFiveTimesCreatesCapacityDoubledNextToWater() {
        BlockPos wheelPos = new BlockPos(0, 100, 0);
        BlockPos shaftPos = wheelPos.east();
        level.setBlock(wheelPos, ModBlocks.EXTREME_WATER_WHEEL.get().defaultBlockState()
                .setValue(DirectionalKineticBlock.FACING, Direction.EAST), 3);
        // The shaft lies along x, next to the east-facing wheel.
        level.setBlock(shaftPos, AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), 3);
        TestHost.tick(2);

        ExtremeWaterWheelBlockEntity wheel = (ExtremeWaterWheelBlockEntity) level.getBlockEntity(wheelPos);
        KineticBlockEntity shaft = (KineticBlockEntity) level.getBlockEntity(shaftPos);
        // Create's own water wheel capacity is the base that every expected value below is a
        // multiple of.
        float created = (float) BlockStressValues.getCapacity(AllBlocks.WATER_WHEEL.get());
        assertEquals(256f, shaft.getSpeed(), "the wheel drives the shaft at 256 RPM without water");
        assertEquals(created * 5, wheel.calculateAddedStressCapacity());
        assertEquals(created * 5, (float) BlockStressValues.getCapacity(ModBlocks.EXTREME_WATER_WHEEL.get()));
        KineticNetwork network = shaft.getOrCreateNetwork();
        // Network capacity is capacity per RPM times speed: created × 5 × 256.
        assertEquals(created * 5 * 256, network.calculateCapacity());

        level.setBlock(wheelPos.north(), Blocks.WATER.defaultBlockState(), 3);
        TestHost.tick(11); // the wheel looks for fluid on its lazy tick
        // Water doubles the multiple from 5 to 10 while the speed stays at 256.
        assertEquals(created * 10 * 256, shaft.getOrCreateNetwork().calculateCapacity(), "doubled next to water");
        assertEquals(256f, shaft.getSpeed());

        level.setBlock(wheelPos.north(), Blocks.AIR.defaultBlockState(), 3);
        TestHost.tick(11);
        assertEquals(created * 5 * 256, shaft.getOrCreateNetwork().calculateCapacity(), "back to 5x once the water is gone");
    }
}
