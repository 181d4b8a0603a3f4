/*
 * Draws the Extreme Water Wheel through Create's kinetic renderer, overriding the render layer and
 * building the rotated geometry itself. That geometry comes from a baked model pre-turned toward
 * the block's FACING value, and the base class then spins it about the block's axis.
 */
package committee.nova.avaritia_singularity_stress.init.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.waterwheel.WaterWheelBlock;

import committee.nova.avaritia_singularity_stress.content.extreme_water_wheel.ExtremeWaterWheelBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperBufferFactory;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the Extreme Water Wheel model with {@link RenderType#cutout}, turned
 * to face the block's {@code FACING} direction.
 */
public class ExtremeWaterWheelRenderer extends KineticBlockEntityRenderer<ExtremeWaterWheelBlockEntity> {
    public ExtremeWaterWheelRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected RenderType getRenderType(ExtremeWaterWheelBlockEntity be, BlockState state) {
        // Cutout discards the fully transparent texels of the wheel texture instead of blending
        // them.
        return RenderType.cutout();
    }

    @Override
    protected SuperByteBuffer getRotatedModel(ExtremeWaterWheelBlockEntity be, BlockState state) {
        BakedModel model = ModPartialModels.EXTREME_WATER_WHEEL.get();
        // FACING is read with getValue, so the block state must carry Create's water wheel FACING
        // property or this call throws.
        Direction dir = state.getValue(WaterWheelBlock.FACING);
        // The pose from rotateToFaceVertical turns the model toward dir and is handed to the
        // buffer factory as its transform.
        PoseStack transform = CachedBuffers.rotateToFaceVertical(dir).get();
        return SuperBufferFactory.getInstance().createForBlock(
                model, Blocks.AIR.defaultBlockState(), transform);
    }
}
