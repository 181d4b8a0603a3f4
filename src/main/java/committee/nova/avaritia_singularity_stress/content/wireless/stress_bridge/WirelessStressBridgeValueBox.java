/*
 * Places the value boxes at the centre of every face except the FACING face, where the shaft
 * connects. The south position is defined once and Sided turns it to each active side.
 */
package committee.nova.avaritia_singularity_stress.content.wireless.stress_bridge;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * 发送比例 / 齿轮转速两个数值框的位置：除 FACING 接入面外的每一面中心。
 */
public class WirelessStressBridgeValueBox extends ValueBoxTransform.Sided {

    @Override
    protected Vec3 getSouthLocation() {
        // Voxel (8, 8, 16) is the middle of the south face.
        return VecHelper.voxelSpace(8, 8, 16);
    }

    @Override
    protected boolean isSideActive(BlockState state, Direction direction) {
        // Leaves out the FACING face, so no box covers the shaft.
        return direction != state.getValue(WirelessStressBridgeBlock.FACING);
    }
}
