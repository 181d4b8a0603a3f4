/*
 * Adds Create-style item descriptions to selected items on the client. Client setup queues
 * register on the main thread, and register attaches an ItemDescription.Modifier with the standard
 * palette to each item listed there, which is only the neutron extendo grip.
 */
package committee.nova.avaritia_singularity_stress.init.client;

import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "avaritia_singularity_stress", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModTooltips {

    private ModTooltips() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(ModTooltips::register);
    }

    private static void register() {
        attach(ModItems.NEUTRON_EXTENDO_GRIP.get());
        // 后续新物品加在这里
    }

    private static void attach(Item item) {
        // Skips items that already have a modifier, so an earlier registration for the item is
        // never overwritten.
        if (TooltipModifier.REGISTRY.get(item) != null) return;
        TooltipModifier.REGISTRY.register(item,
                new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE));
    }
}
