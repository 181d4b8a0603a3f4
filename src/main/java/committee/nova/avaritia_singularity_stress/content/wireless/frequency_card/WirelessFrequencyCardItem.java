/*
 * Implements a held card that keeps an active frequency and visibility, plus six preset pairs, in
 * the stack's custom-data component, and applies them to block entities that implement
 * IFrequencyBindable. The static getters read through CustomDataAccess, which holds a copy of the
 * tag, and fall back to defaults for missing keys. The setters and the preset save and load write
 * back through CustomData.update. Using the card in the air opens FrequencyCardMenu on the server,
 * seeded from the same getters. Using it on a bindable block either reads out the target's value
 * (when sneaking) or copies the card's value into it, then marks and syncs the block entity.
 */
package committee.nova.avaritia_singularity_stress.content.wireless.frequency_card;

import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;

import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Handheld wireless frequency card. The item stores one active frequency and visibility
 * ({@link #getFrequency}, {@link #getVisibility}) plus six preset slots ({@link #getPresetFrequency}).
 *
 * <p>Usage:
 * <ol>
 *     <li>Right-click to open a GUI for the active value and the six presets.</li>
 *     <li>Sneak-use on an {@link IFrequencyBindable} to show its current frequency and visibility.</li>
 *     <li>Use on a bindable to apply the card's stored value to the target in one click.</li>
 * </ol>
 */
public class WirelessFrequencyCardItem extends Item {

    /**
     * Tag keys for the active pair; the preset keys built by presetKey carry a Preset prefix, so
     * they never collide with these.
     */
    private static final String KEY_FREQUENCY = "Frequency";
    private static final String KEY_VISIBILITY = "ChannelVisibility";

    /** Returns the {@link CompoundTag} key for preset {@code index}'s frequency or visibility field. */
    private static String presetKey(int index, String suffix) {
        // Index 3 with suffix Frequency gives the key Preset3_Frequency.
        return "Preset" + index + "_" + suffix;
    }

    public WirelessFrequencyCardItem(Properties properties) {
        super(properties);
    }

    // ---------------------------------------------------------------- data seam

    public static int getFrequency(ItemStack stack) {
        CustomDataAccess data = CustomDataAccess.of(stack);
        // A missing key means the card was never set and is reported as NO_FREQUENCY, which useOn
        // and the tooltip treat as unset.
        return data.has(KEY_FREQUENCY) ? data.getInt(KEY_FREQUENCY) : IFrequencyBindable.NO_FREQUENCY;
    }

    public static void setFrequency(ItemStack stack, int frequency) {
        // Only this setter clamps; savePreset and loadPreset store values exactly as they read
        // them.
        int clamped = IFrequencyBindable.clampFrequency(frequency);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(KEY_FREQUENCY, clamped));
    }

    public static IFrequencyBindable.ChannelVisibility getVisibility(ItemStack stack) {
        CustomDataAccess data = CustomDataAccess.of(stack);
        // A missing visibility key falls back to byIndex(0).
        return IFrequencyBindable.ChannelVisibility.byIndex(
                data.has(KEY_VISIBILITY) ? data.getInt(KEY_VISIBILITY) : 0);
    }

    public static void setVisibility(ItemStack stack, IFrequencyBindable.ChannelVisibility visibility) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(KEY_VISIBILITY, visibility.ordinal()));
    }

    public static int getPresetFrequency(ItemStack stack, int index) {
        // An index outside 0..5 returns -1 without reading the tag; a preset in range that was
        // never saved returns NO_FREQUENCY.
        if (index < 0 || index >= FrequencyCardMenu.PRESET_COUNT) return -1;
        CustomDataAccess data = CustomDataAccess.of(stack);
        String key = presetKey(index, "Frequency");
        return data.has(key) ? data.getInt(key) : IFrequencyBindable.NO_FREQUENCY;
    }

    public static IFrequencyBindable.ChannelVisibility getPresetVisibility(ItemStack stack, int index) {
        // An index outside 0..5 gives PRIVATE; a preset that was never saved gives byIndex(0).
        if (index < 0 || index >= FrequencyCardMenu.PRESET_COUNT) return IFrequencyBindable.ChannelVisibility.PRIVATE;
        CustomDataAccess data = CustomDataAccess.of(stack);
        String key = presetKey(index, "Visibility");
        return IFrequencyBindable.ChannelVisibility.byIndex(data.has(key) ? data.getInt(key) : 0);
    }

    public static void savePreset(ItemStack stack, int index) {
        if (index < 0 || index >= FrequencyCardMenu.PRESET_COUNT) return;
        // Copies the active pair into preset index: both values are read first, then both preset
        // keys are written in a single update.
        int freq = getFrequency(stack);
        int vis = getVisibility(stack).ordinal();
        String freqKey = presetKey(index, "Frequency");
        String visKey = presetKey(index, "Visibility");
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(freqKey, freq);
            tag.putInt(visKey, vis);
        });
    }

    public static void loadPreset(ItemStack stack, int index) {
        if (index < 0 || index >= FrequencyCardMenu.PRESET_COUNT) return;
        // Loading a preset that was never saved writes NO_FREQUENCY as the active frequency, and
        // useOn then refuses to apply the card.
        int freq = getPresetFrequency(stack, index);
        int vis = getPresetVisibility(stack, index).ordinal();
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(KEY_FREQUENCY, freq);
            tag.putInt(KEY_VISIBILITY, vis);
        });
    }

    // ---------------------------------------------------------------- interactions

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server opens the menu; the buffer writer sends the same snapshot that server()
        // puts into its data slots, so both sides start equal. Both sides return success.
        if (!level.isClientSide) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, p) -> FrequencyCardMenu.server(id, inventory, stack, hand),
                    Component.translatable("item.avaritia_singularity_stress.wireless_frequency_card")),
                    buf -> FrequencyCardMenu.writeOpenData(buf, stack, hand));
        }
        return InteractionResultHolder.success(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockEntity blockEntity = level.getBlockEntity(context.getClickedPos());
        // A block without a bindable block entity passes, so the click falls through to other
        // handling.
        if (!(blockEntity instanceof IFrequencyBindable bindable)) {
            return InteractionResult.PASS;
        }
        Player player = context.getPlayer();
        // The client stops here with SUCCESS; all reading and writing happen on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (player == null) return InteractionResult.PASS;

        ItemStack card = context.getItemInHand();
        // Sneaking only reads; the bindable is left unchanged.
        if (player.isShiftKeyDown()) {
            // Read: show the bindable's current value.
            player.displayClientMessage(readout(bindable), true);
            return InteractionResult.SUCCESS;
        }

        // Write: copy the card's stored value into the bindable (one-click link).
        if (getFrequency(card) == IFrequencyBindable.NO_FREQUENCY) {
            // An unset card leaves the bindable untouched and shows a red unset message on the
            // action bar.
            player.displayClientMessage(Component.translatable(
                    "item.avaritia_singularity_stress.wireless_frequency_card.unset")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.SUCCESS;
        }
        applyTo(bindable, card);
        // The message reads the frequency back from the bindable after applyTo, so it shows what
        // the target now holds.
        player.displayClientMessage(Component.translatable(
                "item.avaritia_singularity_stress.wireless_frequency_card.write",
                bindable.getFrequency()), true);
        return InteractionResult.SUCCESS;
    }

    private static void applyTo(IFrequencyBindable bindable, ItemStack card) {
        // Frequency, then visibility, are set on the bindable. setChanged marks the block entity
        // for saving, and for a Create SyncedBlockEntity, sendData sends the new values to
        // clients.
        bindable.setFrequency(getFrequency(card));
        bindable.setVisibility(getVisibility(card));
        if (bindable instanceof BlockEntity be) {
            be.setChanged();
            if (be instanceof SyncedBlockEntity synced) synced.sendData();
        }
    }

    private static Component readout(IFrequencyBindable bindable) {
        // A bindable with no frequency gets a gray none message instead of its number and
        // visibility.
        if (!bindable.hasFrequency()) {
            return Component.translatable(
                    "item.avaritia_singularity_stress.wireless_frequency_card.read_none")
                    .withStyle(ChatFormatting.GRAY);
        }
        return Component.translatable(
                "item.avaritia_singularity_stress.wireless_frequency_card.read",
                bindable.getFrequency(),
                Component.translatable(visibilityKey(bindable.getVisibility())));
    }

    private static String visibilityKey(IFrequencyBindable.ChannelVisibility vis) {
        // A constant named PRIVATE yields the key ending in visibility.private; Locale.ROOT keeps
        // the lowercasing independent of the JVM's default locale.
        return "item.avaritia_singularity_stress.wireless_frequency_card.visibility."
                + vis.name().toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- tooltip

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // NO_FREQUENCY shows the same unset label that useOn uses; any other value is printed as a
        // plain number.
        int frequency = getFrequency(stack);
        tooltip.add(Component.translatable(
                "item.avaritia_singularity_stress.wireless_frequency_card.tooltip.frequency",
                frequency == IFrequencyBindable.NO_FREQUENCY
                        ? Component.translatable("item.avaritia_singularity_stress.wireless_frequency_card.unset")
                        : Component.literal(String.valueOf(frequency)))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(visibilityKey(getVisibility(stack))).withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("item.avaritia_singularity_stress.wireless_frequency_card.tooltip.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    /** Convenience wrapper around a card's {@link CompoundTag} (never null, returns a fresh copy). */
    private record CustomDataAccess(CompoundTag tag) {
        static CustomDataAccess of(ItemStack stack) {
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            // A stack without the component gets an empty tag, so has is false for every key;
            // otherwise copyTag supplies a copy, so reads never touch the stack's own component.
            return new CustomDataAccess(data == null ? new CompoundTag() : data.copyTag());
        }
        boolean has(String key) { return tag.contains(key); }
        int getInt(String key) { return tag.getInt(key); }
    }
}
