// Stand-in for Create: the Create blocks that the mod names, made on first use
package com.simibubi.create;

import java.util.function.Supplier;

import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.content.kinetics.speedController.SpeedControllerBlock;
import com.simibubi.create.content.kinetics.waterwheel.WaterWheelBlock;
import com.simibubi.create.content.logistics.crate.CreativeCrateBlock;
import com.simibubi.create.content.logistics.funnel.BeltFunnelBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Each block is made on its first get, all of them with the same bare properties, and none is
 * registered, unlike Create's blocks.
 */
public class AllBlocks {
    public static final Entry<ShaftBlock> SHAFT = new Entry<>(() -> new ShaftBlock(props()));
    public static final Entry<CogWheelBlock> COGWHEEL = new Entry<>(() -> CogWheelBlock.small(props()));
    public static final Entry<CogWheelBlock> LARGE_COGWHEEL = new Entry<>(() -> CogWheelBlock.large(props()));
    public static final Entry<CreativeMotorBlock> CREATIVE_MOTOR = new Entry<>(() -> new CreativeMotorBlock(props()));
    public static final Entry<WaterWheelBlock> WATER_WHEEL = new Entry<>(() -> new WaterWheelBlock(props()));
    public static final Entry<SpeedControllerBlock> ROTATION_SPEED_CONTROLLER = new Entry<>(() -> new SpeedControllerBlock(props()));
    public static final Entry<BeltBlock> BELT = new Entry<>(() -> new BeltBlock(props()));
    public static final Entry<BeltFunnelBlock> BRASS_BELT_FUNNEL = new Entry<>(() -> new BeltFunnelBlock(props()));
    public static final Entry<CreativeCrateBlock> CREATIVE_CRATE = new Entry<>(() -> new CreativeCrateBlock(props()));

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of().noOcclusion();
    }

    public static class Entry<T extends Block> implements Supplier<T> {
        private final Supplier<T> factory;
        private T block;

        Entry(Supplier<T> factory) {
            this.factory = factory;
        }

        @Override
        public synchronized T get() {
            if (block == null) block = factory.get();
            return block;
        }

        public BlockState getDefaultState() {
            return get().defaultBlockState();
        }

        /**
         * This gives false until get has made the block, whereas Create's entry always has its
         * registered block to compare with.
         */
        public boolean has(BlockState state) {
            return block != null && state.getBlock() == block;
        }
    }
}
