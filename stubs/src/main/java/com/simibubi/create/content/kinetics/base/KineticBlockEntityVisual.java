// Stand-in for Create: base of the Flywheel visuals of turning block entities (drawing does nothing)
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.InstancerProvider;
import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlockEntityVisual<T extends KineticBlockEntity> implements BlockEntityVisual<T> {
    protected final VisualizationContext visualizationContext;
    protected final T blockEntity;
    protected final BlockState blockState;
    protected final BlockPos pos;

    public KineticBlockEntityVisual(VisualizationContext ctx, T blockEntity, float partialTick) {
        this.visualizationContext = ctx;
        this.blockEntity = blockEntity;
        this.blockState = blockEntity.getBlockState();
        this.pos = blockEntity.getBlockPos();
    }

    protected InstancerProvider instancerProvider() {
        return visualizationContext.instancerProvider();
    }

    public BlockPos getVisualPosition() {
        return pos;
    }

    protected final Direction.Axis rotationAxis() {
        return blockState.getBlock() instanceof IRotate rotate ? rotate.getRotationAxis(blockState) : Direction.Axis.Y;
    }

    public void updateLight(float partialTick) {
    }

    /**
     * Sets no light here, unlike Create, which copies the block's light into each instance.
     */
    protected void relight(Instance... instances) {
    }

    protected abstract void _delete();
}
