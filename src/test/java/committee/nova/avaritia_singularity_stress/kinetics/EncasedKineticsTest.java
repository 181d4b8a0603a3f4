/*
 * A test that drives a creative motor into a chain of blaze cube and crystal matrix encased shafts
 * and cogwheels, then checks the speed each part reaches. Placing blocks and setting the motor
 * speed are split across ticks, so connections form before rotation starts. It also checks that
 * the chain forms one network keyed by the motor's position, and that each encased part reports
 * its own casing block.
 */
package committee.nova.avaritia_singularity_stress.kinetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.decoration.encasing.EncasedBlock;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.mods.avaritia_integration.integrations.create.registry.CreateIntegrationBlocks;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J15: blaze cube and crystal matrix encased shafts and cogwheels pass a motor's rotation on. */
class EncasedKineticsTest {
    static ServerLevel level;

    @BeforeAll
    static void start() {
        TestHost.newServer();
        level = TestHost.level();
    }

    /**
     * Every part is placed with AXIS X, including the cogwheels and the plain shaft, so shafts
     * join along x and the cogwheels turn about x.
     */
    static void place(BlockPos pos, Supplier<? extends Block> block) {
        level.setBlock(pos, block.get().defaultBlockState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), 3);
    }

    static float speedAt(BlockPos pos) {
        return ((KineticBlockEntity) level.getBlockEntity(pos)).getSpeed();
    }

    @Test
    void encasedShaftsAndCogwheelsPassRotationOn() {
        BlockPos motor = new BlockPos(10, 100, 0);
        // The motor faces east, into the first encased shaft.
        level.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState().setValue(DirectionalKineticBlock.FACING, Direction.EAST), 3);
        BlockPos blazeShaft = motor.east(), crystalShaft = motor.east(2), blazeCog = motor.east(3);
        BlockPos crystalCog = blazeCog.above();                 // meshes with the blaze cog
        BlockPos crystalLarge = crystalCog.above().south();     // diagonal: small to large
        BlockPos blazeLarge = crystalLarge.east();              // shaft joint along the axis
        BlockPos plainShaft = blazeLarge.east();
        place(blazeShaft, ModBlocks.BLAZE_CUBE_ENCASED_SHAFT);
        place(crystalShaft, ModBlocks.CRYSTAL_MATRIX_ENCASED_SHAFT);
        place(blazeCog, ModBlocks.BLAZE_CUBE_ENCASED_COGWHEEL);
        place(crystalCog, ModBlocks.CRYSTAL_MATRIX_ENCASED_COGWHEEL);
        place(crystalLarge, ModBlocks.CRYSTAL_MATRIX_ENCASED_LARGE_COGWHEEL);
        place(blazeLarge, ModBlocks.BLAZE_CUBE_ENCASED_LARGE_COGWHEEL);
        place(plainShaft, AllBlocks.SHAFT);
        // One tick lets the placed blocks connect before the motor gets a speed; the second tick
        // lets the rotation spread.
        TestHost.tick(1);
        ((CreativeMotorBlockEntity) level.getBlockEntity(motor)).generatedSpeed.setValue(32);
        TestHost.tick(1);

        // Shafts and the first cogwheel keep the motor's 32 RPM.
        assertEquals(32f, speedAt(blazeShaft));
        assertEquals(32f, speedAt(crystalShaft));
        assertEquals(32f, speedAt(blazeCog));
        // Meshing small cogwheels turn in opposite directions, so 32 becomes -32.
        assertEquals(-32f, speedAt(crystalCog));
        // The diagonal small-to-large step halves the speed and flips its sign: -32 on the small
        // cog gives 16 on the large one.
        assertEquals(16f, speedAt(crystalLarge));
        assertEquals(16f, speedAt(blazeLarge));
        assertEquals(16f, speedAt(plainShaft));
        // The network id equals the motor position as a long, so the last shaft belongs to the
        // motor's network.
        assertEquals(motor.asLong(), ((KineticBlockEntity) level.getBlockEntity(plainShaft)).network);

        // Each part is encased in its own casing.
        assertSame(ModBlocks.BLAZE_CUBE_CASING.get(), ((EncasedBlock) ModBlocks.BLAZE_CUBE_ENCASED_LARGE_COGWHEEL.get()).getCasing());
        // The crystal matrix casing comes from the integration module's registry, not from
        // ModBlocks.
        assertSame(CreateIntegrationBlocks.CRYSTAL_MATRIX_CASING.get(), ((EncasedBlock) ModBlocks.CRYSTAL_MATRIX_ENCASED_SHAFT.get()).getCasing());
    }
}
