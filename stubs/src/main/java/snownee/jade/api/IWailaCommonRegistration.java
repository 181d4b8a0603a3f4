// Stand-in for Jade: keeps the server data providers, by block entity class
package snownee.jade.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Only records data providers by block entity class; in Jade this is an interface with many more
 * registration methods.
 */
public class IWailaCommonRegistration {
    private final Map<Class<? extends BlockEntity>, List<IServerDataProvider<BlockAccessor>>> blockDataProviders = new LinkedHashMap<>();

    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> blockEntityClass) {
        blockDataProviders.computeIfAbsent(blockEntityClass, c -> new ArrayList<>()).add(provider);
    }

    public Map<Class<? extends BlockEntity>, List<IServerDataProvider<BlockAccessor>>> getBlockDataProviders() {
        return blockDataProviders;
    }
}
