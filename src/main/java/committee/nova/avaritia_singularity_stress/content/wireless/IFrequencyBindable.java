/*
 * Contract for a device bound to a wireless channel. Implementers supply the frequency, visibility
 * and owner accessors. The defaults add per-face access that falls back to the single frequency,
 * NBT save and load of those three values, and range clamping.
 */
package committee.nova.avaritia_singularity_stress.content.wireless;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Frequency-binding state of a wireless device: frequency, channel visibility
 * and owner, with NBT read/write helpers.
 */
public interface IFrequencyBindable {
    /**
     * Sentinel for an unbound device. Both hasFrequency and clampFrequency treat it apart from
     * real frequencies.
     */
    int NO_FREQUENCY = -1;
    int MAX_FREQUENCY = 9999;

    int getFrequency();
    void setFrequency(int frequency);

    /** Per-face frequency access; by default every face uses the single device frequency. */
    default int getFrequency(@Nullable Direction face) {
        return getFrequency();
    }

    default void setFrequency(@Nullable Direction face, int frequency) {
        setFrequency(frequency);
    }

    ChannelVisibility getVisibility();
    void setVisibility(ChannelVisibility visibility);

    @Nullable
    UUID getOwner();
    void setOwner(@Nullable UUID owner);

    default boolean hasFrequency() {
        return getFrequency() != NO_FREQUENCY;
    }

    default void writeFrequency(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putInt("Frequency", getFrequency());
        // Stored as the ordinal, so reordering ChannelVisibility changes how saved tags read back.
        tag.putInt("ChannelVisibility", getVisibility().ordinal());
        UUID owner = getOwner();
        if (owner != null) {
            tag.putUUID("ChannelOwner", owner);
        }
    }

    default void readFrequency(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        // A tag without the key reads as unbound rather than as frequency 0.
        setFrequency(tag.contains("Frequency") ? tag.getInt("Frequency") : NO_FREQUENCY);
        // A missing key reads as 0, which is PRIVATE. byIndex clamps stray values, so 5 becomes
        // PUBLIC.
        setVisibility(ChannelVisibility.byIndex(tag.getInt("ChannelVisibility")));
        setOwner(tag.hasUUID("ChannelOwner") ? tag.getUUID("ChannelOwner") : null);
    }

    /**
     * Keeps the sentinel as it is and clamps every other value to 0..9999. For example, 12000
     * gives 9999 and -5 gives 0.
     */
    static int clampFrequency(int frequency) {
        if (frequency == NO_FREQUENCY) {
            return NO_FREQUENCY;
        }
        return Mth.clamp(frequency, 0, MAX_FREQUENCY);
    }

    enum ChannelVisibility {
        PRIVATE,
        PUBLIC;

        public static ChannelVisibility byIndex(int index) {
            ChannelVisibility[] values = values();
            return values[Mth.clamp(index, 0, values.length - 1)];
        }
    }
}
