/*
 * Registers the mod's six menu types in the avaritia_singularity_stress namespace. Each type is
 * built with IMenuTypeExtension.create, whose factory receives the window id, the player inventory
 * and a buffer. This lets the client-side menu be rebuilt from the extra data sent when the screen
 * opens. Nothing is created until the menu registry is filled, and the empty init() only forces
 * the class to load.
 */
package committee.nova.avaritia_singularity_stress.init.registry;

import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalMenu;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorMenu;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor.KineticNeutronCompressorMenu;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelConfigMenu;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfigMenu;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.FrequencyCardMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "avaritia_singularity_stress");

    /**
     * The first three types pass constructor references, so those menu classes take (id,
     * inventory, buffer) and resolve their own type. The last three use lambdas that pass the type
     * in explicitly.
     */
    public static final Supplier<MenuType<KineticNeutronCollectorMenu>> KINETIC_NEUTRON_COLLECTOR =
            MENUS.register("kinetic_neutron_collector",
                    () -> IMenuTypeExtension.create(KineticNeutronCollectorMenu::new));

    public static final Supplier<MenuType<KineticNeutronCompressorMenu>> KINETIC_NEUTRON_COMPRESSOR =
            MENUS.register("kinetic_neutron_compressor",
                    () -> IMenuTypeExtension.create(KineticNeutronCompressorMenu::new));

    public static final Supplier<MenuType<FrequencyCardMenu>> WIRELESS_FREQUENCY_CARD =
            MENUS.register("wireless_frequency_card",
                    () -> IMenuTypeExtension.create(FrequencyCardMenu::new));

    public static final Supplier<MenuType<WirelessConfigMenu>> WIRELESS_CONFIG =
            MENUS.register("wireless_config",
                    () -> IMenuTypeExtension.create((id, inv, buf) ->
                            new WirelessConfigMenu(ModMenus.WIRELESS_CONFIG.get(), id, inv, buf)));

    public static final Supplier<MenuType<WarpTunnelConfigMenu>> WARP_TUNNEL_CONFIG =
            MENUS.register("warp_tunnel_config",
                    () -> IMenuTypeExtension.create((id, inv, buf) ->
                            new WarpTunnelConfigMenu(ModMenus.WARP_TUNNEL_CONFIG.get(), id, inv, buf)));

    public static final Supplier<MenuType<ExtremeCraftingTerminalMenu>> EXTREME_CRAFTING_TERMINAL =
            MENUS.register("extreme_crafting_terminal",
                    () -> IMenuTypeExtension.create((id, inv, buf) ->
                            new ExtremeCraftingTerminalMenu(ModMenus.EXTREME_CRAFTING_TERMINAL.get(), id, inv, buf)));

    public static void init() {}
}
