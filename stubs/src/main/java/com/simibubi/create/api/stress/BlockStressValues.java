// Stand-in for Create: stress impacts, capacities and generated RPM per block, with Create's water wheel and creative motor defaults
package com.simibubi.create.api.stress;

import java.util.function.DoubleSupplier;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.kinetics.waterwheel.WaterWheelBlock;

import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public class BlockStressValues {
    /** Create's default capacity of its own water wheel (AllBlocks.WATER_WHEEL), in SU per RPM. */
    public static final double WATER_WHEEL_CAPACITY = 32;
    /** Create's default capacity of its creative motor (AllBlocks.CREATIVE_MOTOR), in SU per RPM. */
    public static final double CREATIVE_MOTOR_CAPACITY = 16384;

    public static final SimpleRegistry<Block, DoubleSupplier> IMPACTS = SimpleRegistry.create();
    public static final SimpleRegistry<Block, DoubleSupplier> CAPACITIES = SimpleRegistry.create();
    public static final SimpleRegistry<Block, GeneratedRpm> RPM = SimpleRegistry.create();

    static {
        CAPACITIES.registerProvider(block -> block.getClass() == WaterWheelBlock.class ? () -> WATER_WHEEL_CAPACITY : null);
        CAPACITIES.registerProvider(block -> block.getClass() == CreativeMotorBlock.class ? () -> CREATIVE_MOTOR_CAPACITY : null);
    }

    public static double getImpact(Block block) {
        DoubleSupplier value = IMPACTS.get(block);
        return value == null ? 0 : value.getAsDouble();
    }

    public static double getCapacity(Block block) {
        DoubleSupplier value = CAPACITIES.get(block);
        return value == null ? 0 : value.getAsDouble();
    }

    @Nullable
    public static GeneratedRpm getGeneratedRPM(Block block) {
        return RPM.get(block);
    }

    public record GeneratedRpm(int value, boolean mayGenerateLess) {
    }
}
