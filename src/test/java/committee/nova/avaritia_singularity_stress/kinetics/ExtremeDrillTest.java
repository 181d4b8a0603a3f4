/*
 * Tests for the extreme drill driven by a creative motor. A helper places the drill facing north
 * with the motor behind it and ticks until rotation arrives. The tests check the fortune level and
 * break speed derived from the speed, the effect of the fortune multiplier config, and that the
 * block in front is broken and dropped. A parameterized test instead sets speeds directly on one
 * drill that all its cases reuse.
 */
package committee.nova.avaritia_singularity_stress.kinetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.extreme_drill.ExtremeDrillBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_drill.ExtremeDrillConfig;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J11: the extreme drill driven by a creative motor. */
class ExtremeDrillTest {
    static ServerLevel level;

    @BeforeAll
    static void start() {
        TestHost.newServer();
        level = TestHost.level();
    }

    /** A motor at the drill's back turning at rpm; returns the drill once the walk has reached it. */
    static ExtremeDrillBlockEntity drillDrivenAt(BlockPos drillPos, int rpm) {
        // The drill faces north, so its front is the block at drillPos.north() and its back faces
        // the motor on the south side.
        level.setBlock(drillPos, ModBlocks.EXTREME_DRILL.get().defaultBlockState()
                .setValue(DirectionalKineticBlock.FACING, Direction.NORTH), 3);
        BlockPos motorPos = drillPos.south();
        level.setBlock(motorPos, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalKineticBlock.FACING, Direction.NORTH), 3);
        // One tick connects motor and drill before the speed is set; the second tick carries the
        // rotation into the drill.
        TestHost.tick(1);
        ((CreativeMotorBlockEntity) level.getBlockEntity(motorPos)).generatedSpeed.setValue(rpm);
        TestHost.tick(1);
        return (ExtremeDrillBlockEntity) level.getBlockEntity(drillPos);
    }

    @Test
    void rotationIntoTheDrillSetsFortuneAndBreakSpeedAndBreaksTheBlockInFront() {
        BlockPos drillPos = new BlockPos(0, 100, 0);
        BlockPos target = drillPos.north();
        level.setBlock(target, Blocks.STONE.defaultBlockState(), 3);
        ExtremeDrillBlockEntity drill = drillDrivenAt(drillPos, 64);

        // The motor faces north, so the drill turns at -64 RPM: 64/16 = 4, times the default 5.
        assertEquals(64f, Math.abs(drill.getSpeed()));
        assertEquals(20, drill.getFortuneLevel());
        // Break speed is |rpm| × 100, so 64 RPM gives 6400.
        assertEquals(6400f, drill.getBreakSpeed());
        // The multiplier is changed on the shared config and always reset to 5 in finally, so
        // other tests keep the default. With multiplier 2, the same 4 steps give 8.
        try {
            ExtremeDrillConfig.FORTUNE_MULTIPLIER.set(2);
            assertEquals(8, drill.getFortuneLevel());
        } finally {
            ExtremeDrillConfig.FORTUNE_MULTIPLIER.set(5);
        }

        // At this break speed, 25 ticks are enough to break the stone in front.
        TestHost.tick(25);
        assertTrue(level.getBlockState(target).isAir(), "block in front broken");
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(target).inflate(1)).stream()
                .anyMatch(e -> e.getItem().is(Items.STONE)), "dropped as an item entity");
    }

    /** Fortune = min(|rpm| / 16 truncated, 16) × 5; below 16 RPM the pickaxe carries no fortune. */
    @ParameterizedTest
    @CsvSource({"8, 0", "16, 5", "-32, 10", "100, 30", "256, 80", "512, 80"})
    void fortuneIsOnePerSixteenRpmClampedAtSixteenTimesTheMultiplier(float rpm, int fortune) {
        // Speeds are set directly instead of through a motor, so each case only tests the formula.
        // For example, 100 RPM gives 100 / 16 = 6, times 5 = 30, and 512 RPM gives 32, clamped to
        // 16, times 5 = 80.
        ExtremeDrillBlockEntity drill = (ExtremeDrillBlockEntity) level.getBlockEntity(drillPosFor());
        drill.setSpeed(rpm);
        assertEquals(fortune, drill.getFortuneLevel());
        assertEquals(Math.abs(rpm) * 100f, drill.getBreakSpeed());
    }

    /**
     * The drill is placed only if absent, so every parameter row reuses the same block entity at
     * (20,100,20).
     */
    private static BlockPos drillPosFor() {
        BlockPos pos = new BlockPos(20, 100, 20);
        if (!(level.getBlockEntity(pos) instanceof ExtremeDrillBlockEntity))
            level.setBlock(pos, ModBlocks.EXTREME_DRILL.get().defaultBlockState(), 3);
        return pos;
    }
}
