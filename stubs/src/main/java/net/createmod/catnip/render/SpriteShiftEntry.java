// Stand-in for Catnip: a texture swap from an original sprite to a target sprite
package net.createmod.catnip.render;

import net.minecraft.resources.ResourceLocation;

public class SpriteShiftEntry {
    protected ResourceLocation originalTextureLocation;
    protected ResourceLocation targetTextureLocation;

    public void set(ResourceLocation originalTextureLocation, ResourceLocation targetTextureLocation) {
        this.originalTextureLocation = originalTextureLocation;
        this.targetTextureLocation = targetTextureLocation;
    }
}
