// Stand-in for Create: breaks the block in front over ticks while turning and drops it as an item entity
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.utility.BlockHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockBreakingKineticBlockEntity extends KineticBlockEntity {
    protected int ticksUntilNextProgress = -1;
    protected int destroyProgress;
    protected BlockPos breakingPos;

    public BlockBreakingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract BlockPos getBreakingPos();

    @Override
    public void initialize() {
        breakingPos = getBreakingPos();
        super.initialize();
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (level == null || level.isClientSide || ticksUntilNextProgress >= 0 || getSpeed() == 0) return;
        breakingPos = getBreakingPos();
        BlockState state = level.getBlockState(breakingPos);
        if (canBreak(state, state.getDestroySpeed(level, breakingPos)))
            destroyNextTick();
    }

    public void destroyNextTick() {
        ticksUntilNextProgress = 1;
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide || ticksUntilNextProgress < 0) return;
        if (ticksUntilNextProgress-- > 0) return;
        breakingPos = getBreakingPos();
        BlockState stateToBreak = level.getBlockState(breakingPos);
        float hardness = stateToBreak.getDestroySpeed(level, breakingPos);
        float breakSpeed = getBreakSpeed();
        if (!canBreak(stateToBreak, hardness) || breakSpeed <= 0) {
            destroyProgress = 0;
            ticksUntilNextProgress = -1;
            return;
        }
        // Each step here only adds to the counter, unlike Create, which also shows the progress as
        // cracks on the block through destroyBlockProgress and saves the progress and timer to
        // NBT.
        destroyProgress += Mth.clamp((int) (breakSpeed / Math.max(hardness, 1e-3f)), 1, 10 - destroyProgress);
        if (destroyProgress >= 10) {
            onBlockBroken(stateToBreak);
            destroyProgress = 0;
            ticksUntilNextProgress = -1;
            return;
        }
        ticksUntilNextProgress = (int) (hardness / breakSpeed);
    }

    public boolean canBreak(BlockState stateToBreak, float blockHardness) {
        return !stateToBreak.isAir() && blockHardness != -1;
    }

    public void onBlockBroken(BlockState stateToBreak) {
        BlockHelper.destroyBlockAs(level, breakingPos, null, ItemStack.EMPTY, 1,
                stack -> Block.popResource(level, breakingPos, stack));
    }

    public float getBreakSpeed() {
        return Math.abs(getSpeed() / 100f);
    }
}
