// Stand-in for Create: draws parts of an item model (drawing does nothing)
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.resources.model.BakedModel;

public class PartialItemModelRenderer {
    public void render(BakedModel model, int light) {
    }

    public void renderSolid(BakedModel model, int light) {
    }
}
