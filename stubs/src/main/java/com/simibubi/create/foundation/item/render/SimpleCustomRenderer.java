// Stand-in for Create: client item extensions that hand an item to its custom renderer
package com.simibubi.create.foundation.item.render;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class SimpleCustomRenderer implements IClientItemExtensions {
    protected final CustomRenderedItemModelRenderer renderer;

    protected SimpleCustomRenderer(Item item, CustomRenderedItemModelRenderer renderer) {
        this.renderer = renderer;
    }

    public static SimpleCustomRenderer create(Item item, CustomRenderedItemModelRenderer renderer) {
        return new SimpleCustomRenderer(item, renderer);
    }

    /**
     * Create overrides getCustomRenderer with this; the stub leaves NeoForge's default.
     */
    public CustomRenderedItemModelRenderer getRenderer() {
        return renderer;
    }
}
