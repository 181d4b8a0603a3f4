/*
 * Starts a fresh server through the shared fixture and checks startup wiring in one pass. It
 * checks that registry entries are bound, then checks the config count, one config value, network
 * payloads, menu screens and block-entity renderers, and finally ticks the server and stops it.
 */
package committee.nova.avaritia_singularity_stress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import committee.nova.avaritia_singularity_stress.content.extreme_drill.ExtremeDrillConfig;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModCreativeTabs;
import committee.nova.avaritia_singularity_stress.init.registry.ModExtremeRecipeTypes;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;
import committee.nova.avaritia_singularity_stress.init.registry.ModMenus;

import host.HostLauncher;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;

/** J1: the launcher loads the mod, binds every registry entry, and the server ticks and stops. */
class ModLoadTest {

    @Test
    void loadsBindsEveryEntryAndRunsTheServer() {
        MinecraftServer server = TestHost.newServer();
        for (DeferredRegister<?> register : new DeferredRegister<?>[] {ModBlocks.BLOCKS, ModItems.ITEMS,
                ModBlockEntities.BLOCK_ENTITIES, ModMenus.MENUS, ModCreativeTabs.TABS,
                ModExtremeRecipeTypes.TYPES, ModExtremeRecipeTypes.SERIALIZERS}) {
            // An empty register would let the binding loop below pass with nothing checked, so
            // each register must hold at least one entry.
            assertTrue(!register.getEntries().isEmpty());
            // The holder id is the failure message, so a failed assertion names the entry that was
            // not bound.
            for (DeferredHolder<?, ?> holder : register.getEntries()) assertTrue(holder.isBound(), holder.getId().toString());
        }
        assertEquals(3, HostLauncher.container.getConfigs().size());
        assertEquals(5, ExtremeDrillConfig.fortuneMultiplier());
        assertEquals(4, NetworkRegistry.getPayloadIds(true).size());
        ModMenus.MENUS.getEntries().forEach(menu ->
                assertTrue(MenuScreens.getScreenFactory(menu.get(), null, 0, null).isPresent(), menu.getId().toString()));
        assertTrue(!HostLauncher.renderers.getBlockEntityRenderers().isEmpty());
        TestHost.tick(5);
        // The fixture must not tick the fresh server before returning it, or this count would be
        // higher than five.
        assertEquals(5, server.getTickCount());
        HostLauncher.stopServer(server);
        // newServer compares this current-server value with its stored server to decide whether to
        // stop it, so stopping must clear it.
        assertNull(ServerLifecycleHooks.getCurrentServer());
    }
}
