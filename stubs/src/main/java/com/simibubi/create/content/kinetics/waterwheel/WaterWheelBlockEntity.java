// Stand-in for Create: water wheel block entity; turns while fluid is next to its rim
package com.simibubi.create.content.kinetics.waterwheel;

import java.util.LinkedHashSet;
import java.util.Set;

import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class WaterWheelBlockEntity extends GeneratingKineticBlockEntity {
    protected int flowScore;

    public WaterWheelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Offsets of the blocks around the rim, in the plane the wheel turns in. */
    protected Set<BlockPos> getOffsetsToCheck() {
        Set<BlockPos> offsets = new LinkedHashSet<>();
        Direction.Axis axis = getBlockState().getValue(WaterWheelBlock.FACING).getAxis();
        for (Direction d : Direction.values())
            if (d.getAxis() != axis)
                offsets.add(BlockPos.ZERO.relative(d));
        return offsets;
    }

    public void determineAndApplyFlowScore() {
        int score = 0;
        // Counts any fluid beside the rim and ignores which way it flows; Create weighs each
        // fluid's flow, so its score may be negative.
        for (BlockPos offset : getOffsetsToCheck())
            if (!level.getFluidState(offset.offset(worldPosition)).isEmpty())
                score++;
        if (score != flowScore) {
            flowScore = score;
            updateGeneratedRotation();
            setChanged();
        }
    }

    public ItemInteractionResult applyMaterialIfValid(ItemStack stack) {
        // Always passes here; Create's wheel takes wood to change its look.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public float getGeneratedSpeed() {
        BlockStressValues.GeneratedRpm rpm = BlockStressValues.getGeneratedRPM(getBlockState().getBlock());
        return flowScore == 0 || rpm == null ? 0 : rpm.value();
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (level != null && !level.isClientSide)
            determineAndApplyFlowScore();
    }
}
