// Stand-in for Create: a tunnel's block entity; sides are its open faces (along the belt, and towards side belts)
package com.simibubi.create.content.logistics.tunnel;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BeltTunnelBlockEntity extends SmartBlockEntity {
    /**
     * Never filled in this stub, while Create's tunnel adds a flap for open sides as it updates
     * connections.
     */
    public Map<Direction, LerpedFloat> flaps = new EnumMap<>(Direction.class);
    public Set<Direction> sides = EnumSet.noneOf(Direction.class);

    public BeltTunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void initialize() {
        super.initialize();
        updateTunnelConnections();
    }

    public void updateTunnelConnections() {
        sides.clear();
        if (level == null || !getBlockState().hasProperty(BeltTunnelBlock.HORIZONTAL_AXIS)) return;
        Direction.Axis axis = getBlockState().getValue(BeltTunnelBlock.HORIZONTAL_AXIS);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (d.getAxis() == axis || AllBlocks.BELT.has(level.getBlockState(worldPosition.below().relative(d))))
                sides.add(d);
        }
    }

    /** Moves a flap; flaps are drawing only. */
    public void flap(Direction side, boolean inward) {
    }
}
