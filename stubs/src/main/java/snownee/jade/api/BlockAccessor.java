// Stand-in for Jade: the looked-at block (level, block entity and the server data tag)
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Holds just three fixed values; in Jade, BlockAccessor is an interface that also gives position,
 * player and more.
 */
public class BlockAccessor {
    private final Level level;
    private final BlockEntity blockEntity;
    private final CompoundTag serverData;

    public BlockAccessor(Level level, BlockEntity blockEntity, CompoundTag serverData) {
        this.level = level;
        this.blockEntity = blockEntity;
        this.serverData = serverData;
    }

    public Level getLevel() {
        return level;
    }

    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    public CompoundTag getServerData() {
        return serverData;
    }
}
