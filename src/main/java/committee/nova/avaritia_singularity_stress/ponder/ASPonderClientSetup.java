/*
 * Registers this mod's hand-written Ponder plugin on the client during mod setup, using
 * enqueueWork so PonderIndex.addPlugin runs on the main thread rather than the parallel setup
 * worker.
 */
package committee.nova.avaritia_singularity_stress.ponder;

import net.createmod.ponder.foundation.PonderIndex;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "avaritia_singularity_stress", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ASPonderClientSetup {
    private ASPonderClientSetup() {
    }

    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        event.enqueueWork(() -> PonderIndex.addPlugin(ASPonderPlugin.INSTANCE));
    }
}
