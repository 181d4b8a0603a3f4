/*
 * Supplies the Extreme Drill's spinning head to Create's kinetic renderer. The base class asks
 * getRotatedModel for the geometry, which here is a cached part model turned to match the facing
 * in the block state.
 */
package committee.nova.avaritia_singularity_stress.init.client.renderer;

import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import committee.nova.avaritia_singularity_stress.content.extreme_drill.ExtremeDrillBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the Extreme Drill's head as a directional part model.
 */
public class ExtremeDrillRenderer extends KineticBlockEntityRenderer<ExtremeDrillBlockEntity> {
    public ExtremeDrillRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected SuperByteBuffer getRotatedModel(ExtremeDrillBlockEntity be, BlockState state) {
        // The base renderer applies the rotation angle to this buffer, so only the facing
        // orientation is set here.
        return CachedBuffers.partialFacing(ModPartialModels.EXTREME_DRILL_HEAD, state);
    }
}
