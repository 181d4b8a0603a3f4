// Stand-in for Create: a baked model wrapped with connected textures
package com.simibubi.create.foundation.block.connected;

import net.minecraft.client.resources.model.BakedModel;

public class CTModel implements BakedModel {
    protected final ConnectedTextureBehaviour behaviour;

    public CTModel(BakedModel originalModel, ConnectedTextureBehaviour behaviour) {
        this.behaviour = behaviour;
    }

    public ConnectedTextureBehaviour getBehaviour() {
        return behaviour;
    }
}
