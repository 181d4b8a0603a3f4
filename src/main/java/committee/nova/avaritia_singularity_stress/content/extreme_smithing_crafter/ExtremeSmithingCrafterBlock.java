/*
 * Reuses the extreme mechanical crafter block with one change: getBlockEntityType returns the
 * EXTREME_SMITHING_CRAFTER registration, so everything else comes from the parent block.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_smithing_crafter;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ExtremeSmithingCrafterBlock extends ExtremeMechanicalCrafterBlock {

	public ExtremeSmithingCrafterBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntityType<? extends ExtremeMechanicalCrafterBlockEntity> getBlockEntityType() {
		return ModBlockEntities.EXTREME_SMITHING_CRAFTER.get();
	}
}
