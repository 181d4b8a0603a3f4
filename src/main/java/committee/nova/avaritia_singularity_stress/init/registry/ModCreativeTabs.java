/*
 * Registers one creative tab whose icon and item list refer to ModItems only inside lambdas. The
 * items are therefore read when the game builds the tab, not when this class loads.
 */
package committee.nova.avaritia_singularity_stress.init.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Creative tab registration.
 */
public class ModCreativeTabs {
    /**
     * Separate register for creative tabs in the same namespace as the blocks, so the tab id is
     * avaritia_singularity_stress:main.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB,
            "avaritia_singularity_stress");

    /**
     * The title is a translation key that needs a matching language entry. The icon is a supplier,
     * so the crafter item is fetched lazily. withTabsBefore places this tab after the spawn-egg
     * tab in the tab list.
     */
    public static final Supplier<CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.avaritia_singularity_stress"))
            .icon(() -> new ItemStack(ModItems.EXTREME_MECHANICAL_CRAFTER.get()))
            .displayItems((parameters, output) -> {
                // Items appear in the tab in the order they are accepted here. Each get() needs
                // its item to be registered by the time the tab contents are built.
                output.accept(ModItems.EXTREME_MECHANICAL_CRAFTER.get());
                output.accept(ModItems.EXTREME_SMITHING_CRAFTER.get());
                output.accept(ModItems.BLAZE_CUBE_CRAFTER.get());
                output.accept(ModItems.EXTREME_DRILL.get());
                output.accept(ModItems.EXTREME_WATER_WHEEL.get());
                output.accept(ModItems.EXTREME_CONNECTOR.get());
                output.accept(ModItems.EXTREME_CRAFTING_TERMINAL.get());
                output.accept(ModItems.NEUTRON_EXTENDO_GRIP.get());
                output.accept(ModItems.SINGULARITY_ROTATION_SPEED_CONTROLLER.get());
                output.accept(ModItems.SINGULARITY_STABILIZER.get());
                output.accept(ModItems.KINETIC_NEUTRON_COLLECTOR.get());
                output.accept(ModItems.KINETIC_NEUTRON_COLLECTOR_DENSE.get());
                output.accept(ModItems.KINETIC_NEUTRON_COLLECTOR_ELITE.get());
                output.accept(ModItems.KINETIC_NEUTRON_COLLECTOR_ULTIMATE.get());
                output.accept(ModItems.KINETIC_NEUTRON_COMPRESSOR.get());
                output.accept(ModItems.KINETIC_NEUTRON_COMPRESSOR_DENSE.get());
                output.accept(ModItems.KINETIC_NEUTRON_COMPRESSOR_ELITE.get());
                output.accept(ModItems.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE.get());
                output.accept(ModItems.WIRELESS_FREQUENCY_CARD.get());
                output.accept(ModItems.WIRELESS_ITEM_FUNNEL.get());
                output.accept(ModItems.WIRELESS_STRESS_BRIDGE_SENDER.get());
                output.accept(ModItems.WIRELESS_STRESS_BRIDGE_RECEIVER.get());
                output.accept(ModItems.WARP_TUNNEL.get());
                output.accept(ModItems.BLAZE_CUBE_CASING.get());
            })
            .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
            .build());

    /**
     * Empty. Calling it loads the class so MAIN is added to TABS.
     */
    public static void init() {}
}
