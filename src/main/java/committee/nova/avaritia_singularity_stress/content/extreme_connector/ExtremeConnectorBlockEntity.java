/*
 * Block entity of the connector. It stores no data and keeps no reference to a crafter; each call
 * works out the attached crafter afresh from the blocks currently around it.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_connector;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeCrafterHelper;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ExtremeConnectorBlockEntity extends BlockEntity {
    public ExtremeConnectorBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    public static ExtremeConnectorBlockEntity create(final BlockPos pos, final BlockState state) {
        return new ExtremeConnectorBlockEntity(ModBlockEntities.EXTREME_CONNECTOR.get(), pos, state);
    }

    @Nullable
    public ExtremeMechanicalCrafterBlockEntity attachedCrafter() {
        // Before the entity is placed in a level there are no neighbours to inspect.
        if (this.level == null) {
            return null;
        }
        final BlockPos crafterPos = ExtremeConnectorBlock.attachedCrafterPos(this.level, this.worldPosition);
        // Null when no neighbour passes the ExtremeConnectorBlock.attachedCrafterPos test;
        // otherwise whatever getCrafter yields for that position.
        return crafterPos == null ? null : ExtremeCrafterHelper.getCrafter(this.level, crafterPos);
    }
}
