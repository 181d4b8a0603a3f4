/*
 * Makes a funnel block that passes items to its wireless block entity instead of moving them
 * itself. Loose item entities that reach the open side and stacks clicked onto the front face go
 * to the block entity's absorbExternal or insertHeld, and an empty hand opens the wireless
 * configuration menu. Placing the block records the placing player as owner, and turning it into
 * belt form gives a brass belt funnel.
 */
package committee.nova.avaritia_singularity_stress.content.wireless.item_funnel;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.funnel.AbstractFunnelBlock;
import com.simibubi.create.content.logistics.funnel.BeltFunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;

import committee.nova.avaritia_singularity_stress.content.wireless.WirelessBlockInteractions;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfigMenu;
import committee.nova.avaritia_singularity_stress.init.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class WirelessItemFunnelBlock extends FunnelBlock {
    public WirelessItemFunnelBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public BlockState getEquivalentBeltFunnel(BlockGetter world, BlockPos pos, BlockState state) {
        // The belt form keeps only the facing and the POWERED flag; every other property of the
        // brass belt funnel stays at its default.
        Direction facing = getFacing(state);
        return AllBlocks.BRASS_BELT_FUNNEL.getDefaultState()
                .setValue(BeltFunnelBlock.HORIZONTAL_FACING, facing)
                .setValue(POWERED, state.getValue(POWERED));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Neighbour changes never reshape this block: only the water update runs, and the same
        // state comes back unchanged.
        updateWater(level, state, pos);
        return state;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return WirelessItemFunnelBlockEntity.create(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The owner is set only on the server and only for players, so any other placer leaves the
        // owner null, and that null goes into the wireless key.
        if (!level.isClientSide && placer instanceof Player player && level.getBlockEntity(pos) instanceof WirelessItemFunnelBlockEntity funnel) {
            funnel.setOwner(player.getUUID());
        }
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only server-side item entities in an unpowered funnel are handled.
        if (level.isClientSide || !(entity instanceof ItemEntity itemEntity) || state.getValue(POWERED)) {
            return;
        }
        if (!(level.getBlockEntity(pos) instanceof WirelessItemFunnelBlockEntity funnel)) {
            return;
        }
        Direction facing = AbstractFunnelBlock.getFunnelFacing(state);
        if (facing == null) {
            return;
        }
        // The opening sits a quarter block back from the centre, against the facing. Facing UP at
        // y=64, the centre is y=64.5 and the opening is y=64.25.
        Vec3 openPos = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(facing.getNormal()).scale(-0.25));
        Vec3 diff = entity.position().subtract(openPos);
        double projected = facing.getAxis().choose(diff.x, diff.y, diff.z);
        // This skips entities behind the opening. With facing UP, an item at y=64.1 projects to
        // -0.15 and is ignored, while one at y=64.4 projects to 0.15 and is absorbed. For a
        // negative facing the test flips, so a projection of zero or more is ignored.
        if ((projected < 0) == (facing.getAxisDirection() == Direction.AxisDirection.POSITIVE)) {
            return;
        }
        ItemStack before = itemEntity.getItem();
        ItemStack remainder = funnel.absorbExternal(before, false);
        // The entity is removed when all of it is taken, shrunk when some of it is, and left as it
        // is when nothing moved.
        if (remainder.isEmpty()) {
            itemEntity.discard();
        } else if (remainder.getCount() < before.getCount()) {
            itemEntity.setItem(remainder);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // When WirelessBlockInteractions says the held item takes precedence, the funnel steps
        // aside for the default interaction.
        if (WirelessBlockInteractions.deferToHeldItem(player)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!(level.getBlockEntity(pos) instanceof WirelessItemFunnelBlockEntity funnel)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (stack.isEmpty()) {
            if (!level.isClientSide) {
                // The position goes into the open buffer so that the client side of the menu can
                // find this block entity.
                player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new WirelessConfigMenu(ModMenus.WIRELESS_CONFIG.get(), id, inventory, funnel), Component.translatable("block.avaritia_singularity_stress.wireless_item_funnel")),
                        buffer -> buffer.writeBlockPos(pos));
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Held stacks go in only through the open face; clicks on any other face fall through.
        if (hitResult.getDirection() != AbstractFunnelBlock.getFunnelFacing(state)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (state.getValue(POWERED) || state.getValue(EXTRACTING)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client only reports success. The real insertion happens on the server.
        if (level.isClientSide) {
            return ItemInteractionResult.SUCCESS;
        }
        // A copy is passed so that absorption cannot change the held stack directly. The hand is
        // replaced only when the returned stack differs, meaning something was taken.
        ItemStack remainder = funnel.insertHeld(stack.copy());
        if (!ItemStack.matches(remainder, stack) || remainder.getCount() != stack.getCount()) {
            player.setItemInHand(hand, remainder);
        }
        return ItemInteractionResult.SUCCESS;
    }
}
