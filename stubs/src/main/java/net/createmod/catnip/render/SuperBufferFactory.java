// Stand-in for Catnip: makes model buffers
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class SuperBufferFactory {
    private static final SuperBufferFactory INSTANCE = new SuperBufferFactory();

    public static SuperBufferFactory getInstance() {
        return INSTANCE;
    }

    public SuperByteBuffer createForBlock(BakedModel model, BlockState referenceState, PoseStack ms) {
        return new SuperByteBuffer(model, referenceState, ms);
    }
}
