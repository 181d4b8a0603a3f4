// Stand-in for Create: an item model whose drawing is done by a custom renderer
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.resources.model.BakedModel;

public class CustomRenderedItemModel {
    protected final BakedModel originalModel;

    public CustomRenderedItemModel(BakedModel originalModel) {
        this.originalModel = originalModel;
    }

    public BakedModel getOriginalModel() {
        return originalModel;
    }
}
