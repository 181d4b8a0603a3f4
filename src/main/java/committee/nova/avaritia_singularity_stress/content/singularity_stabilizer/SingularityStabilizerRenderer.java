/*
 * Client renderer that draws the stabilizer's partial model through Create's kinetic block entity
 * renderer.
 */
package committee.nova.avaritia_singularity_stress.content.singularity_stabilizer;

import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 奇点驱动稳定器渲染：使用 {@link ModPartialModels#SINGULARITY_STABILIZER} 部件模型，
 * 按方块状态的 AXIS 把竖直模型转到对应轴向。
 */
public class SingularityStabilizerRenderer extends KineticBlockEntityRenderer<SingularityStabilizerBlockEntity> {

    public SingularityStabilizerRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected SuperByteBuffer getRotatedModel(SingularityStabilizerBlockEntity be, BlockState state) {
        // The partial model stands upright along Y, so blocks on other axes turn it about the
        // block centre: -90 degrees around Z lays it along X, 90 degrees around X lays it along Z,
        // and Y needs no turn.
        SuperByteBuffer buf = CachedBuffers.partial(ModPartialModels.SINGULARITY_STABILIZER, state);
        Direction.Axis axis = state.getValue(RotatedPillarKineticBlock.AXIS);
        if (axis == Direction.Axis.X) buf.rotateCenteredDegrees(-90, Direction.Axis.Z);
        else if (axis == Direction.Axis.Z) buf.rotateCenteredDegrees(90, Direction.Axis.X);
        return buf;
    }
}
