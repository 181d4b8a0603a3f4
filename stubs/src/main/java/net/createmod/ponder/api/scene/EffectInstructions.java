// Stand-in for Ponder: effects played in the scene
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;

public interface EffectInstructions {
    void indicateSuccess(BlockPos pos);
}
