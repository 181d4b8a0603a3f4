// Stand-in for NeoForge: client-side item hooks (custom item renderer)
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** Host: the extensions the item hands over in its initializeClient, asked for once per item on the client. */
    static IClientItemExtensions of(Item item) {
        return Registered.BY_ITEM.computeIfAbsent(item, i -> {
            IClientItemExtensions[] given = {DEFAULT};
            i.initializeClient(extensions -> given[0] = extensions);
            return given[0];
        });
    }

    final class Registered {
        private static final Map<Item, IClientItemExtensions> BY_ITEM = new ConcurrentHashMap<>();

        private Registered() {}
    }
}
