// Stand-in for Minecraft: a player on the server, with its game mode (which uses items and blocks and breaks blocks).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, BlockPos pos, float yRot) {
        super(level, pos, yRot);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public boolean setGameMode(GameType mode) { return gameMode.changeGameModeForPlayer(mode); }
    @Override public boolean isCreative() { return gameMode.isCreative(); }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
}
