// Stand-in for Create: a connected texture: a block texture and its connected sheet
package com.simibubi.create.foundation.block.connected;

import net.minecraft.resources.ResourceLocation;

public class CTSpriteShiftEntry {
    protected final ResourceLocation target;

    public CTSpriteShiftEntry(CTType type, ResourceLocation original, ResourceLocation target) {
        this.target = target;
    }

    public ResourceLocation getTargetResourceLocation() {
        return target;
    }
}
