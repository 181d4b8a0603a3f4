package committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.logistics.tunnel.BeltTunnelBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import dev.engine_room.flywheel.lib.transform.TransformStack;

import net.createmod.catnip.math.AngleHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Value box position for a warp tunnel filter slot: on the tunnel's SOUTH or EAST face at
 * {@link #HEIGHT}, shifted sideways by {@link #LATERAL}. {@code warpSide} picks which side of
 * the face center the slot sits on.
 */
public class WarpTunnelFilterSlot extends ValueBoxTransform {

    /**
     * About 3 pixels (0.19 × 16 ≈ 3.04) to either side of the face center.
     */
    private static final double LATERAL = 0.19;

    /**
     * 13/16 = 0.8125 of a block, near the top of the tunnel.
     */
    private static final double HEIGHT = 13.0 / 16.0;

    private final boolean warpSide;

    public WarpTunnelFilterSlot(boolean warpSide) {
        this.warpSide = warpSide;
    }

    /** The face the slot sits on: EAST for an X-axis tunnel, SOUTH for a Z-axis one. */
    private static Direction faceOf(BlockState state) {
        // Only SOUTH or EAST is returned, the faces at local z = 1 and x = 1 respectively.
        return state.getValue(BeltTunnelBlock.HORIZONTAL_AXIS) == Direction.Axis.Z
                ? Direction.SOUTH : Direction.EAST;
    }


    @Override
    public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
        Direction face = faceOf(state);
        // On a Z-axis tunnel, warpSide puts the slot at x = 0.31 and the other slot at x = 0.69.
        double lateral = warpSide ? -LATERAL : LATERAL;

        return switch (face) {
            case SOUTH -> new Vec3(0.5 + lateral, HEIGHT, 1.0);
            case EAST -> new Vec3(1.0, HEIGHT, 0.5 + lateral);
            // Never reached, since faceOf returns only SOUTH or EAST; it mirrors the SOUTH case.
            default -> new Vec3(0.5 + lateral, HEIGHT, 1.0);
        };
    }

    @Override
    public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
        float yRotation = AngleHelper.horizontalAngle(faceOf(state)) + 180;
        TransformStack.of(ms)
                .rotateYDegrees(yRotation)
                .rotateXDegrees(0);
    }
}
