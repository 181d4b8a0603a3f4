package committee.nova.avaritia_singularity_stress.content.kinetics.link;

import com.simibubi.create.content.decoration.encasing.CasingBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Casing block for Blaze Cube encased shafts / cogwheels.
 * Holds no kinetic logic of its own.
 */
public class BlazeCubeCasingBlock extends CasingBlock {
    /**
     * Properties pass straight through; nothing is added beyond Create's CasingBlock.
     */
    public BlazeCubeCasingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
