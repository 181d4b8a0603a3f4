/*
 * Static helpers that find extreme mechanical crafters in a world and decide whether two positions
 * belong to one connected group. isCrafter and canConnect test block types, getCrafter and
 * getInput fetch the block entity and its connected-input data, and areCraftersConnected combines
 * them to compare where each position's first stored offset points.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter;

import committee.nova.avaritia_singularity_stress.content.blaze_cube_crafter.BlazeCubeCrafterBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Extreme 机械合成通用静态工具。
 */
public final class ExtremeCrafterHelper {

    private ExtremeCrafterHelper() {
    }

    /**
     * 判断给定 BlockState 是否为 Extreme 机械合成台。
     */
    public static boolean isCrafter(final BlockState blockState) {
        return blockState != null && blockState.getBlock() instanceof ExtremeMechanicalCrafterBlock;
    }

    /**
     * 判断两个 BlockState 是否可以连接（都是合成台且同类型）。
     */
    public static boolean canConnect(final BlockState state1, final BlockState state2) {
        // Both must be crafters, and either both or neither may be BlazeCubeCrafterBlock, so a
        // blaze cube crafter never pairs with any other crafter.
        return isCrafter(state1) && isCrafter(state2)
                && (state1.getBlock() instanceof BlazeCubeCrafterBlock) == (state2.getBlock() instanceof BlazeCubeCrafterBlock);
    }

    /**
     * 从世界中获取 Extreme 机械合成台方块实体（若存在）。
     */
    public static ExtremeMechanicalCrafterBlockEntity getCrafter(
            final BlockAndTintGetter level,
            final BlockPos pos
    ) {
        if (level == null || pos == null) return null;
        final BlockEntity blockEntity = level.getBlockEntity(pos);
        // The pattern fails for null and for any other block entity type, so callers receive
        // either null or a crafter.
        if (!(blockEntity instanceof final ExtremeMechanicalCrafterBlockEntity crafter)) return null;
        return crafter;
    }

    /**
     * 获取 Extreme 机械合成台的输入连接处理器数据。
     */
    public static ExtremeConnectedInputHandler.ConnectedInput getInput(
            final BlockAndTintGetter level,
            final BlockPos pos
    ) {
        final ExtremeMechanicalCrafterBlockEntity crafter = getCrafter(level, pos);
        return crafter == null ? null : crafter.getInput();
    }

    /**
     * 判断两个方块位置是否已成功连接（偏移量相等）。
     */
    public static boolean areCraftersConnected(
            final BlockAndTintGetter level,
            final BlockPos pos1,
            final BlockPos pos2
    ) {
        // The block-state test runs first, so block entities are read only for a pair of
        // compatible crafters.
        if (!canConnect(level.getBlockState(pos1), level.getBlockState(pos2))) return false;

        final ExtremeConnectedInputHandler.ConnectedInput input1 = getInput(level, pos1);
        final ExtremeConnectedInputHandler.ConnectedInput input2 = getInput(level, pos2);

        if (input1 == null || input2 == null) return false;
        if (input1.getData().isEmpty() || input2.getData().isEmpty()) return false;

        try {
            // Two positions are connected when each, plus its own first offset, lands on the same
            // block. For example, (5,0,0)+(-1,0,0) and (4,0,0)+(0,0,0) both give (4,0,0).
            return pos1.offset(input1.getData().get(0)).equals(pos2.offset(input2.getData().get(0)));
        } catch (final IndexOutOfBoundsException ignored) {
            return false;
        }
    }
}
