// Stand-in for Minecraft: how a server player uses items and blocks and breaks blocks, with NeoForge's break event.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }
    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameModeForPlayer) return false;
        gameModeForPlayer = mode;
        return true;
    }
    public boolean isCreative() { return gameModeForPlayer == GameType.CREATIVE; }

    /** BreakEvent first (cancel keeps the block); then the block goes, dropping its items unless in creative. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState destroyed = block.playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        // Drops follow only the creative check in this stub; Minecraft also needs the correct tool
        // for drops and wears the held item.
        if (removed && !isCreative()) block.playerDestroy(level, player, pos, destroyed, be, player.getMainHandItem().copy());
        return removed;
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // No spectator or cooldown check in this stub, unlike Minecraft, which passes for
        // spectators and for items on cooldown.
        if (stack.isEmpty()) return InteractionResult.PASS;
        var result = stack.getItem().use(level, player, hand);
        if (result.getObject() != stack || result.getObject().getCount() != stack.getCount()) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /** The block's use with the item, then without (main hand), then the item's use on the block; sneaking with items skips the block. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        // No PlayerInteractEvent.RightClickBlock is posted and spectators are not handled apart in
        // this stub, unlike NeoForge's game mode.
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        ItemStack main = player.getMainHandItem(), off = player.getOffhandItem();
        boolean holding = !main.isEmpty() || !off.isEmpty();
        boolean bypass = player.isSecondaryUseActive() && holding
                && !(main.getItem().doesSneakBypassUse(main, level, pos, player) && off.getItem().doesSneakBypassUse(off, level, pos, player));
        if (!bypass) {
            ItemInteractionResult withItem = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (withItem.consumesAction()) return withItem.result();
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult without = state.useWithoutItem(level, player, hit);
                if (without.consumesAction()) return without;
            }
        }
        // Minecraft puts back the stack's count after this in creative; this stub does not, so
        // using the item on the block may use it up.
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
    }
}
