/*
 * Declares every block entity type for the avaritia_singularity_stress namespace through one
 * NeoForge deferred register. Each entry pairs a factory that builds the block entity with the
 * blocks it may sit on. The blocks are fetched through ModBlocks suppliers inside the lambdas, so
 * they are resolved only when the register actually creates the entry, after blocks exist.
 * BLOCK_ENTITIES has to be attached to the mod event bus for any of these suppliers to hold a
 * value. Before then, their get() calls have nothing to return.
 */
package committee.nova.avaritia_singularity_stress.init.registry;

import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.SimpleKineticBlockEntity;

import committee.nova.avaritia_singularity_stress.content.blaze_cube_crafter.BlazeCubeCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_connector.ExtremeConnectorBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_drill.ExtremeDrillBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_smithing_crafter.ExtremeSmithingCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_water_wheel.ExtremeWaterWheelBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor.KineticNeutronCompressorBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelBlockEntity;
import committee.nova.avaritia_singularity_stress.content.singularity_rotation_speed_controller.SingularityRotationSpeedControllerBlockEntity;
import committee.nova.avaritia_singularity_stress.content.singularity_stabilizer.SingularityStabilizerBlockEntity;
import committee.nova.avaritia_singularity_stress.content.wireless.item_funnel.WirelessItemFunnelBlockEntity;
import committee.nova.avaritia_singularity_stress.content.wireless.stress_bridge.WirelessStressBridgeBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static registration state. Other code reaches each type through its Supplier field
 * rather than keeping the type itself.
 */
public class ModBlockEntities {

    /**
     * Entries are only queued here. Each name becomes a namespaced id, so "extreme_drill" is saved
     * and looked up as avaritia_singularity_stress:extreme_drill. Changing a string therefore
     * changes the id written into saved chunks.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "avaritia_singularity_stress");

    /**
     * Builder.of takes the constructor-like factory and the allowed blocks. build(null) passes no
     * data-fixer type, so no data fixing is applied to this block entity's saved data.
     */
    public static final Supplier<BlockEntityType<ExtremeMechanicalCrafterBlockEntity>> EXTREME_MECHANICAL_CRAFTER = BLOCK_ENTITIES.register(
            "extreme_mechanical_crafter",
            () -> BlockEntityType.Builder.of(ExtremeMechanicalCrafterBlockEntity::create,
            ModBlocks.EXTREME_MECHANICAL_CRAFTER.get()).build(null));

    public static final Supplier<BlockEntityType<ExtremeSmithingCrafterBlockEntity>> EXTREME_SMITHING_CRAFTER = BLOCK_ENTITIES.register(
            "extreme_smithing_crafter",
            () -> BlockEntityType.Builder.of(ExtremeSmithingCrafterBlockEntity::create,
                    ModBlocks.EXTREME_SMITHING_CRAFTER.get()).build(null));

    public static final Supplier<BlockEntityType<BlazeCubeCrafterBlockEntity>> BLAZE_CUBE_CRAFTER = BLOCK_ENTITIES.register(
            "blaze_cube_crafter",
            () -> BlockEntityType.Builder.of(BlazeCubeCrafterBlockEntity::create,
                    ModBlocks.BLAZE_CUBE_CRAFTER.get()).build(null));

    /**
     * Same pattern as the entries above: one mod class, one block, and a create factory supplied
     * by that class.
     */
    public static final Supplier<BlockEntityType<ExtremeDrillBlockEntity>> EXTREME_DRILL = BLOCK_ENTITIES.register(
            "extreme_drill",
            () -> BlockEntityType.Builder.of(ExtremeDrillBlockEntity::create,
                    ModBlocks.EXTREME_DRILL.get()).build(null));

    public static final Supplier<BlockEntityType<ExtremeWaterWheelBlockEntity>> EXTREME_WATER_WHEEL = BLOCK_ENTITIES.register(
            "extreme_water_wheel",
            () -> BlockEntityType.Builder.of(ExtremeWaterWheelBlockEntity::create,
                    ModBlocks.EXTREME_WATER_WHEEL.get()).build(null));

    public static final Supplier<BlockEntityType<ExtremeConnectorBlockEntity>> EXTREME_CONNECTOR = BLOCK_ENTITIES.register(
            "extreme_connector",
            () -> BlockEntityType.Builder.of(ExtremeConnectorBlockEntity::create,
                    ModBlocks.EXTREME_CONNECTOR.get()).build(null));

    public static final Supplier<BlockEntityType<ExtremeCraftingTerminalBlockEntity>> EXTREME_CRAFTING_TERMINAL = BLOCK_ENTITIES.register(
            "extreme_crafting_terminal",
            () -> BlockEntityType.Builder.of(ExtremeCraftingTerminalBlockEntity::create,
                    ModBlocks.EXTREME_CRAFTING_TERMINAL.get()).build(null));
    /**
     * Registered the same way as its neighbours. It is bound only to its single controller block.
     */
    public static final Supplier<BlockEntityType<SingularityRotationSpeedControllerBlockEntity>> SINGULARITY_ROTATION_SPEED_CONTROLLER = BLOCK_ENTITIES.register(
            "singularity_rotation_speed_controller",
            () -> BlockEntityType.Builder.of(SingularityRotationSpeedControllerBlockEntity::create,
                    ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get()).build(null));

    public static final Supplier<BlockEntityType<SingularityStabilizerBlockEntity>> SINGULARITY_STABILIZER = BLOCK_ENTITIES.register(
            "singularity_stabilizer",
            () -> BlockEntityType.Builder.of(SingularityStabilizerBlockEntity::create,
                    ModBlocks.SINGULARITY_STABILIZER.get()).build(null));

    /**
     * One type serves four tiered collector blocks. The same KineticNeutronCollectorBlockEntity
     * class is therefore created whichever tier is placed. Adding a fifth tier needs its block
     * listed here, or a block entity of this type will not be valid on it.
     */
    public static final Supplier<BlockEntityType<KineticNeutronCollectorBlockEntity>> KINETIC_NEUTRON_COLLECTOR = BLOCK_ENTITIES.register(
            "kinetic_neutron_collector",
            () -> BlockEntityType.Builder.of(KineticNeutronCollectorBlockEntity::create,
                    ModBlocks.KINETIC_NEUTRON_COLLECTOR.get(),
                    ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE.get(),
                    ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE.get(),
                    ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE.get()).build(null));

    /**
     * Like the collector, all four compressor tiers share a single type and class. Any per-tier
     * behaviour has to come from the block or state, not from the type.
     */
    public static final Supplier<BlockEntityType<KineticNeutronCompressorBlockEntity>> KINETIC_NEUTRON_COMPRESSOR = BLOCK_ENTITIES.register(
            "kinetic_neutron_compressor",
            () -> BlockEntityType.Builder.of(KineticNeutronCompressorBlockEntity::create,
                    ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get(),
                    ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE.get(),
                    ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE.get(),
                    ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE.get()).build(null));

    /**
     * The wireless funnel has its own type and block. Its factory is the create method on its
     * block entity class.
     */
    public static final Supplier<BlockEntityType<WirelessItemFunnelBlockEntity>> WIRELESS_ITEM_FUNNEL = BLOCK_ENTITIES.register(
            "wireless_item_funnel",
            () -> BlockEntityType.Builder.of(WirelessItemFunnelBlockEntity::create,
                    ModBlocks.WIRELESS_ITEM_FUNNEL.get()).build(null));

    /**
     * The warp tunnel gets a dedicated type bound only to its own block.
     */
    public static final Supplier<BlockEntityType<WarpTunnelBlockEntity>> WARP_TUNNEL = BLOCK_ENTITIES.register(
            "warp_tunnel",
            () -> BlockEntityType.Builder.of(WarpTunnelBlockEntity::create,
                    ModBlocks.WARP_TUNNEL.get()).build(null));

    /**
     * This reuses Create's BracketedKineticBlockEntity directly, so the factory must hand it this
     * type. The lambda refers to its own field by qualified name because a simple-name
     * self-reference inside the initializer would not compile. It is safe only because the lambda
     * runs later, when a block entity is created, after the field has been assigned.
     */
    public static final Supplier<BlockEntityType<BracketedKineticBlockEntity>> CRYSTAL_ENCASED_SHAFT = BLOCK_ENTITIES.register(
            "crystal_matrix_encased_shaft",
            () -> BlockEntityType.Builder.of((pos, state) -> new BracketedKineticBlockEntity(ModBlockEntities.CRYSTAL_ENCASED_SHAFT.get(), pos, state),
                    ModBlocks.CRYSTAL_MATRIX_ENCASED_SHAFT.get()).build(null));

    /**
     * Same self-referencing factory as the crystal shaft, bound to the blaze cube shaft block
     * instead.
     */
    public static final Supplier<BlockEntityType<BracketedKineticBlockEntity>> BLAZE_CUBE_ENCASED_SHAFT = BLOCK_ENTITIES.register(
            "blaze_cube_encased_shaft",
            () -> BlockEntityType.Builder.of((pos, state) -> new BracketedKineticBlockEntity(ModBlockEntities.BLAZE_CUBE_ENCASED_SHAFT.get(), pos, state),
                    ModBlocks.BLAZE_CUBE_ENCASED_SHAFT.get()).build(null));

    /**
     * The field name and the registry name differ ("blaze_cube_encased_cogwheel"). The string is
     * the persisted id. It uses Create's plain SimpleKineticBlockEntity with the same deferred
     * self-reference as the shafts.
     */
    public static final Supplier<BlockEntityType<SimpleKineticBlockEntity>> BLAZE_ENCASED_COGWHEEL = BLOCK_ENTITIES.register(
            "blaze_cube_encased_cogwheel",
            () -> BlockEntityType.Builder.of((pos, state) -> new SimpleKineticBlockEntity(ModBlockEntities.BLAZE_ENCASED_COGWHEEL.get(), pos, state),
                    ModBlocks.BLAZE_CUBE_ENCASED_COGWHEEL.get()).build(null));

    /**
     * Large cogwheels get a type separate from the small one, although both build
     * SimpleKineticBlockEntity. Each type accepts only its own block.
     */
    public static final Supplier<BlockEntityType<SimpleKineticBlockEntity>> BLAZE_ENCASED_LARGE_COGWHEEL = BLOCK_ENTITIES.register(
            "blaze_cube_encased_large_cogwheel",
            () -> BlockEntityType.Builder.of((pos, state) -> new SimpleKineticBlockEntity(ModBlockEntities.BLAZE_ENCASED_LARGE_COGWHEEL.get(), pos, state),
                    ModBlocks.BLAZE_CUBE_ENCASED_LARGE_COGWHEEL.get()).build(null));

    /**
     * Crystal matrix counterpart of the blaze cogwheel. Its field name again differs from its id
     * "crystal_matrix_encased_cogwheel".
     */
    public static final Supplier<BlockEntityType<SimpleKineticBlockEntity>> CRYSTAL_ENCASED_COGWHEEL = BLOCK_ENTITIES.register(
            "crystal_matrix_encased_cogwheel",
            () -> BlockEntityType.Builder.of((pos, state) -> new SimpleKineticBlockEntity(ModBlockEntities.CRYSTAL_ENCASED_COGWHEEL.get(), pos, state),
                    ModBlocks.CRYSTAL_MATRIX_ENCASED_COGWHEEL.get()).build(null));

    /**
     * Crystal matrix large cogwheel, registered the same way as the others with its own type and
     * block.
     */
    public static final Supplier<BlockEntityType<SimpleKineticBlockEntity>> CRYSTAL_ENCASED_LARGE_COGWHEEL = BLOCK_ENTITIES.register(
            "crystal_matrix_encased_large_cogwheel",
            () -> BlockEntityType.Builder.of((pos, state) -> new SimpleKineticBlockEntity(ModBlockEntities.CRYSTAL_ENCASED_LARGE_COGWHEEL.get(), pos, state),
                    ModBlocks.CRYSTAL_MATRIX_ENCASED_LARGE_COGWHEEL.get()).build(null));

    /**
     * Sender and receiver are two distinct type ids built by one class and one factory. Each is
     * valid only on its own block, so a block entity's type separates the two roles even though
     * the class is shared.
     */
    public static final Supplier<BlockEntityType<WirelessStressBridgeBlockEntity>> WIRELESS_STRESS_BRIDGE_SENDER = BLOCK_ENTITIES.register("wireless_stress_bridge_sender", () -> BlockEntityType.Builder.of(WirelessStressBridgeBlockEntity::create, ModBlocks.WIRELESS_STRESS_BRIDGE_SENDER.get()).build(null));
    /**
     * Mirrors the sender entry. It uses the receiver id and the receiver block.
     */
    public static final Supplier<BlockEntityType<WirelessStressBridgeBlockEntity>> WIRELESS_STRESS_BRIDGE_RECEIVER = BLOCK_ENTITIES.register("wireless_stress_bridge_receiver", () -> BlockEntityType.Builder.of(WirelessStressBridgeBlockEntity::create, ModBlocks.WIRELESS_STRESS_BRIDGE_RECEIVER.get()).build(null));

    /**
     * Calling this only forces the class to load. Loading runs every static initializer above,
     * which queues all entries on BLOCK_ENTITIES; the method itself does nothing else.
     */
    public static void init() {
    }
}
