// Stand-in for JEI: something with a size that can be drawn
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {

    void draw(GuiGraphics guiGraphics, int xOffset, int yOffset);
}
