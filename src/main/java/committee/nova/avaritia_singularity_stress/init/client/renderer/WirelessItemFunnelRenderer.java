/*
 * Gives the Wireless Item Funnel Create's smart block-entity rendering with nothing added. The
 * class only passes the renderer context to its superclass.
 */
package committee.nova.avaritia_singularity_stress.init.client.renderer;

import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import committee.nova.avaritia_singularity_stress.content.wireless.item_funnel.WirelessItemFunnelBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Renders the Wireless Item Funnel with the default smart block-entity rendering.
 */
public class WirelessItemFunnelRenderer extends SmartBlockEntityRenderer<WirelessItemFunnelBlockEntity> {

    public WirelessItemFunnelRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }
}
