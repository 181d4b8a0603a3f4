package committee.nova.avaritia_singularity_stress.warp;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.belt.BeltBlock;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** What a player and a belt do around warp tunnels. */
final class WarpRig {
    private WarpRig() {}

    static void belt(BlockPos pos, Direction facing) {
        TestHost.level().setBlock(pos, AllBlocks.BELT.getDefaultState().setValue(BeltBlock.HORIZONTAL_FACING, facing), 3);
    }

    static InteractionResult use(ServerPlayer player, ItemStack held, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).relative(face, 0.5), face, pos, false);
        return player.gameMode.useItemOn(player, TestHost.level(), held, InteractionHand.MAIN_HAND, hit);
    }

    /** A belt facing {@code facing} at pos.below(), and a warp tunnel placed on it with the item, initialized. */
    static WarpTunnelBlockEntity tunnel(ServerPlayer player, BlockPos pos, Direction facing) {
        belt(pos.below(), facing);
        use(player, new ItemStack(ModItems.WARP_TUNNEL.get()), pos.below(), Direction.UP);
        TestHost.tick(1);
        return (WarpTunnelBlockEntity) TestHost.level().getBlockEntity(pos);
    }

    static void wrench(ServerPlayer player, BlockPos pos, Direction face) {
        player.setShiftKeyDown(false);
        use(player, AllItems.WRENCH.asStack(), pos, face);
    }

    /** Links two faces with the wrench, as a player does. */
    static void link(ServerPlayer player, BlockPos a, Direction faceA, BlockPos b, Direction faceB) {
        wrench(player, a, faceA);
        wrench(player, b, faceB);
    }

    /** The belt's part: hands the stack to the tunnel when the tunnel takes items. */
    static boolean feed(WarpTunnelBlockEntity tunnel, Direction from, ItemStack stack) {
        if (!tunnel.canInsert(from, stack)) return false;
        tunnel.setStackToDistribute(stack, from);
        return true;
    }
}
