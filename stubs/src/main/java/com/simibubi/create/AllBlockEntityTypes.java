// Stand-in for Create: block entity types of the Create blocks in AllBlocks
package com.simibubi.create;

import java.util.function.Supplier;

import com.google.common.base.Suppliers;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockEntity;
import com.simibubi.create.content.kinetics.speedController.SpeedControllerBlockEntity;
import com.simibubi.create.content.kinetics.waterwheel.WaterWheelBlockEntity;
import com.simibubi.create.content.logistics.crate.CreativeCrateBlockEntity;
import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Each type is built on its first get and is never registered in the game's block entity type
 * registry, unlike Create's types, which are registered during mod loading.
 */
public class AllBlockEntityTypes {
    public static final Supplier<BlockEntityType<BracketedKineticBlockEntity>> BRACKETED_KINETIC = Suppliers.memoize(() ->
            BlockEntityType.Builder.of((pos, state) -> new BracketedKineticBlockEntity(AllBlockEntityTypes.BRACKETED_KINETIC.get(), pos, state),
                    AllBlocks.SHAFT.get(), AllBlocks.COGWHEEL.get(), AllBlocks.LARGE_COGWHEEL.get()).build(null));
    public static final Supplier<BlockEntityType<CreativeMotorBlockEntity>> MOTOR = Suppliers.memoize(() ->
            BlockEntityType.Builder.of((pos, state) -> new CreativeMotorBlockEntity(AllBlockEntityTypes.MOTOR.get(), pos, state),
                    AllBlocks.CREATIVE_MOTOR.get()).build(null));
    public static final Supplier<BlockEntityType<WaterWheelBlockEntity>> WATER_WHEEL = Suppliers.memoize(() ->
            BlockEntityType.Builder.of((pos, state) -> new WaterWheelBlockEntity(AllBlockEntityTypes.WATER_WHEEL.get(), pos, state),
                    AllBlocks.WATER_WHEEL.get()).build(null));
    public static final Supplier<BlockEntityType<SpeedControllerBlockEntity>> ROTATION_SPEED_CONTROLLER = Suppliers.memoize(() ->
            BlockEntityType.Builder.of((pos, state) -> new SpeedControllerBlockEntity(AllBlockEntityTypes.ROTATION_SPEED_CONTROLLER.get(), pos, state),
                    AllBlocks.ROTATION_SPEED_CONTROLLER.get()).build(null));
    public static final Supplier<BlockEntityType<BeltBlockEntity>> BELT = Suppliers.memoize(() ->
            BlockEntityType.Builder.of((pos, state) -> new BeltBlockEntity(AllBlockEntityTypes.BELT.get(), pos, state),
                    AllBlocks.BELT.get()).build(null));
    /**
     * This type is valid only for the brass belt funnel here, while Create's funnel type also
     * covers its brass funnel and both andesite funnels.
     */
    public static final Supplier<BlockEntityType<FunnelBlockEntity>> FUNNEL = Suppliers.memoize(() ->
            BlockEntityType.Builder.of((pos, state) -> new FunnelBlockEntity(AllBlockEntityTypes.FUNNEL.get(), pos, state),
                    AllBlocks.BRASS_BELT_FUNNEL.get()).build(null));
    public static final Supplier<BlockEntityType<CreativeCrateBlockEntity>> CREATIVE_CRATE = Suppliers.memoize(() ->
            BlockEntityType.Builder.of((pos, state) -> new CreativeCrateBlockEntity(AllBlockEntityTypes.CREATIVE_CRATE.get(), pos, state),
                    AllBlocks.CREATIVE_CRATE.get()).build(null));
}
