// Stand-in for Create: a custom item renderer (drawing does nothing)
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRenderedItemModelRenderer {
    protected abstract void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
                                   ItemDisplayContext transformType, PoseStack ms, MultiBufferSource buffer, int light, int overlay);
}
