/*
 * Defines the block and item tag providers for data generation as nested classes that share no
 * state. The block provider puts the mod's machines into the vanilla pickaxe-mineable tag and both
 * wireless stress bridges into a mod tag. The item provider puts the extendo grip into the
 * durability-enchantable tag, the blaze cube casing into Create's casing tag, and the bridge items
 * into an item tag with the same id as the block tag.
 */
package committee.nova.avaritia_singularity_stress.init.provider;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the two providers and has no members of its own.
 */
public class ModTagProvider {

    public static class ModBlockTagsProvider extends BlockTagsProvider {

        public ModBlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                                    @Nullable ExistingFileHelper existingFileHelper) {
            super(output, lookupProvider, "avaritia_singularity_stress", existingFileHelper);
        }

        @Override
        protected void addTags(HolderLookup.Provider provider) {
            // Membership in this vanilla tag makes these blocks faster to break with a pickaxe.
            tag(BlockTags.MINEABLE_WITH_PICKAXE)
                    .add(ModBlocks.EXTREME_MECHANICAL_CRAFTER.get())
                    .add(ModBlocks.EXTREME_SMITHING_CRAFTER.get())
                    .add(ModBlocks.BLAZE_CUBE_CRAFTER.get())
                    .add(ModBlocks.EXTREME_DRILL.get())
                    .add(ModBlocks.EXTREME_WATER_WHEEL.get())
                    .add(ModBlocks.EXTREME_CONNECTOR.get())
                    .add(ModBlocks.EXTREME_CRAFTING_TERMINAL.get())
                    .add(ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get())
                    .add(ModBlocks.SINGULARITY_STABILIZER.get())
                    .add(ModBlocks.KINETIC_NEUTRON_COLLECTOR.get())
                    .add(ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE.get())
                    .add(ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE.get())
                    .add(ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE.get())
                    .add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get())
                    .add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE.get())
                    .add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE.get())
                    .add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE.get());

            // The bridge TagKey is created inline and not shared, so the same id in
            // ModItemTagsProvider must be kept in step by hand.
            tag(BlockTags.create(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "wireless_stress_bridges")))
                    .add(ModBlocks.WIRELESS_STRESS_BRIDGE_SENDER.get())
                    .add(ModBlocks.WIRELESS_STRESS_BRIDGE_RECEIVER.get());
        }
    }

    /**
     * The block tag lookup passed to the constructor is what lets an item tag provider copy block
     * tags into item tags.
     */
    public static class ModItemTagsProvider extends ItemTagsProvider {

        public ModItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                                   CompletableFuture<TagsProvider.TagLookup<Block>> blockTags,
                                   @Nullable ExistingFileHelper existingFileHelper) {
            super(output, lookupProvider, blockTags, "avaritia_singularity_stress", existingFileHelper);
        }

        @Override
        protected void addTags(HolderLookup.Provider provider) {
            // Lets durability enchantments such as Unbreaking apply to the extendo grip.
            tag(ItemTags.DURABILITY_ENCHANTABLE)
                    .add(ModItems.NEUTRON_EXTENDO_GRIP.get());
            // Adds to Create's casing tag without replacing it; tag entries from different sources
            // are merged when loaded.
            tag(ItemTags.create(ResourceLocation.fromNamespaceAndPath("create", "casing")))
                    .add(ModItems.BLAZE_CUBE_CASING.get());
            // Uses the same id as the block tag so that the bridge blocks and their items can be
            // matched by one name.
            tag(ItemTags.create(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "wireless_stress_bridges")))
                    .add(ModItems.WIRELESS_STRESS_BRIDGE_SENDER.get())
                    .add(ModItems.WIRELESS_STRESS_BRIDGE_RECEIVER.get());
        }
    }
}
