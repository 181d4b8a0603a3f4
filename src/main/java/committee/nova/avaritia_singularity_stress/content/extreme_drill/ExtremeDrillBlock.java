package committee.nova.avaritia_singularity_stress.content.extreme_drill;

import com.simibubi.create.content.kinetics.drill.DrillBlock;
import com.simibubi.create.content.kinetics.drill.DrillBlockEntity;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Extreme Drill block. Behaviour is inherited from Create's drill; only the
 * {@linkplain ExtremeDrillBlockEntity block entity} differs.
 */
public class ExtremeDrillBlock extends DrillBlock {

    public ExtremeDrillBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends DrillBlockEntity> getBlockEntityType() {
        // Returning the mod's type makes the placed drill get an ExtremeDrillBlockEntity instead
        // of the inherited drill entity.
        return ModBlockEntities.EXTREME_DRILL.get();
    }
}
