// Stand-in for Jade: keeps the tooltip component providers, by block class
package snownee.jade.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;

/**
 * Only records providers by block class; in Jade this is an interface with many more registration
 * methods.
 */
public class IWailaClientRegistration {
    private final Map<Class<? extends Block>, List<IBlockComponentProvider>> blockComponents = new LinkedHashMap<>();

    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockComponents.computeIfAbsent(blockClass, c -> new ArrayList<>()).add(provider);
    }

    public Map<Class<? extends Block>, List<IBlockComponentProvider>> getBlockComponents() {
        return blockComponents;
    }
}
