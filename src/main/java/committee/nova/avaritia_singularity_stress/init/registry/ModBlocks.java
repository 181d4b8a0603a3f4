/*
 * Declares the mod's blocks as deferred entries. Each public Supplier field adds a registry path
 * and a factory lambda to the shared BLOCKS register, and the lambda builds the block only when
 * the block registry is populated, not when this class loads. The private helpers build property
 * presets that several lambdas share. Each helper call builds a fresh Properties, so no two blocks
 * hold the same builder. The static fields run their register calls in declaration order when the
 * class is first initialized, and calling the empty init method is one way to trigger that.
 */
package committee.nova.avaritia_singularity_stress.init.registry;

import committee.nova.avaritia_singularity_stress.content.blaze_cube_crafter.BlazeCubeCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_connector.ExtremeConnectorBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_drill.ExtremeDrillBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_smithing_crafter.ExtremeSmithingCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_water_wheel.ExtremeWaterWheelBlock;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorBlock;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor.KineticNeutronCompressorBlock;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelBlock;
import committee.nova.avaritia_singularity_stress.content.kinetics.link.BlazeCubeCasingBlock;
import committee.nova.avaritia_singularity_stress.content.kinetics.link.BlazeCubeEncasedCogwheelBlock;
import committee.nova.avaritia_singularity_stress.content.kinetics.link.BlazeCubeEncasedShaftBlock;
import committee.nova.avaritia_singularity_stress.content.kinetics.link.CrystalMatrixEncasedCogwheelBlock;
import committee.nova.avaritia_singularity_stress.content.kinetics.link.CrystalMatrixEncasedShaftBlock;
import committee.nova.avaritia_singularity_stress.content.singularity_rotation_speed_controller.SingularityRotationSpeedControllerBlock;
import committee.nova.avaritia_singularity_stress.content.singularity_stabilizer.SingularityStabilizerBlock;
import committee.nova.avaritia_singularity_stress.content.wireless.item_funnel.WirelessItemFunnelBlock;
import committee.nova.avaritia_singularity_stress.content.wireless.stress_bridge.WirelessStressBridgeBlock;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block registrations.
 */
public class ModBlocks {
    /**
     * The single register for the block registry in the avaritia_singularity_stress namespace.
     * Every field below adds to it, so each path passed to register must be unique within this
     * class.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "avaritia_singularity_stress");

    /**
     * Copies all iron block properties, then sets destroy time to 5 and explosion resistance to 6.
     * noOcclusion stops the block from hiding neighbouring faces. This exact chain is written out
     * again for each entry down to EXTREME_CRAFTING_TERMINAL, so editing one of them does not
     * change the others.
     */
    public static final Supplier<Block> EXTREME_MECHANICAL_CRAFTER = BLOCKS.register("extreme_mechanical_crafter",
            () -> new ExtremeMechanicalCrafterBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(5.0f, 6.0f).noOcclusion()));
    public static final Supplier<Block> EXTREME_SMITHING_CRAFTER = BLOCKS.register("extreme_smithing_crafter",
            () -> new ExtremeSmithingCrafterBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(5.0f, 6.0f).noOcclusion()));
    public static final Supplier<Block> BLAZE_CUBE_CRAFTER = BLOCKS.register("blaze_cube_crafter",
            () -> new BlazeCubeCrafterBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(5.0f, 6.0f).noOcclusion()));
    public static final Supplier<Block> EXTREME_DRILL = BLOCKS.register("extreme_drill",
            () -> new ExtremeDrillBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(5.0f, 6.0f).noOcclusion()));
    public static final Supplier<Block> EXTREME_WATER_WHEEL = BLOCKS.register("extreme_water_wheel",
            () -> new ExtremeWaterWheelBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(5.0f, 6.0f).noOcclusion()));
    public static final Supplier<Block> EXTREME_CONNECTOR = BLOCKS.register("extreme_connector",
            () -> new ExtremeConnectorBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(5.0f, 6.0f).noOcclusion()));
    public static final Supplier<Block> EXTREME_CRAFTING_TERMINAL = BLOCKS.register("extreme_crafting_terminal",
            () -> new ExtremeCraftingTerminalBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(5.0f, 6.0f).noOcclusion()));
    /**
     * Unlike its neighbours, this entry copies the gold block and adds no strength override or
     * noOcclusion. It keeps the gold block's own hardness and face culling.
     */
    public static final Supplier<Block> SINGULARITY_ROTATION_SPEED_CONTROLLER = BLOCKS.register("singularity_rotation_speed_controller",
            () -> new SingularityRotationSpeedControllerBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GOLD_BLOCK)));
    /**
     * Uses the same 4 and 8 strength and noOcclusion as machineProperties, but written inline, so
     * changes to that helper do not reach this block.
     */
    public static final Supplier<Block> SINGULARITY_STABILIZER = BLOCKS.register("singularity_stabilizer",
            () -> new SingularityStabilizerBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(4.0f, 8.0f).noOcclusion()));

    /**
     * Shared preset for the collector, compressor and wireless funnel entries: iron block copy,
     * destroy time 4, explosion resistance 8, no occlusion. Because it is a static method that the
     * lambdas call only when they run, fields above and below it can both use it.
     */
    private static BlockBehaviour.Properties machineProperties() {
        return BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(4.0f, 8.0f).noOcclusion();
    }

    /**
     * The four collector registrations build the same class with the same preset. Within this
     * class, only the registry path tells the tiers apart.
     */
    public static final Supplier<Block> KINETIC_NEUTRON_COLLECTOR = BLOCKS.register("kinetic_neutron_collector",
            () -> new KineticNeutronCollectorBlock(machineProperties()));
    public static final Supplier<Block> KINETIC_NEUTRON_COLLECTOR_DENSE = BLOCKS.register("dense_kinetic_neutron_collector",
            () -> new KineticNeutronCollectorBlock(machineProperties()));
    public static final Supplier<Block> KINETIC_NEUTRON_COLLECTOR_ELITE = BLOCKS.register("elite_kinetic_neutron_collector",
            () -> new KineticNeutronCollectorBlock(machineProperties()));
    public static final Supplier<Block> KINETIC_NEUTRON_COLLECTOR_ULTIMATE = BLOCKS.register("ultimate_kinetic_neutron_collector",
            () -> new KineticNeutronCollectorBlock(machineProperties()));
    /**
     * The four compressor tiers follow the same pattern: one class and one preset, with only the
     * path differing.
     */
    public static final Supplier<Block> KINETIC_NEUTRON_COMPRESSOR = BLOCKS.register("kinetic_neutron_compressor",
            () -> new KineticNeutronCompressorBlock(machineProperties()));
    public static final Supplier<Block> KINETIC_NEUTRON_COMPRESSOR_DENSE = BLOCKS.register("dense_kinetic_neutron_compressor",
            () -> new KineticNeutronCompressorBlock(machineProperties()));
    public static final Supplier<Block> KINETIC_NEUTRON_COMPRESSOR_ELITE = BLOCKS.register("elite_kinetic_neutron_compressor",
            () -> new KineticNeutronCompressorBlock(machineProperties()));
    public static final Supplier<Block> KINETIC_NEUTRON_COMPRESSOR_ULTIMATE = BLOCKS.register("ultimate_kinetic_neutron_compressor",
            () -> new KineticNeutronCompressorBlock(machineProperties()));

    public static final Supplier<Block> WIRELESS_ITEM_FUNNEL = BLOCKS.register("wireless_item_funnel",
            () -> new WirelessItemFunnelBlock(machineProperties()));
    /**
     * Sender and receiver are one block class. The sender passes true and the receiver passes
     * false. wirelessSolidProperties leaves out noOcclusion, so both cull neighbouring faces like
     * a full cube.
     */
    public static final Supplier<Block> WIRELESS_STRESS_BRIDGE_SENDER = BLOCKS.register("wireless_stress_bridge_sender",
            () -> new WirelessStressBridgeBlock(wirelessSolidProperties(), true));
    public static final Supplier<Block> WIRELESS_STRESS_BRIDGE_RECEIVER = BLOCKS.register("wireless_stress_bridge_receiver",
            () -> new WirelessStressBridgeBlock(wirelessSolidProperties(), false));
    /**
     * Starts from andesite rather than iron and uses destroy time 3 and explosion resistance 6.
     */
    public static final Supplier<Block> WARP_TUNNEL = BLOCKS.register("warp_tunnel",
            () -> new WarpTunnelBlock(tunnelProperties()));

    /**
     * Preset for encased shafts and cogwheels. It keeps the iron copy, sets the map colour to
     * METAL, drops occlusion, and uses forceSolidOff so the state does not report itself as solid.
     */
    private static BlockBehaviour.Properties encasedKineticProperties() {
        return BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).mapColor(MapColor.METAL).noOcclusion().forceSolidOff();
    }

    /**
     * The boolean is false for the plain cogwheel path and true for the large_cogwheel path. The
     * two Blaze Cube cogwheel entries below follow the same split.
     */
    public static final Supplier<Block> CRYSTAL_MATRIX_ENCASED_COGWHEEL = BLOCKS.register("crystal_matrix_encased_cogwheel",
            () -> new CrystalMatrixEncasedCogwheelBlock(encasedKineticProperties(), false));
    public static final Supplier<Block> CRYSTAL_MATRIX_ENCASED_LARGE_COGWHEEL = BLOCKS.register("crystal_matrix_encased_large_cogwheel",
            () -> new CrystalMatrixEncasedCogwheelBlock(encasedKineticProperties(), true));

    /**
     * A plain iron block copy with no strength or occlusion change, unlike the encased parts that
     * use it as a casing name.
     */
    public static final Supplier<Block> BLAZE_CUBE_CASING = BLOCKS.register("blaze_cube_casing",
            () -> new BlazeCubeCasingBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)));
    public static final Supplier<Block> BLAZE_CUBE_ENCASED_SHAFT = BLOCKS.register("blaze_cube_encased_shaft",
            () -> new BlazeCubeEncasedShaftBlock(encasedKineticProperties()));
    public static final Supplier<Block> BLAZE_CUBE_ENCASED_COGWHEEL = BLOCKS.register("blaze_cube_encased_cogwheel",
            () -> new BlazeCubeEncasedCogwheelBlock(encasedKineticProperties(), false));
    public static final Supplier<Block> BLAZE_CUBE_ENCASED_LARGE_COGWHEEL = BLOCKS.register("blaze_cube_encased_large_cogwheel",
            () -> new BlazeCubeEncasedCogwheelBlock(encasedKineticProperties(), true));
    /**
     * Repeats the chain of encasedKineticProperties inline instead of calling it, so edits to that
     * helper will not reach this entry.
     */
    public static final Supplier<Block> CRYSTAL_MATRIX_ENCASED_SHAFT = BLOCKS.register("crystal_matrix_encased_shaft",
            () -> new CrystalMatrixEncasedShaftBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .mapColor(MapColor.METAL)
                    .noOcclusion()
                    .forceSolidOff()));

    /**
     * Same strength as machineProperties, but occlusion is kept.
     */
    private static BlockBehaviour.Properties wirelessSolidProperties() {
        return BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(4.0f, 8.0f);
    }

    private static BlockBehaviour.Properties tunnelProperties() {
        return BlockBehaviour.Properties.ofFullCopy(Blocks.ANDESITE).strength(3.0f, 6.0f).noOcclusion();
    }

    /**
     * Empty on purpose. Calling it forces class initialization, which runs every register call
     * above before the register is used.
     */
    public static void init() {}
}
