/*
 * Encased cogwheel block for the Blaze Cube casing. It is the stock Create encased cogwheel, given
 * a casing supplier and a size flag. Its block entity type is swapped for one registered by this
 * mod that matches the size.
 */
package committee.nova.avaritia_singularity_stress.content.kinetics.link;

import com.simibubi.create.content.kinetics.simpleRelays.SimpleKineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.encased.EncasedCogwheelBlock;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Blaze Cube — Cogwheel / Large Cogwheel encased in the Blaze Cube casing.
 * Returns the Blaze Cube block entity type matching the cogwheel size.
 */
public class BlazeCubeEncasedCogwheelBlock extends EncasedCogwheelBlock {
    /**
     * Kept here because getBlockEntityType needs it to choose between the small and large
     * registered types.
     */
    private final boolean large;

    public BlazeCubeEncasedCogwheelBlock(BlockBehaviour.Properties properties, boolean large) {
        // The lambda defers the casing registry lookup until the supplier is called, not when this
        // block is built.
        super(properties, large, () -> ModBlocks.BLAZE_CUBE_CASING.get());
        this.large = large;
    }

    @Override
    public BlockEntityType<? extends SimpleKineticBlockEntity> getBlockEntityType() {
        return large ? ModBlockEntities.BLAZE_ENCASED_LARGE_COGWHEEL.get()
                : ModBlockEntities.BLAZE_ENCASED_COGWHEEL.get();
    }
}
