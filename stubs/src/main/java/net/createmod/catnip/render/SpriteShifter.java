// Stand-in for Catnip: keeps one sprite shift entry per texture pair
package net.createmod.catnip.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SpriteShifter {
    private static final Map<String, SpriteShiftEntry> ENTRY_CACHE = new HashMap<>();

    private SpriteShifter() {
    }

    public static SpriteShiftEntry get(ResourceLocation originalLocation, ResourceLocation targetLocation) {
        return ENTRY_CACHE.computeIfAbsent(originalLocation + "->" + targetLocation, key -> {
            SpriteShiftEntry entry = new SpriteShiftEntry();
            // This stub's SpriteShiftEntry.set has an empty body, so neither location is kept.
            entry.set(originalLocation, targetLocation);
            return entry;
        });
    }
}
