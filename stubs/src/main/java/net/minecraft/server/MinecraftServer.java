// Stand-in for Minecraft: the integrated server with one overworld, ticked by the launcher until halted.
package net.minecraft.server;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final RegistryAccess registryAccess = RegistryAccess.BUILTIN;
    private final RecipeManager recipeManager = new RecipeManager(registryAccess);
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private volatile boolean running = true;
    private int tickCount;

    /** Loads the data (recipes) that the registered serializers read; make it after registration. */
    public MinecraftServer() { recipeManager.loadFromClassPath(); }

    public ServerLevel overworld() { return overworld; }
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public int getTickCount() { return tickCount; }
    public boolean isRunning() { return running; }
    public void halt(boolean waitForShutdown) { running = false; }

    /** One server tick: ServerTickEvent.Pre, each level between its LevelTickEvents, then ServerTickEvent.Post. */
    public void tick() {
        BooleanSupplier hasTimeLeft = () -> true;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, level));
            level.tick(hasTimeLeft);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    /** As /reload: reads recipes and tags again, then syncs the data to every player. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        recipeManager.loadFromClassPath();
        BuiltInRegistries.REGISTRY.forEach(Registry::resetTags);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
        return CompletableFuture.completedFuture(null);
    }
}
