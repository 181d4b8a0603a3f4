// Stand-in for Create: a JEI icon of two item stacks (drawing does nothing)
package com.simibubi.create.compat.jei;

import java.util.function.Supplier;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public class DoubleItemIcon implements IDrawable {
    public DoubleItemIcon(Supplier<ItemStack> primary, Supplier<ItemStack> secondary) {
    }

    @Override
    public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
    }
}
