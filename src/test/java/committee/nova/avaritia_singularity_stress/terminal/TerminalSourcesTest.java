/*
 * Checks the places the terminal can draw materials from, one Source constant per run. Each run
 * builds the powered four-crafter rig and registers one recipe needing four iron. It supplies the
 * iron in that source's way, settles, and tries the craft. The crafts flag decides whether STARTED
 * or MISSING_MATERIALS is expected. After a craft, the test checks which inventory the iron left.
 */
package committee.nova.avaritia_singularity_stress.terminal;

import static committee.nova.avaritia_singularity_stress.terminal.TerminalRig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.crate.CreativeCrateBlockEntity;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalBlockEntity.CraftResult;
import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable.ChannelVisibility;
import committee.nova.avaritia_singularity_stress.content.wireless.item_funnel.WirelessItemFunnelBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/** J9: the terminal draws materials from adjacent chests, an unfiltered creative crate and wireless funnels. */
class TerminalSourcesTest {
    /**
     * Two fixed, distinct owners. Only the remote funnel's owner varies between the two funnel
     * cases.
     */
    static final UUID OWNER = new UUID(0, 1), OTHER = new UUID(0, 2);

    enum Source {
        /**
         * The crafts flag is false for a crate filtered to gold and for a funnel bound to another
         * owner, and those runs expect MISSING_MATERIALS.
         */
        TWO_CHESTS(true), CREATIVE_CRATE(true), FILTERED_CRATE(false), FUNNEL_SAME_OWNER(true), FUNNEL_OTHER_OWNER(false);
        final boolean crafts;

        Source(boolean crafts) {
            this.crafts = crafts;
        }
    }

    @BeforeEach
    void server() {
        TestHost.newServer();
    }

    @ParameterizedTest
    @EnumSource(Source.class)
    void craftDrawsFromEachSource(Source source) {
        TerminalRig rig = TerminalRig.kinetic(new BlockPos(0, 64, 0));
        // "II" over "II" uses all four cells, so four iron are needed.
        recipes(kineticRecipe("iron", Items.EMERALD, true, "II", "II"));
        // West of the terminal holds the second source. The remote chest is four blocks south of
        // the terminal.
        BlockPos west = rig.terminal.west(), remote = rig.terminal.south(4);
        switch (source) {
            case TWO_CHESTS -> {
                rig.set(west, Blocks.CHEST.defaultBlockState());
                rig.fill(rig.storage, Items.IRON_INGOT, Items.IRON_INGOT);
                // With 2 + 3 = 5 iron spread over two chests, neither chest alone holds four, so
                // the craft must draw from both.
                rig.fill(west, Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT);
            }
            case CREATIVE_CRATE, FILTERED_CRATE -> {
                // No iron is put anywhere in these runs, so the crate is the only place iron can
                // come from.
                rig.set(west, AllBlocks.CREATIVE_CRATE.get().defaultBlockState());
                if (source == Source.FILTERED_CRATE) {
                    ((CreativeCrateBlockEntity) rig.level.getBlockEntity(west)).getBehaviour(FilteringBehaviour.TYPE)
                            .setFilter(new ItemStack(Items.GOLD_INGOT));
                }
            }
            default -> {
                // An extracting funnel on a chest four blocks away, paired with a funnel beside the terminal.
                rig.set(remote, Blocks.CHEST.defaultBlockState());
                rig.fill(remote, Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT);
                // This funnel sits on the chest's north side, set to extract and powered.
                rig.set(remote.north(), ModBlocks.WIRELESS_ITEM_FUNNEL.get().defaultBlockState()
                        .setValue(FunnelBlock.FACING, Direction.NORTH).setValue(FunnelBlock.EXTRACTING, true)
                        .setValue(FunnelBlock.POWERED, true));
                // The funnel beside the terminal is not set to extract.
                rig.set(west, ModBlocks.WIRELESS_ITEM_FUNNEL.get().defaultBlockState()
                        .setValue(FunnelBlock.FACING, Direction.NORTH).setValue(FunnelBlock.POWERED, true));
                // Both funnels share the frequency and private channel that bind sets. The remote
                // one's owner alone decides whether the terminal can draw from it.
                bind(rig, remote.north(), source == Source.FUNNEL_SAME_OWNER ? OWNER : OTHER);
                bind(rig, west, OWNER);
            }
        }
        rig.settle();
        CraftResult result = rig.terminalBe().tryStartCraft(id("iron"));
        if (!source.crafts) {
            assertEquals(CraftResult.MISSING_MATERIALS, result);
            return;
        }
        assertEquals(CraftResult.STARTED, result);
        assertTrue(tickUntil(() -> rig.craftDone(Items.EMERALD), 600), rig.counts(rig.output).toString());
        switch (source) {
            // Five iron minus the four used leaves one, in whichever chest.
            case TWO_CHESTS -> assertEquals(1, rig.counts(rig.storage).getOrDefault(Items.IRON_INGOT, 0)
                    + rig.counts(west).getOrDefault(Items.IRON_INGOT, 0));
            // All four iron in the remote chest were used, so it ends empty.
            case FUNNEL_SAME_OWNER -> assertEquals(Map.of(), rig.counts(remote));
            // Reached only by CREATIVE_CRATE. The storage chest was never filled and must still
            // hold nothing after the craft.
            default -> assertEquals(Map.of(), rig.counts(rig.storage));
        }
    }

    static void bind(TerminalRig rig, BlockPos funnel, UUID owner) {
        WirelessItemFunnelBlockEntity be = (WirelessItemFunnelBlockEntity) rig.level.getBlockEntity(funnel);
        // The same frequency and PRIVATE visibility are set on both funnels. Only the owner passed
        // in can differ.
        be.setFrequency(4321);
        be.setVisibility(ChannelVisibility.PRIVATE);
        be.setOwner(owner);
    }
}
