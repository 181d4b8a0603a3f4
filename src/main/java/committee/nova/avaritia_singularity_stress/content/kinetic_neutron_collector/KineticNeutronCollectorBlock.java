/*
 * Defines a horizontally facing Create kinetic block whose rotation axis follows its facing and
 * which takes a shaft on one face only. A right click with an empty hand opens the block entity's
 * menu on the server and puts the block position into the open request. When the block is broken
 * or replaced by a different block, the block entity's inventory is dropped before the superclass
 * removal runs. The static inventory-dropping helper is public and is reused by the compressor
 * block.
 */
package committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * 动能中子收集器方块；四个档位共用本类，方块实体按方块读出档位。轴从背面接入。
 */
public class KineticNeutronCollectorBlock extends HorizontalKineticBlock implements IBE<KineticNeutronCollectorBlockEntity> {

    public KineticNeutronCollectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // Facing north or south gives axis Z, and east or west gives X, so the shaft line always
        // runs front to back.
        return state.getValue(HORIZONTAL_FACING).getAxis();
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the back face connects: a block facing north takes its shaft from the south.
        return face == state.getValue(HORIZONTAL_FACING).getOpposite();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Menu work happens only on the server; the client just falls through to the success
        // result below.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof KineticNeutronCollectorBlockEntity collector) {
            // The block position goes into the extra data sent with the open request.
            player.openMenu(collector, buf -> buf.writeBlockPos(pos));
        }
        // Both sides report success (SUCCESS on the client, CONSUME on the server), so the click
        // counts as handled.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change of this same block, such as a facing or kinetic property update, keeps
        // the inventory. The drop runs before super.onRemove so the block entity can still be
        // looked up.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof KineticNeutronCollectorBlockEntity collector) {
            dropInventory(level, pos, collector.getInventory());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    public static void dropInventory(Level level, BlockPos pos, IItemHandler inventory) {
        // Walks every slot of the handler in index order and spills each stack into the world at
        // the block's integer coordinates.
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), inventory.getStackInSlot(slot));
        }
    }

    @Override
    public Class<KineticNeutronCollectorBlockEntity> getBlockEntityClass() {
        return KineticNeutronCollectorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends KineticNeutronCollectorBlockEntity> getBlockEntityType() {
        // The type is read from the registry supplier, so it resolves only after registration has
        // run.
        return ModBlockEntities.KINETIC_NEUTRON_COLLECTOR.get();
    }
}
