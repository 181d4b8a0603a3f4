/*
 * Declares the mod's item registry and registers one item per entry. Most entries are plain block
 * items wrapping a block from ModBlocks, and three use their own item classes: the extendo grip,
 * the frequency card and the warp tunnel. Each register call only stores a factory, and NeoForge
 * builds the items when it fills the item registry, once ITEMS has been attached to the mod event
 * bus. The static fields are suppliers that resolve to the built item only after that. init() does
 * nothing itself, but calling it loads this class and runs every register call in it.
 */
package committee.nova.avaritia_singularity_stress.init.registry;

import committee.nova.avaritia_singularity_stress.content.equipment.extendoGrip.NeutronExtendoGripItem;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelItem;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.WirelessFrequencyCardItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Every name registered below becomes an id in the avaritia_singularity_stress namespace, such
     * as avaritia_singularity_stress:extreme_drill, and registering the same name twice on this
     * register fails.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "avaritia_singularity_stress");

    /**
     * The block lookup sits inside the lambda, so ModBlocks.EXTREME_MECHANICAL_CRAFTER.get() runs
     * only when the item is built. NeoForge fills the block registry before the item registry, so
     * the block already exists at that point.
     */
    public static final Supplier<Item> EXTREME_MECHANICAL_CRAFTER = ITEMS.register("extreme_mechanical_crafter",
            () -> new BlockItem(ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), new Item.Properties()));

    public static final Supplier<Item> EXTREME_SMITHING_CRAFTER = ITEMS.register("extreme_smithing_crafter",
            () -> new BlockItem(ModBlocks.EXTREME_SMITHING_CRAFTER.get(), new Item.Properties()));

    public static final Supplier<Item> BLAZE_CUBE_CRAFTER = ITEMS.register("blaze_cube_crafter",
            () -> new BlockItem(ModBlocks.BLAZE_CUBE_CRAFTER.get(), new Item.Properties()));

    public static final Supplier<Item> EXTREME_DRILL = ITEMS.register("extreme_drill",
            () -> new BlockItem(ModBlocks.EXTREME_DRILL.get(), new Item.Properties()));

    public static final Supplier<Item> EXTREME_WATER_WHEEL = ITEMS.register("extreme_water_wheel",
            () -> new BlockItem(ModBlocks.EXTREME_WATER_WHEEL.get(), new Item.Properties()));

    public static final Supplier<Item> EXTREME_CONNECTOR = ITEMS.register("extreme_connector",
            () -> new BlockItem(ModBlocks.EXTREME_CONNECTOR.get(), new Item.Properties()));

    public static final Supplier<Item> EXTREME_CRAFTING_TERMINAL = ITEMS.register("extreme_crafting_terminal",
            () -> new BlockItem(ModBlocks.EXTREME_CRAFTING_TERMINAL.get(), new Item.Properties()));

    /**
     * Unlike the block items, the grip is a standalone item with EPIC rarity, which changes the
     * colour of its name in tooltips.
     */
    public static final Supplier<Item> NEUTRON_EXTENDO_GRIP = ITEMS.register("neutron_extendo_grip",
            () -> new NeutronExtendoGripItem(new Item.Properties().rarity(Rarity.EPIC)));

    public static final Supplier<Item> SINGULARITY_ROTATION_SPEED_CONTROLLER = ITEMS.register("singularity_rotation_speed_controller",
            () -> new BlockItem(ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get(), new Item.Properties()));

    /**
     * From here on most block items go through blockItem, which builds the same default-property
     * BlockItem as the inline registrations above. The name passed in is the item id, so a field
     * such as KINETIC_NEUTRON_COLLECTOR_DENSE gets the id dense_kinetic_neutron_collector.
     */
    public static final Supplier<Item> SINGULARITY_STABILIZER = blockItem("singularity_stabilizer",
            ModBlocks.SINGULARITY_STABILIZER);

    public static final Supplier<Item> KINETIC_NEUTRON_COLLECTOR = blockItem("kinetic_neutron_collector",
            ModBlocks.KINETIC_NEUTRON_COLLECTOR);
    public static final Supplier<Item> KINETIC_NEUTRON_COLLECTOR_DENSE = blockItem("dense_kinetic_neutron_collector",
            ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE);
    public static final Supplier<Item> KINETIC_NEUTRON_COLLECTOR_ELITE = blockItem("elite_kinetic_neutron_collector",
            ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE);
    public static final Supplier<Item> KINETIC_NEUTRON_COLLECTOR_ULTIMATE = blockItem("ultimate_kinetic_neutron_collector",
            ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE);

    public static final Supplier<Item> KINETIC_NEUTRON_COMPRESSOR = blockItem("kinetic_neutron_compressor",
            ModBlocks.KINETIC_NEUTRON_COMPRESSOR);
    public static final Supplier<Item> KINETIC_NEUTRON_COMPRESSOR_DENSE = blockItem("dense_kinetic_neutron_compressor",
            ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE);
    public static final Supplier<Item> KINETIC_NEUTRON_COMPRESSOR_ELITE = blockItem("elite_kinetic_neutron_compressor",
            ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE);
    public static final Supplier<Item> KINETIC_NEUTRON_COMPRESSOR_ULTIMATE = blockItem("ultimate_kinetic_neutron_compressor",
            ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE);

    /**
     * stacksTo(1) keeps each frequency card in a stack of its own.
     */
    public static final Supplier<Item> WIRELESS_FREQUENCY_CARD = ITEMS.register("wireless_frequency_card",
            () -> new WirelessFrequencyCardItem(new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> WIRELESS_ITEM_FUNNEL = blockItem("wireless_item_funnel",
            ModBlocks.WIRELESS_ITEM_FUNNEL);
    public static final Supplier<Item> WIRELESS_STRESS_BRIDGE_SENDER = blockItem("wireless_stress_bridge_sender",
            ModBlocks.WIRELESS_STRESS_BRIDGE_SENDER);
    public static final Supplier<Item> WIRELESS_STRESS_BRIDGE_RECEIVER = blockItem("wireless_stress_bridge_receiver",
            ModBlocks.WIRELESS_STRESS_BRIDGE_RECEIVER);

    public static final Supplier<Item> BLAZE_CUBE_CASING = blockItem("blaze_cube_casing",
            ModBlocks.BLAZE_CUBE_CASING);
    public static final Supplier<Item> BLAZE_CUBE_ENCASED_SHAFT = blockItem("blaze_cube_encased_shaft",
            ModBlocks.BLAZE_CUBE_ENCASED_SHAFT);
    public static final Supplier<Item> BLAZE_CUBE_ENCASED_COGWHEEL = blockItem("blaze_cube_encased_cogwheel",
            ModBlocks.BLAZE_CUBE_ENCASED_COGWHEEL);
    public static final Supplier<Item> BLAZE_CUBE_ENCASED_LARGE_COGWHEEL = blockItem("blaze_cube_encased_large_cogwheel",
            ModBlocks.BLAZE_CUBE_ENCASED_LARGE_COGWHEEL);
    public static final Supplier<Item> CRYSTAL_MATRIX_ENCASED_SHAFT = blockItem("crystal_matrix_encased_shaft",
            ModBlocks.CRYSTAL_MATRIX_ENCASED_SHAFT);
    public static final Supplier<Item> CRYSTAL_MATRIX_ENCASED_COGWHEEL = blockItem("crystal_matrix_encased_cogwheel",
            ModBlocks.CRYSTAL_MATRIX_ENCASED_COGWHEEL);
    public static final Supplier<Item> CRYSTAL_MATRIX_ENCASED_LARGE_COGWHEEL = blockItem("crystal_matrix_encased_large_cogwheel",
            ModBlocks.CRYSTAL_MATRIX_ENCASED_LARGE_COGWHEEL);

    /**
     * The warp tunnel uses its own item class, which is still handed the block from ModBlocks, so
     * it is registered inline rather than through blockItem.
     */
    public static final Supplier<Item> WARP_TUNNEL = ITEMS.register("warp_tunnel",
            () -> new WarpTunnelItem(ModBlocks.WARP_TUNNEL.get(), new Item.Properties()));

    /**
     * Takes the block supplier rather than the block and calls get() only inside the factory, so
     * the lookup waits until the item is built, after the block registry has been filled.
     */
    private static Supplier<Item> blockItem(String name, Supplier<Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Has no body. Calling it triggers class initialization, which runs every static register call
     * above.
     */
    public static void init() {}
}
