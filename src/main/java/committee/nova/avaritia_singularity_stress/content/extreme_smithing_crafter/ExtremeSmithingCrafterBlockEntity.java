/*
 * Subclasses the extreme mechanical crafter block entity without adding any behaviour, so only its
 * registered type sets it apart.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_smithing_crafter;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ExtremeSmithingCrafterBlockEntity extends ExtremeMechanicalCrafterBlockEntity {

	public ExtremeSmithingCrafterBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	/**
	 * Factory taking just position and state; it fills in the EXTREME_SMITHING_CRAFTER type so
	 * callers don't have to supply it.
	 */
	public static ExtremeSmithingCrafterBlockEntity create(BlockPos pos, BlockState state) {
		return new ExtremeSmithingCrafterBlockEntity(ModBlockEntities.EXTREME_SMITHING_CRAFTER.get(), pos, state);
	}
}
