/*
 * Block for a kinetic bridge that is either a sender or a receiver, fixed by the output flag given
 * to its constructor. The flag picks which block entity type the block creates. The block turns on
 * the axis of its FACING direction and has a shaft only on that face. When a player places it, the
 * server records that player as the block entity's owner. An empty-handed use opens the bridge's
 * config menu unless the held-item check takes over.
 */
package committee.nova.avaritia_singularity_stress.content.wireless.stress_bridge;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import committee.nova.avaritia_singularity_stress.content.wireless.WirelessBlockInteractions;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 无线应力桥方块：OUTPUT=true 为输出端（发送），false 为接收端；只有 FACING 一面接轴。
 */
public class WirelessStressBridgeBlock extends DirectionalKineticBlock implements IBE<WirelessStressBridgeBlockEntity> {
    /**
     * Set once as the default state in the constructor and never changed afterwards.
     */
    public static final BooleanProperty OUTPUT = BooleanProperty.create("output");

    public WirelessStressBridgeBlock(BlockBehaviour.Properties properties, boolean output) {
        super(properties);
        // Each registered instance keeps its own default OUTPUT value. getBlockEntityType reads
        // this default, not the placed state.
        registerDefaultState(defaultBlockState().setValue(OUTPUT, output));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // OUTPUT is added to the builder before the parent adds its own properties, such as
        // FACING, so the state holds all of them.
        super.createBlockStateDefinition(builder.add(OUTPUT));
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // A bridge facing north or south turns about Z, one facing up or down about Y.
        return state.getValue(FACING).getAxis();
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the FACING face has a shaft; the opposite face on the same axis takes no shaft.
        return face == state.getValue(FACING);
    }

    @Override
    public Class<WirelessStressBridgeBlockEntity> getBlockEntityClass() {
        return WirelessStressBridgeBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends WirelessStressBridgeBlockEntity> getBlockEntityType() {
        // Reads the default state, so the type follows the constructor's flag whatever state is
        // placed.
        return defaultBlockState().getValue(OUTPUT)
                ? ModBlockEntities.WIRELESS_STRESS_BRIDGE_SENDER.get()
                : ModBlockEntities.WIRELESS_STRESS_BRIDGE_RECEIVER.get();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Runs on the server only. The placer must be a player, and the block entity at pos must
        // already be a bridge; otherwise no owner is set.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof WirelessStressBridgeBlockEntity bridge) {
            bridge.setOwner(player.getUUID());
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Any held item, or a player for whom deferToHeldItem is true, falls through to the
        // default interaction.
        if (!stack.isEmpty() || WirelessBlockInteractions.deferToHeldItem(player)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Without a bridge block entity there is no menu to open.
        if (!(level.getBlockEntity(pos) instanceof WirelessStressBridgeBlockEntity bridge)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        bridge.openConfigMenu(player);
        // Gives success on the client and consume on the server.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
