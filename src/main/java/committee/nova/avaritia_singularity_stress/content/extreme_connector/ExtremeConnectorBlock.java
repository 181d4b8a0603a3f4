/*
 * Block that sits beside an extreme mechanical crafter and links it into a terminal's connector
 * network. It carries a six-way FACING value. On placement it faces away from the clicked face,
 * unless a horizontal neighbour is a crafter facing the direction from this block to it, in which
 * case it faces that crafter. attachedCrafterPos applies the same crafter test without reading
 * FACING, so whether a crafter is attached depends only on the neighbouring blocks.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_connector;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeCrafterHelper;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class ExtremeConnectorBlock extends DirectionalBlock implements IBE<ExtremeConnectorBlockEntity> {
    public ExtremeConnectorBlock(final BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<ExtremeConnectorBlock> codec() {
        return simpleCodec(ExtremeConnectorBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        // Start from the clicked face turned round, so the block faces into the block it was
        // placed against; for example, clicking the top of a block gives DOWN.
        BlockState state = this.defaultBlockState().setValue(FACING, context.getClickedFace().getOpposite());
        final BlockPos pos = context.getClickedPos();
        // A qualifying crafter overrides that start. When several neighbours qualify, the first
        // one in the horizontal plane's fixed order wins.
        for (final Direction dir : Direction.Plane.HORIZONTAL) {
            final BlockState adjacent = context.getLevel().getBlockState(pos.relative(dir));
            // A crafter counts only when its horizontal facing equals the direction from this
            // connector to it, for example a crafter to the east that faces EAST.
            if (ExtremeCrafterHelper.isCrafter(adjacent)
                    && adjacent.getValue(HorizontalKineticBlock.HORIZONTAL_FACING) == dir) {
                state = state.setValue(FACING, dir);
                break;
            }
        }
        return state;
    }

    @Override
    protected BlockState rotate(final BlockState state, final Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(final BlockState state, final Mirror mirror) {
        // Mirroring is expressed as the rotation the mirror implies for the current facing, then
        // applied through rotate.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    /**
     * The position of a horizontally adjacent crafter whose facing matches the direction towards it,
     * or null if there is none.
     */
    @SuppressWarnings("DataFlowIssue")
    public static BlockPos attachedCrafterPos(final Level level, final BlockPos pos) {
        // Uses the same neighbour rule and order as getStateForPlacement but ignores FACING, so a
        // connector whose FACING points elsewhere still finds the crafter; the first match is
        // returned.
        for (final Direction dir : Direction.Plane.HORIZONTAL) {
            final BlockPos crafterPos = pos.relative(dir);
            final BlockState state = level.getBlockState(crafterPos);
            if (ExtremeCrafterHelper.isCrafter(state)
                    && state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING) == dir) {
                return crafterPos;
            }
        }
        return null;
    }

    @Override
    public Class<ExtremeConnectorBlockEntity> getBlockEntityClass() {
        return ExtremeConnectorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ExtremeConnectorBlockEntity> getBlockEntityType() {
        return ModBlockEntities.EXTREME_CONNECTOR.get();
    }
}
