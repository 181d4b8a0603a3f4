// Stand-in for Jade: makes tooltip elements (text and small item icons)
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class IElementHelper {
    private static final IElementHelper INSTANCE = new IElementHelper();

    public static IElementHelper get() {
        return INSTANCE;
    }

    public IElement text(Component component) {
        return new TextElement(component);
    }

    /**
     * Only wraps the stack; Jade's small item element also draws it at a reduced scale.
     */
    public IElement smallItem(ItemStack stack) {
        return new ItemStackElement(stack);
    }

    public record TextElement(Component text) implements IElement {
    }

    public record ItemStackElement(ItemStack stack) implements IElement {
    }
}
