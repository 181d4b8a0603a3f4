package committee.nova.avaritia_singularity_stress.init.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.function.Supplier;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A fallback block-entity renderer that draws a rotating part model (shaft or
 * cogwheel) for axis-aligned kinetic blocks, but only when the block entity
 * lives outside the client world (such as a Ponder scene's level). In the
 * ordinary client world it renders nothing.
 */
public class PonderKineticFallbackRenderer<T extends KineticBlockEntity> implements BlockEntityRenderer<T> {
    /**
     * Read on every render call rather than at construction.
     */
    private final Supplier<PartialModel> model;

    public PonderKineticFallbackRenderer(BlockEntityRendererProvider.Context context, Supplier<PartialModel> model) {
        this.model = model;
    }

    @Override
    public void render(T be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Every ClientLevel is skipped, including the player's world. Only levels of other types
        // get the part drawn.
        if (be.getLevel() instanceof ClientLevel) {
            return;
        }
        BlockState state = be.getBlockState();
        // Blocks without an AXIS property are skipped, because the pose below only handles X, Y
        // and Z pillar orientation.
        if (!state.hasProperty(RotatedPillarKineticBlock.AXIS)) {
            return;
        }
        Direction.Axis axis = state.getValue(RotatedPillarKineticBlock.AXIS);
        float angle = KineticBlockEntityRenderer.getAngleForBe(be, be.getBlockPos(), axis);

        // The part is spun around Y, then the pose below turns it onto the
        // block's horizontal axis where needed.
        SuperByteBuffer buffer = CachedBuffers.partial(model.get(), state);
        // The spin is applied about Y; the pose that follows carries that spin onto the block's
        // real axis.
        buffer = KineticBlockEntityRenderer.kineticRotationTransform(buffer, be, Direction.Axis.Y, -angle, packedLight);

        poseStack.pushPose();
        // The turn pivots about the block centre, so the model stays inside its own cell. X: 90°
        // about Z maps Y onto X. Z: 90° about X maps Y onto Z. Y needs no turn.
        poseStack.translate(0.5, 0.5, 0.5);
        if (axis == Direction.Axis.X) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(90));
        } else if (axis == Direction.Axis.Z) {
            poseStack.mulPose(Axis.XP.rotationDegrees(90));
        }
        poseStack.translate(-0.5, -0.5, -0.5);
        buffer.renderInto(poseStack, bufferSource.getBuffer(RenderType.cutoutMipped()));
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(T be) {
        // The block is grown by 8 in every direction, giving a 17×17×17 box, so the part is not
        // culled while only partly in view.
        return new AABB(be.getBlockPos()).inflate(8);
    }
}
