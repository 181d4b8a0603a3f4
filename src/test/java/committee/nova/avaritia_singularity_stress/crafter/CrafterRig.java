package committee.nova.avaritia_singularity_stress.crafter;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;

import net.createmod.catnip.math.Pointing;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Builds crafters facing north (their front is the north face; seen from the front, left is east
 * and right is west), powered by a creative motor through a cogwheel that meshes with them.
 */
final class CrafterRig {
    private CrafterRig() {}

    static ServerLevel level() {
        return TestHost.level();
    }

    static ExtremeMechanicalCrafterBlockEntity crafter(BlockPos pos, Block block, Pointing pointing) {
        BlockState state = block.defaultBlockState()
                .setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(ExtremeMechanicalCrafterBlock.POINTING, pointing);
        level().setBlock(pos, state, 3);
        return (ExtremeMechanicalCrafterBlockEntity) level().getBlockEntity(pos);
    }

    /** A cogwheel east of {@code pos} (meshing with the crafter there), driven by a creative motor behind it. */
    static void power(BlockPos pos) {
        BlockPos cog = pos.east();
        level().setBlock(cog, AllBlocks.COGWHEEL.get().defaultBlockState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.Z), 3);
        level().setBlock(cog.south(), AllBlocks.CREATIVE_MOTOR.get().defaultBlockState()
                .setValue(DirectionalKineticBlock.FACING, Direction.NORTH), 3);
    }

    static BlockPos chest(BlockPos pos) {
        level().setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        return pos;
    }

    static IItemHandler handler(BlockPos pos) {
        return level().getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
    }

    /** A click on the crafter's front face. */
    static BlockHitResult front(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false);
    }
}
