// Stand-in for Minecraft: the client's level; in-process it shows the integrated server's level
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    /**
     * Every read is passed to this level, unlike Minecraft, whose client level keeps its own copy
     * filled from server packets.
     */
    private final Level shown;

    public ClientLevel(Level shown) {
        super(true);
        this.shown = shown;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return shown.getRecipeManager();
    }

    @Override
    public RegistryAccess registryAccess() {
        return shown.registryAccess();
    }

    @Override
    public long getGameTime() {
        return shown.getGameTime();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return shown.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return shown.getBlockEntity(pos);
    }
}
