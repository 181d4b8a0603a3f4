// Stand-in for Create: a small or large cogwheel inside a casing
package com.simibubi.create.content.kinetics.simpleRelays.encased;

import java.util.function.Supplier;

import com.simibubi.create.content.decoration.encasing.EncasedBlock;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.content.kinetics.simpleRelays.SimpleKineticBlockEntity;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Create's encased cogwheel, this stub has no top or bottom shaft states.
 */
public abstract class EncasedCogwheelBlock extends RotatedPillarKineticBlock
        implements ICogWheel, IBE<SimpleKineticBlockEntity>, EncasedBlock {
    protected final boolean isLarge;
    private final Supplier<Block> casing;

    public EncasedCogwheelBlock(Properties properties, boolean large, Supplier<Block> casing) {
        super(properties);
        this.isLarge = large;
        this.casing = casing;
    }

    @Override
    public boolean isLargeCog() {
        return isLarge;
    }

    @Override
    public Block getCasing() {
        return casing.get();
    }

    @Override
    public Class<SimpleKineticBlockEntity> getBlockEntityClass() {
        return SimpleKineticBlockEntity.class;
    }

    /**
     * Abstract here, while Create picks the large or small encased cogwheel type by size.
     */
    @Override
    public abstract BlockEntityType<? extends SimpleKineticBlockEntity> getBlockEntityType();

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        IBE.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, isMoving);
    }
}
