// Stand-in for Ponder: changes to the scene's world
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldInstructions {
    void showSection(Selection selection, Direction fadeInDirection);

    ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInDirection);

    void setBlock(BlockPos pos, BlockState state, boolean spawnParticles);

    void setBlocks(Selection selection, BlockState state, boolean spawnParticles);

    void modifyBlocks(Selection selection, UnaryOperator<BlockState> stateFunc, boolean spawnParticles);

    <T extends BlockEntity> void modifyBlockEntityNBT(Selection selection, Class<T> beType, Consumer<CompoundTag> consumer, boolean reDrawBlocks);
}
