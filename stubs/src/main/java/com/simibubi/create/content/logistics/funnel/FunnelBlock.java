// Stand-in for Create: a funnel facing any direction; extracting unless placed sneaking, a wrench flips it
package com.simibubi.create.content.logistics.funnel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class FunnelBlock extends AbstractFunnelBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty EXTRACTING = BooleanProperty.create("extracting");
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public FunnelBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(EXTRACTING, false).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, EXTRACTING, WATERLOGGED);
        super.createBlockStateDefinition(builder);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Leaves WATERLOGGED false even when placed in water; Create's funnel takes it from the
        // fluid at that spot.
        return defaultBlockState().setValue(FACING, context.getClickedFace())
                .setValue(EXTRACTING, !context.isSecondaryUseActive());
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        context.getLevel().setBlock(context.getClickedPos(), state.cycle(EXTRACTING), 3);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected Direction getFacing(BlockState state) {
        return state.getValue(FACING);
    }

    public abstract BlockState getEquivalentBeltFunnel(BlockGetter world, BlockPos pos, BlockState state);

    /** Fluid ticks are not simulated. */
    public void updateWater(LevelAccessor level, BlockState state, BlockPos pos) {
    }
}
