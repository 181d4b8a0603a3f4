/*
 * Renders the mod's Jade tooltips to plain strings and checks them against the English text
 * generated by ModLanguageProvider. look imitates Jade's round trip: the server data providers
 * registered for a block entity's class fill a tag, then tooltip passes that tag to the client
 * component providers registered for the block's class, and lines flattens the resulting elements
 * into text. text resolves translation keys against the generated en_us file, so the assertions
 * compare the same strings a player reads. Some tests build real machines driven by a creative
 * motor and tick the world; others feed hand-built tags from data to check clamping, fallbacks and
 * output lines in isolation.
 */
package committee.nova.avaritia_singularity_stress.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.compat.jade.JadePlugin;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorBlockEntity;
import committee.nova.avaritia_singularity_stress.init.provider.ModLanguageProvider;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.HostLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.PackOutput;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

/** J31: the Jade plugin's server data is read back into the collector, compressor and stabilizer tooltips. */
class JadePluginTest {
    private static final String NS = "avaritia_singularity_stress";
    private static JsonObject lang;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        TestHost.newServer();
        // join waits for the provider's future, so the language file exists before the next line
        // reads it.
        new ModLanguageProvider(new PackOutput(dir)).run(CachedOutput.NO_CACHE).join();
        lang = JsonParser.parseString(Files.readString(dir.resolve("assets/" + NS + "/lang/en_us.json"))).getAsJsonObject();
    }

    /** What the client shows for a component: translated through the mod's en_us, arguments resolved the same way. */
    private static String text(Component c) {
        // Only keys defined in the mod's file are formatted from the template; any other key, or
        // non-translatable content, falls back to getString.
        if (c.getContents() instanceof TranslatableContents t && lang.has(t.getKey())) {
            // Component arguments are rendered recursively through this same lookup; other
            // arguments go to String.format unchanged.
            Object[] args = Arrays.stream(t.getArgs()).map(a -> a instanceof Component sub ? text(sub) : a).toArray();
            return String.format(lang.get(t.getKey()).getAsString(), args);
        }
        return c.getString();
    }

    /**
     * Joins each tooltip line into one string: text elements add their translated text, item
     * elements add "[count descriptionId]", and any other element kind adds nothing.
     */
    private static List<String> lines(ITooltip tooltip) {
        List<String> out = new ArrayList<>();
        for (List<IElement> line : tooltip.getLines()) {
            StringBuilder b = new StringBuilder();
            for (IElement e : line) {
                if (e instanceof IElementHelper.TextElement t) b.append(text(t.text()));
                else if (e instanceof IElementHelper.ItemStackElement i) b.append('[').append(i.stack().getCount()).append(' ')
                        .append(i.stack().getItem().getDescriptionId()).append(']');
            }
            out.add(b.toString());
        }
        return out;
    }

    /** Jade's round trip: the server providers of the block entity fill the tag, the client components of the block read it. */
    private static List<String> look(BlockPos pos) {
        ServerLevel level = TestHost.level();
        BlockEntity be = level.getBlockEntity(pos);
        // Stays empty when there is no block entity, so only the client side runs, with no data.
        CompoundTag data = new CompoundTag();
        if (be != null) {
            // Providers are found by the block entity's exact class; a class with no registered
            // providers contributes nothing.
            for (IServerDataProvider<BlockAccessor> p : HostLauncher.JADE_COMMON.getBlockDataProviders().getOrDefault(be.getClass(), List.of())) {
                // Each provider gets a fresh accessor and writes its values into the shared data
                // tag.
                p.appendServerData(data, new BlockAccessor(level, be, new CompoundTag()));
            }
        }
        return tooltip(level.getBlockState(pos).getBlock(), be, data);
    }

    private static List<String> tooltip(Block block, BlockEntity be, CompoundTag data) {
        ITooltip tooltip = new ITooltip();
        // Component providers are keyed by the block's exact class; the accessor carries the
        // synced tag, and the config argument is null.
        for (IBlockComponentProvider p : HostLauncher.JADE_CLIENT.getBlockComponents().getOrDefault(block.getClass(), List.of())) {
            p.appendTooltip(tooltip, new BlockAccessor(TestHost.level(), be, data), null);
        }
        return lines(tooltip);
    }

    /** A creative motor at pos turning the machine placed east of it (shaft on the machine's west side). */
    private static BlockPos powered(BlockPos motor, Block machine) {
        ServerLevel level = TestHost.level();
        level.setBlock(motor, AllBlocks.CREATIVE_MOTOR.get().defaultBlockState().setValue(DirectionalKineticBlock.FACING, Direction.EAST), 3);
        level.setBlock(motor.east(), machine.defaultBlockState().setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.EAST), 3);
        return motor.east();
    }

    @Test
    void tooltipsShowProgressCycleStateAndStabilizer() {
        BlockPos collector = powered(new BlockPos(0, 64, 0), ModBlocks.KINETIC_NEUTRON_COLLECTOR.get());
        BlockPos compressor = powered(new BlockPos(0, 64, 4), ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get());
        IItemHandler input = TestHost.level().getCapability(Capabilities.ItemHandler.BLOCK, compressor, null);
        // An empty remainder means all four casings were accepted into slot 0.
        assertTrue(input.insertItem(0, new ItemStack(ModItems.BLAZE_CUBE_CASING.get(), 4), false).isEmpty());
        TestHost.level().setBlock(new BlockPos(0, 64, 8), ModBlocks.SINGULARITY_STABILIZER.get().defaultBlockState()
                .setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), 3);
        // Forty ticks let the machines spin up and start a cycle before the tooltips are read.
        TestHost.tick(40);

        var be = (KineticNeutronCollectorBlockEntity) TestHost.level().getBlockEntity(collector);
        // BASE collector at 16 RPM: 320 s per cycle, 6400 ticks.
        assertEquals(6400, be.currentPeriodTicks());
        // Remaining ticks below the full period show the cycle has advanced.
        assertTrue(be.remainingTicks() < 6400);
        // Progress is elapsed ticks over the period times 100, printed with two decimals; only the
        // first three lines are compared.
        assertEquals(List.of(String.format("Progress: %.2f%%", (6400 - be.remainingTicks()) * 100f / 6400), "Cycle: 320.0 s",
                "State: " + lang.get(NS + ".singularity.state.none").getAsString()), look(collector).subList(0, 3));

        List<String> compressorLines = look(compressor);
        assertEquals("Cycle: 16.0 s", compressorLines.get(1));
        assertTrue(compressorLines.get(0).matches("Progress: \\d+\\.\\d\\d%") && !compressorLines.get(0).equals("Progress: 0.00%"),
                compressorLines.get(0));
        // No singularity stress: one guaranteed output of the recipe's two items, no percentage.
        assertEquals("[2 block." + NS + ".extreme_connector] 2", compressorLines.get(3));

        // The stabilizer's whole tooltip is this single line.
        assertEquals(List.of("QC loss suppressed"), look(new BlockPos(0, 64, 8)));
    }

    /**
     * Builds the synced tag the client components read; a null state leaves SsuState out, which
     * removes the state line.
     */
    private static CompoundTag data(int period, int remaining, Integer state) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("PeriodTicks", period);
        tag.putInt("RemainingTicks", remaining);
        tag.putBoolean("HasRecipe", true);
        if (state != null) tag.putInt("SsuState", state);
        return tag;
    }

    /** Progress is clamped into 0..100 %, the period to at least one tick; an unknown state reads as none; no state, no line. */
    @Test
    void progressClampsAndStateFallsBack() {
        Block collector = ModBlocks.KINETIC_NEUTRON_COLLECTOR.get();
        String none = "State: " + lang.get(NS + ".singularity.state.none").getAsString();
        // Period 0 is clamped to one tick, 0.05 s, shown as 0.1 s; remaining -5 would exceed 100 %
        // and is clamped to 100 %; the unknown state 99 reads as none.
        assertEquals(List.of("Progress: 100.00%", "Cycle: 0.1 s", none), tooltip(collector, null, data(0, -5, 99)));
        // Remaining 900 against a 200-tick period would be negative progress, so 0 %; 200 ticks at
        // 20 per second is 10.0 s; state -1 reads as none.
        assertEquals(List.of("Progress: 0.00%", "Cycle: 10.0 s", none), tooltip(collector, null, data(200, 900, -1)));
        // (200 - 50) / 200 = 75 %, and state 3 maps to the ultimate text.
        assertEquals(List.of("Progress: 75.00%", "Cycle: 10.0 s",
                "State: " + lang.get(NS + ".singularity.state.ultimate").getAsString()), tooltip(collector, null, data(200, 50, 3)));
        // Without SsuState, the elite compressor shows only progress and cycle.
        assertEquals(List.of("Progress: 75.00%", "Cycle: 10.0 s"), tooltip(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE.get(), null, data(200, 50, null)));
    }

    /** Nothing is shown without synced data or, for the compressor, without a recipe; providers ignore other block entities. */
    @Test
    void noDataNoRecipeOrWrongBlockEntityShowsNothing() {
        CompoundTag noRecipe = data(200, 50, 0);
        noRecipe.putBoolean("HasRecipe", false);
        // With HasRecipe false, the compressor shows no lines at all, even though the other values
        // are present.
        assertEquals(List.of(), tooltip(ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get(), null, noRecipe));
        assertEquals(List.of(), tooltip(ModBlocks.KINETIC_NEUTRON_COLLECTOR.get(), null, new CompoundTag()));
        BlockState stabilizer = ModBlocks.SINGULARITY_STABILIZER.get().defaultBlockState();
        // The stabilizer's block entity is handed to the collector and compressor server
        // providers, which must leave the tag untouched.
        TestHost.level().setBlock(new BlockPos(6, 64, 6), stabilizer, 3);
        CompoundTag tag = new CompoundTag();
        JadePlugin.CollectorServerData.INSTANCE.appendServerData(tag,
                new BlockAccessor(TestHost.level(), TestHost.level().getBlockEntity(new BlockPos(6, 64, 6)), new CompoundTag()));
        JadePlugin.CompressorServerData.INSTANCE.appendServerData(tag,
                new BlockAccessor(TestHost.level(), TestHost.level().getBlockEntity(new BlockPos(6, 64, 6)), new CompoundTag()));
        assertTrue(tag.isEmpty());
    }

    /** Output lines: chances under 0.999 show a percentage, sure ones do not, empty items are skipped. */
    @Test
    void outputLinesShowChances() {
        // Progress, cycle and state fill the first three lines, so output lines start at index 3.
        CompoundTag tag = data(200, 200, 0);
        ListTag outputs = new ListTag();
        // Each pair is item count and chance: 4 at 0.25 shows "(25%)", count 0 is an empty stack
        // and is skipped, and 0.9995 is at or above 0.999, so no percentage is shown.
        for (Object[] o : new Object[][] {{4, 0.25f}, {0, 0.5f}, {1, 0.9995f}}) {
            CompoundTag entry = new CompoundTag();
            ItemStack stack = new ItemStack(ModItems.BLAZE_CUBE_CASING.get(), (int) o[0]);
            entry.put("Item", stack.saveOptional(TestHost.level().registryAccess()));
            entry.putFloat("Chance", (float) o[1]);
            outputs.add(entry);
        }
        tag.put("Outputs", outputs);
        List<String> lines = tooltip(ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get(), null, tag);
        String id = ModItems.BLAZE_CUBE_CASING.get().getDescriptionId();
        // The skipped empty stack leaves two output lines; the compressor writes each as the item
        // element followed by its count.
        assertEquals(List.of("[4 " + id + "] 4 (25%)", "[1 " + id + "] 1"), lines.subList(3, lines.size()));
    }
}
