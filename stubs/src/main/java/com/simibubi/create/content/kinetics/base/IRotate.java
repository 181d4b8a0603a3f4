// Stand-in for Create: a block that takes part in rotation
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public interface IRotate extends IWrenchable {
    boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face);

    Direction.Axis getRotationAxis(BlockState state);

    enum StressImpact {
        LOW, MEDIUM, HIGH, OVERSTRESSED;

        public static boolean isEnabled() {
            return !AllConfigs.server().kinetics.disableStress.get();
        }
    }
}
