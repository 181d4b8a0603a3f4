// Stand-in for Create: creative crate block entity with its filter
package com.simibubi.create.content.logistics.crate;

import java.util.List;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class CreativeCrateBlockEntity extends SmartBlockEntity {
    FilteringBehaviour filtering;

    public CreativeCrateBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // No item handler here; Create's crate also offers endless copies of the filtered item.
        filtering = new FilteringBehaviour(this, new ValueBoxTransform.Sided() {
            @Override
            protected Vec3 getSouthLocation() {
                return new Vec3(0.5, 13.5 / 16d, 1);
            }
        });
        behaviours.add(filtering);
    }
}
