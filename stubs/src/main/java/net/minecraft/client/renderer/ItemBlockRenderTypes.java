// Stand-in for Minecraft: the render layer chosen for each block
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.Block;

public final class ItemBlockRenderTypes {
    private ItemBlockRenderTypes() {
    }

    public static void setRenderLayer(Block block, RenderType type) {
    }
}
