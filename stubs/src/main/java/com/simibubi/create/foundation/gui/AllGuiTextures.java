// Stand-in for Create: GUI textures (drawing does nothing)
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {
    JEI_SLOT("jei/widgets", 18, 18),
    JEI_SHADOW("jei/widgets", 52, 11),
    JEI_DOWN_ARROW("jei/widgets", 18, 14);

    public final ResourceLocation location;
    public final int width;
    public final int height;

    AllGuiTextures(String location, int width, int height) {
        this.location = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/" + location + ".png");
        this.width = width;
        this.height = height;
    }

    public void render(GuiGraphics graphics, int x, int y) {
    }
}
