// Stand-in for Create: a block that meshes as a cogwheel
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.content.kinetics.base.IRotate;

import net.minecraft.world.level.block.state.BlockState;

public interface ICogWheel extends IRotate {

    static boolean isLargeCog(BlockState state) {
        return state.getBlock() instanceof ICogWheel cog && cog.isLargeCog();
    }

    default boolean isLargeCog() {
        return false;
    }

    default boolean isSmallCog() {
        return !isLargeCog();
    }
}
