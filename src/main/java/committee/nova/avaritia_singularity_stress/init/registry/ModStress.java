/*
 * Connects the mod's blocks to Create's stress system by adding one provider each to the capacity,
 * RPM and impact registries. Each provider maps a block to a value and returns null for any block
 * it does not recognise, which leaves those blocks to other providers or defaults. The comparisons
 * call ModBlocks get() each time a provider is queried, so the mod's blocks must be registered by
 * then.
 */
package committee.nova.avaritia_singularity_stress.init.registry;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.stress.BlockStressValues;

import java.util.function.DoubleSupplier;

import net.minecraft.world.level.block.Block;

public final class ModStress {
    private ModStress() {}

    /**
     * Register non-default stress values with Create's API.
     */
    public static void register() {
        // Extreme Water Wheel: 5x Water Wheel capacity, 256 RPM
        BlockStressValues.CAPACITIES.registerProvider(block -> {
            if (block == ModBlocks.EXTREME_WATER_WHEEL.get()) {
                // The value is returned as a supplier, so the base water wheel's capacity is read
                // on every query and tracks any change to it. If that capacity were 16, this would
                // return 80.
                return () -> BlockStressValues.getCapacity(AllBlocks.WATER_WHEEL.get()) * 5.0;
            }
            return null;
        });
        BlockStressValues.RPM.registerProvider(block -> {
            if (block == ModBlocks.EXTREME_WATER_WHEEL.get()) {
                return new BlockStressValues.GeneratedRpm(256, false);
            }
            return null;
        });

        // Stress impacts
        BlockStressValues.IMPACTS.registerProvider(block -> {
            // Create multiplies an impact by the shaft's speed. At 32 RPM, the drill's 256 draws
            // 8192 stress units and each crafter's 8 draws 256.
            if (block == ModBlocks.EXTREME_MECHANICAL_CRAFTER.get()) return () -> 8.0;
            if (block == ModBlocks.EXTREME_SMITHING_CRAFTER.get()) return () -> 8.0;
            if (block == ModBlocks.BLAZE_CUBE_CRAFTER.get()) return () -> 8.0;
            if (block == ModBlocks.EXTREME_DRILL.get()) return () -> 256.0;
            if (block == ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get()) return () -> 32.0;
            // Returning a supplier of 0.0 instead of null marks the stabilizer as handled with no
            // load, so no default impact applies to it.
            if (block == ModBlocks.SINGULARITY_STABILIZER.get()) return () -> 0.0;
            // Collector impact doubles with each tier (32, 64, 128, 256), while all four
            // compressor tiers below share 32.
            if (block == ModBlocks.KINETIC_NEUTRON_COLLECTOR.get()) return () -> 32.0;
            if (block == ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE.get()) return () -> 64.0;
            if (block == ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE.get()) return () -> 128.0;
            if (block == ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE.get()) return () -> 256.0;
            if (block == ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get()) return () -> 32.0;
            if (block == ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE.get()) return () -> 32.0;
            if (block == ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE.get()) return () -> 32.0;
            if (block == ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE.get()) return () -> 32.0;
            return null;
        });
    }
}
