/*
 * Client-only mod-bus hooks for the generated scenes. One registers the attribution icon as a
 * standalone model so it is baked, and the other adds a GeneratedPonderPlugin to Ponder during
 * client setup.
 */
package committee.nova.avaritia_singularity_stress.ponder.generated;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = "avaritia_singularity_stress", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GeneratedPonderNeoForgeClient {
    private GeneratedPonderNeoForgeClient() {
    }

    @SubscribeEvent
    public static void onRegisterModels(final ModelEvent.RegisterAdditional event) {
        event.register(ModelResourceLocation.standalone(GeneratedPonderAttribution.iconModelLocation()));
    }

    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        // A fresh plugin instance is created here, and enqueueWork runs addPlugin on the main
        // thread.
        event.enqueueWork(() -> PonderIndex.addPlugin(new GeneratedPonderPlugin()));
    }
}
