/*
 * A shaft-type kinetic block that keeps Create's simple shaft behaviour but uses a thinner
 * six-voxel pole outline, oriented by its AXIS property. It creates the mod's stabilizer block
 * entity. It overrides the particle radii that the Create base block uses for its kinetic particle
 * effects.
 */
package committee.nova.avaritia_singularity_stress.content.singularity_stabilizer;

import com.simibubi.create.AllShapes;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.AbstractSimpleShaftBlock;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 奇点驱动稳定器 block。轮廓 = Create 6 像素立柱（{@code AllShapes.SIX_VOXEL_POLE}）。
 */
public class SingularityStabilizerBlock extends AbstractSimpleShaftBlock {

    public SingularityStabilizerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        return ModBlockEntities.SINGULARITY_STABILIZER.get();
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The pole shape is looked up per axis, so the outline turns with the block's orientation.
        return AllShapes.SIX_VOXEL_POLE.get(state.getValue(AXIS));
    }

    @Override
    public float getParticleTargetRadius() {
        // A target radius of 0.35 and an initial radius of 0.125 replace the base class values for
        // this thinner pole.
        return 0.35f;
    }

    @Override
    public float getParticleInitialRadius() {
        return 0.125f;
    }
}
