// Stand-in for Create: an empty JEI background of a given size
package com.simibubi.create.compat.jei;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.client.gui.GuiGraphics;

public class EmptyBackground implements IDrawable {
    public EmptyBackground(int width, int height) {
    }

    @Override
    public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
    }
}
