/*
 * Draws the Wireless Stress Bridge as a spinning half shaft through Create's kinetic renderer.
 * getRotatedModel supplies Create's shaft-half part model, oriented by the facing in the block
 * state, and the base class turns it.
 */
package committee.nova.avaritia_singularity_stress.init.client.renderer;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import committee.nova.avaritia_singularity_stress.content.wireless.stress_bridge.WirelessStressBridgeBlockEntity;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the Wireless Stress Bridge as a directional part model -- a plain
 * shaft half.
 */
public class WirelessStressBridgeRenderer extends KineticBlockEntityRenderer<WirelessStressBridgeBlockEntity> {
    public WirelessStressBridgeRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected SuperByteBuffer getRotatedModel(WirelessStressBridgeBlockEntity be, BlockState state) {
        // Sender and receiver both land here, since ModRenderers registers this class for each
        // type.
        return CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, state);
    }
}
