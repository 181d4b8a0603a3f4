// Stand-in for Minecraft: the jigsaw block's block entity (holds nothing here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class JigsawBlockEntity extends BlockEntity {
    public JigsawBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.JIGSAW, pos, state); }
}
