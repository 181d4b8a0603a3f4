// Stand-in for Minecraft: the block entity render dispatcher (its camera)
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Camera;

public class BlockEntityRenderDispatcher {
    public Camera camera;
}
