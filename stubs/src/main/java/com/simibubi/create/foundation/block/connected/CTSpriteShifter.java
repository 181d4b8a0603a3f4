// Stand-in for Create: makes and keeps connected texture entries
package com.simibubi.create.foundation.block.connected;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class CTSpriteShifter {
    private static final Map<String, CTSpriteShiftEntry> ENTRY_CACHE = new HashMap<>();

    public static CTSpriteShiftEntry getCT(CTType type, ResourceLocation blockTexture, ResourceLocation connectedTexture) {
        String key = type + "," + blockTexture + "->" + connectedTexture;
        return ENTRY_CACHE.computeIfAbsent(key, k -> new CTSpriteShiftEntry(type, blockTexture, connectedTexture));
    }
}
