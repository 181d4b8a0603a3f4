// Stand-in for Create: which casing blocks connect their textures, and with which shift
package com.simibubi.create.content.decoration.encasing;

import java.util.HashMap;
import java.util.Map;

import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;

import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public class CasingConnectivity {
    private final Map<Block, CTSpriteShiftEntry> entries = new HashMap<>();

    public void make(Block block, CTSpriteShiftEntry casing) {
        entries.put(block, casing);
    }

    @Nullable
    public CTSpriteShiftEntry get(Block block) {
        return entries.get(block);
    }
}
