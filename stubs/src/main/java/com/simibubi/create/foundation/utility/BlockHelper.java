// Stand-in for Create: block helpers; a broken block drops itself as an item
package com.simibubi.create.foundation.utility;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockHelper {
    public static void destroyBlockAs(Level world, BlockPos pos, @Nullable Player player, ItemStack usedTool, float effectChance,
                                      Consumer<ItemStack> droppedItemCallback) {
        BlockState state = world.getBlockState(pos);
        if (state.isAir()) return;
        if (!world.isClientSide) {
            // Drops the block's own item, ignoring the tool and loot table, where Create uses the
            // block's real drops.
            ItemStack drop = new ItemStack(state.getBlock().asItem());
            if (!drop.isEmpty()) droppedItemCallback.accept(drop);
        }
        world.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public static boolean hasBlockSolidSide(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return !state.isAir() && state.isFaceSturdy(level, pos, direction);
    }
}
