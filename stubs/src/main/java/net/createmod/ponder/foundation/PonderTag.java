// Stand-in for Ponder: a tag that groups components in the ponder index; drawing does nothing
package net.createmod.ponder.foundation;

import org.jetbrains.annotations.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class PonderTag {
    private final ResourceLocation id;

    public PonderTag(ResourceLocation id, @Nullable ResourceLocation textureIconLocation, ItemStack itemIcon, ItemStack mainItem) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    public void render(GuiGraphics graphics, int x, int y) {
    }
}
