// Stand-in for Catnip: a texture swap from an original sprite to a target sprite
package net.createmod.catnip.render;

import net.minecraft.resources.ResourceLocation;

public class SpriteShiftEntry {
    public void set(ResourceLocation originalTextureLocation, ResourceLocation targetTextureLocation) {
    }
}
