// Stand-in for NeoForge: the providers NeoForge itself registers for vanilla blocks
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.Container;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class CapabilityHooks {
    private CapabilityHooks() {
    }

    /** Host: the launcher calls this after posting the event; a vanilla chest answers with its 27 slots. */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        event.registerBlock(Capabilities.ItemHandler.BLOCK,
                (level, pos, state, blockEntity, side) -> blockEntity instanceof Container container ? new InvWrapper(container) : null,
                Blocks.CHEST);
    }
}
