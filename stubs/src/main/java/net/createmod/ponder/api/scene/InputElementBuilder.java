// Stand-in for Ponder: describes an input hint shown in a scene
package net.createmod.ponder.api.scene;

import net.minecraft.world.item.ItemStack;

public interface InputElementBuilder {
    InputElementBuilder withItem(ItemStack stack);

    InputElementBuilder leftClick();

    InputElementBuilder rightClick();

    InputElementBuilder whileSneaking();

    InputElementBuilder whileCTRL();
}
