/*
 * Feeds Jade block tooltips for the kinetic neutron collector, the kinetic neutron compressor and
 * the singularity stabilizer. On the server, the two data providers copy the timer, the period,
 * the singularity-state ordinal and the output list from the matching block entity into a compound
 * tag. On the client, the matching components read that tag back through accessor.getServerData()
 * and render progress, cycle length, state and output lines. Both sides must agree on the keys
 * "RemainingTicks", "PeriodTicks", "HasRecipe", "SsuState" and "Outputs". The stabilizer component
 * adds a fixed line and has no server-side provider.
 */
package committee.nova.avaritia_singularity_stress.compat.jade;

import committee.nova.avaritia_singularity_stress.content.kinetic_common.OutputChance;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorBlock;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor.KineticNeutronCompressorBlock;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor.KineticNeutronCompressorBlockEntity;
import committee.nova.avaritia_singularity_stress.content.singularity.SingularityStress;
import committee.nova.avaritia_singularity_stress.content.singularity_stabilizer.SingularityStabilizerBlock;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.IElementHelper;

@WailaPlugin
public class JadePlugin implements IWailaPlugin {
    /**
     * The collector and compressor UIDs are each returned by both the server provider and the
     * client component of that machine; the stabilizer UID is returned only by its component.
     */
    private static final ResourceLocation COLLECTOR_UID = ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "kinetic_neutron_collector");
    private static final ResourceLocation COMPRESSOR_UID = ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "kinetic_neutron_compressor");
    private static final ResourceLocation STABILIZER_UID = ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "singularity_stabilizer");

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Data providers are keyed by block entity class, while the components below are keyed by
        // block class.
        registration.registerBlockDataProvider(CollectorServerData.INSTANCE, KineticNeutronCollectorBlockEntity.class);
        registration.registerBlockDataProvider(CompressorServerData.INSTANCE, KineticNeutronCompressorBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(CollectorComponent.INSTANCE, KineticNeutronCollectorBlock.class);
        registration.registerBlockComponent(CompressorComponent.INSTANCE, KineticNeutronCompressorBlock.class);
        registration.registerBlockComponent(StabilizerComponent.INSTANCE, SingularityStabilizerBlock.class);
    }

    public enum CollectorServerData implements IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
            // For any other block entity the tag is left untouched, so the client sees no
            // "PeriodTicks" and the collector tooltip adds nothing.
            if (!(accessor.getBlockEntity() instanceof KineticNeutronCollectorBlockEntity collector)) return;
            tag.putInt("RemainingTicks", collector.remainingTicks());
            tag.putInt("PeriodTicks", collector.currentPeriodTicks());
            // The state travels as an enum ordinal, so server and client must share the same
            // SingularityState order; addStateLine range-checks it on the way back.
            tag.putInt("SsuState", collector.getSingularityState().ordinal());
            putOutputs(tag, collector.outputChances(), accessor);
        }

        @Override
        public ResourceLocation getUid() {
            return COLLECTOR_UID;
        }
    }

    public enum CompressorServerData implements IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
            if (!(accessor.getBlockEntity() instanceof KineticNeutronCompressorBlockEntity compressor)) return;
            tag.putInt("RemainingTicks", compressor.remainingTicks());
            tag.putInt("PeriodTicks", compressor.currentPeriodTicks());
            // The compressor tooltip is gated on this flag alone, so when it is false nothing is
            // shown even though the timers are written.
            tag.putBoolean("HasRecipe", compressor.hasRecipe());
            tag.putInt("SsuState", compressor.getSingularityState().ordinal());
            putOutputs(tag, compressor.outputChances(), accessor);
        }

        @Override
        public ResourceLocation getUid() {
            return COMPRESSOR_UID;
        }
    }

    public enum CollectorComponent implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();
            // The presence of "PeriodTicks" is taken as the sign that the server filled the tag;
            // it is absent before the first sync or for a mismatched block entity.
            if (!data.contains("PeriodTicks")) return;
            addProgressLines(tooltip, data);
            addStateLine(tooltip, data);
            addOutputLines(tooltip, accessor, data);
        }

        @Override
        public ResourceLocation getUid() {
            return COLLECTOR_UID;
        }

        @Override
        public boolean isRequired() {
            return true;
        }
    }

    public enum CompressorComponent implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();
            // getBoolean yields false for a missing key, so a tag that has not been synced also
            // hides the whole tooltip.
            if (!data.getBoolean("HasRecipe")) return;
            addProgressLines(tooltip, data);
            addStateLine(tooltip, data);
            addOutputLines(tooltip, accessor, data);
        }

        @Override
        public ResourceLocation getUid() {
            return COMPRESSOR_UID;
        }

        @Override
        public boolean isRequired() {
            return true;
        }
    }

    public enum StabilizerComponent implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // This line is fixed text and reads no server data.
            tooltip.add(Component.translatable("avaritia_singularity_stress.jade.stabilizer"));
        }

        @Override
        public ResourceLocation getUid() {
            return STABILIZER_UID;
        }

        @Override
        public boolean isRequired() {
            return true;
        }
    }

    /**
     * Period is floored at 1 so a zero or missing value cannot divide by zero, and remaining is
     * clamped into [0, period] so the percentage stays within 0 to 100. Example: period 200 and
     * remaining 50 give (200-50)*100/200 = "75.00%", and a cycle of 200/20 = "10.0" at 20 ticks
     * per second.
     */
    private static void addProgressLines(ITooltip tooltip, CompoundTag data) {
        int period = Math.max(1, data.getInt("PeriodTicks"));
        int remaining = Math.max(0, Math.min(data.getInt("RemainingTicks"), period));
        float percent = (period - remaining) * 100.0F / period;
        tooltip.add(Component.translatable("avaritia_singularity_stress.jade.progress", String.format("%.2f%%", percent)));
        tooltip.add(Component.translatable("avaritia_singularity_stress.jade.cycle", String.format("%.1f", period / 20.0F)));
    }

    private static void addStateLine(ITooltip tooltip, CompoundTag data) {
        if (!data.contains("SsuState")) return;
        SingularityStress.SingularityState[] states = SingularityStress.SingularityState.values();
        int ordinal = data.getInt("SsuState");
        // An ordinal outside the enum's range falls back to NONE instead of throwing.
        SingularityStress.SingularityState state = ordinal >= 0 && ordinal < states.length ? states[ordinal] : SingularityStress.SingularityState.NONE;
        // The state label key is the mod namespace plus "." plus state.key(), nested inside the
        // "state" line.
        tooltip.add(Component.translatable("avaritia_singularity_stress.jade.state", Component.translatable("avaritia_singularity_stress." + state.key())));
    }

    private static void addOutputLines(ITooltip tooltip, BlockAccessor accessor, CompoundTag data) {
        // putOutputs omits the key when there are no non-empty outputs, so this returns early and
        // adds no item lines.
        if (!data.contains("Outputs")) return;
        // Entries of any type other than compound are not returned.
        ListTag list = data.getList("Outputs", Tag.TAG_COMPOUND);
        IElementHelper helper = IElementHelper.get();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // parseOptional yields an empty stack for an empty or unreadable item tag, and such
            // entries are skipped on the next line.
            ItemStack output = ItemStack.parseOptional(accessor.getLevel().registryAccess(), entry.getCompound("Item"));
            if (output.isEmpty()) continue;
            float chance = entry.getFloat("Chance");
            // The item icon starts a new tooltip line, and the count text is appended to that same
            // line below.
            tooltip.add(helper.smallItem(output));
            StringBuilder text = new StringBuilder(" ").append(output.getCount());
            // Chances of 0.999 or more show only the count. Example: count 3 with chance 0.25
            // renders " 3 (25%)", while chance 1.0 renders " 3".
            if (chance < 0.999F) {
                text.append(" (").append(String.format("%.0f%%", chance * 100.0F)).append(")");
            }
            tooltip.append(helper.text(Component.literal(text.toString())));
        }
    }

    private static void putOutputs(CompoundTag tag, List<OutputChance> outputs, BlockAccessor accessor) {
        // An empty list writes nothing, which is what makes addOutputLines skip on the client.
        if (outputs.isEmpty()) return;
        ListTag list = new ListTag();
        for (OutputChance output : outputs) {
            if (output.stack().isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            // Item stacks are serialised against the level's registries, matching the
            // parseOptional call that reads them on the client.
            entry.put("Item", output.stack().saveOptional(accessor.getLevel().registryAccess()));
            entry.putFloat("Chance", output.chance());
            list.add(entry);
        }
        // The list can still be empty if every stack was empty; in that case the key is left out
        // as well.
        if (!list.isEmpty()) tag.put("Outputs", list);
    }
}
