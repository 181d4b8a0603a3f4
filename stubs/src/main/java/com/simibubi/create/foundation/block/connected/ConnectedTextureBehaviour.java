// Stand-in for Create: which connected texture a block face uses and what it connects to
package com.simibubi.create.foundation.block.connected;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class ConnectedTextureBehaviour {
    @Nullable
    public abstract CTSpriteShiftEntry getShift(BlockState state, Direction direction, @Nullable TextureAtlasSprite sprite);

    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos, BlockPos otherPos,
                              Direction face) {
        // Compares blocks only; Create also refuses a neighbour blocked in front of the face.
        return state.getBlock() == other.getBlock();
    }

    protected boolean reverseUVs(BlockState state, Direction face) {
        return false;
    }

    public abstract static class Base extends ConnectedTextureBehaviour {
    }
}
