// Stand-in for Create: a tunnel item that only places on a belt
package com.simibubi.create.content.logistics.tunnel;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BeltTunnelItem extends BlockItem {
    public BeltTunnelItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        return super.canPlace(context, state) && BeltTunnelBlock.isOnValidBelt(state, context.getLevel(), context.getClickedPos());
    }
}
