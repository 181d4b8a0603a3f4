package committee.nova.avaritia_singularity_stress.init.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.speedController.SpeedControllerBlock;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import committee.nova.avaritia_singularity_stress.content.singularity_rotation_speed_controller.SingularityRotationSpeedControllerBlockEntity;

import dev.engine_room.flywheel.api.visualization.VisualizationManager;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the singularity rotation speed controller as Create draws its speed controller: the
 * turning shaft, and the bracket on top when a large cogwheel sits above it.
 */
public class SingularitySpeedControllerRenderer extends SmartBlockEntityRenderer<SingularityRotationSpeedControllerBlockEntity> {

    public SingularitySpeedControllerRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(SingularityRotationSpeedControllerBlockEntity be, float partialTicks, PoseStack ms,
                              MultiBufferSource buffer, int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
        BlockState state = be.getBlockState();
        VertexConsumer vb = buffer.getBuffer(RenderType.solid());

        // With Flywheel on, the controller's shaft visual draws the shaft instead.
        if (!VisualizationManager.supportsVisualization(be.getLevel())) {
            SuperByteBuffer shaft = CachedBuffers.partial(AllPartialModels.SHAFT, state);
            Direction.Axis axis = state.getValue(SpeedControllerBlock.HORIZONTAL_AXIS);
            float angle = KineticBlockEntityRenderer.getAngleForBe(be, be.getBlockPos(), axis);
            // The shaft part stands along Y. The last transform given acts first, so the part
            // spins about Y and is then laid onto the horizontal axis.
            shaft.rotateCenteredDegrees(90, axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
            KineticBlockEntityRenderer.kineticRotationTransform(shaft, be, Direction.Axis.Y, -angle, light).renderInto(ms, vb);
        }

        if (!be.hasBracket) return;
        // The bracket is one block up, turned across the shaft when the shaft runs along Z.
        boolean alongX = state.getValue(SpeedControllerBlock.HORIZONTAL_AXIS) == Direction.Axis.X;
        SuperByteBuffer bracket = CachedBuffers.partial(AllPartialModels.SPEED_CONTROLLER_BRACKET, state);
        bracket.translate(0, 1, 0);
        bracket.rotateCenteredDegrees(alongX ? 0 : 90, Direction.Axis.Y);
        bracket.light(light).renderInto(ms, vb);
    }
}
