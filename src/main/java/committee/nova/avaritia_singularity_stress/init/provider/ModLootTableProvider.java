/*
 * Builds the loot-table data provider used during data generation. create wraps a single block
 * sub-provider whose generate method makes each listed block drop itself as an item.
 * getKnownBlocks tells the vanilla base class which blocks must end up with a table, so the two
 * lists in the nested class have to name the same blocks.
 */
package committee.nova.avaritia_singularity_stress.init.provider;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class ModLootTableProvider {
    /**
     * The empty set of required table ids means validation demands no extra tables. The entry
     * takes a constructor reference rather than an instance, so the sub-provider is built once the
     * lookup future has resolved the registries.
     */
    public static LootTableProvider create(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        return new LootTableProvider(
                output,
                Set.of(),
                List.of(
                        new LootTableProvider.SubProviderEntry(ModBlockLootTables::new, LootContextParamSets.BLOCK)
                ),
                lookupProvider
        );
    }

    public static class ModBlockLootTables extends BlockLootSubProvider {
        protected ModBlockLootTables(HolderLookup.Provider registries) {
            // No item counts as explosion resistant, so the single-item tables keep the
            // survives-explosion condition and a blast can destroy the drop. Every feature flag is
            // passed as enabled.
            super(Set.of(), FeatureFlags.REGISTRY.allFlags(), registries);
        }

        @Override
        protected void generate() {
            // dropSelf registers a one-item table under the block's own loot table key. A block
            // added here must also appear in getKnownBlocks, or the base class rejects the run.
            dropSelf(ModBlocks.EXTREME_MECHANICAL_CRAFTER.get());
            dropSelf(ModBlocks.EXTREME_SMITHING_CRAFTER.get());
            dropSelf(ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get());
            dropSelf(ModBlocks.SINGULARITY_STABILIZER.get());
            dropSelf(ModBlocks.KINETIC_NEUTRON_COLLECTOR.get());
            dropSelf(ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE.get());
            dropSelf(ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE.get());
            dropSelf(ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE.get());
            dropSelf(ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get());
            dropSelf(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE.get());
            dropSelf(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE.get());
            dropSelf(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE.get());
            dropSelf(ModBlocks.WIRELESS_ITEM_FUNNEL.get());
            dropSelf(ModBlocks.WIRELESS_STRESS_BRIDGE_SENDER.get());
            dropSelf(ModBlocks.WIRELESS_STRESS_BRIDGE_RECEIVER.get());
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            // The base class walks this list and fails if any block here lacks a table. It also
            // fails if generate made a table for a block not listed, so keep both lists in step.
            return List.of(
                    ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(),
                    ModBlocks.EXTREME_SMITHING_CRAFTER.get(),
                    ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get(),
                    ModBlocks.SINGULARITY_STABILIZER.get(),
                    ModBlocks.KINETIC_NEUTRON_COLLECTOR.get(),
                    ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE.get(),
                    ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE.get(),
                    ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE.get(),
                    ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get(),
                    ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE.get(),
                    ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE.get(),
                    ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE.get(),
                    ModBlocks.WIRELESS_ITEM_FUNNEL.get(),
                    ModBlocks.WIRELESS_STRESS_BRIDGE_SENDER.get(),
                    ModBlocks.WIRELESS_STRESS_BRIDGE_RECEIVER.get()
            );
        }
    }
}
