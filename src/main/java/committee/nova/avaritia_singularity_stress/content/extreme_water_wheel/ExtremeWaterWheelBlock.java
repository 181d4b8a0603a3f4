/*
 * A water wheel block that differs from its parent only in the block entity type it reports, so
 * the wheel's behaviour comes from the extreme water wheel block entity registered under that
 * type.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_water_wheel;

import com.simibubi.create.content.kinetics.waterwheel.WaterWheelBlock;
import com.simibubi.create.content.kinetics.waterwheel.WaterWheelBlockEntity;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ExtremeWaterWheelBlock extends WaterWheelBlock {
    public ExtremeWaterWheelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends WaterWheelBlockEntity> getBlockEntityType() {
        // The registry supplier is resolved on each call, so the type must already be registered
        // by the time the block asks for it.
        return ModBlockEntities.EXTREME_WATER_WHEEL.get();
    }
}
