// Stand-in for Create: GUI textures (drawing does nothing)
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;

public enum AllGuiTextures {
    JEI_SLOT("jei/widgets", 18, 18),
    JEI_SHADOW("jei/widgets", 52, 11),
    JEI_DOWN_ARROW("jei/widgets", 18, 14);

    AllGuiTextures(String location, int width, int height) {
    }

    public void render(GuiGraphics graphics, int x, int y) {
    }
}
