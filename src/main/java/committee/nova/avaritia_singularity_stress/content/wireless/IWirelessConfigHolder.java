package committee.nova.avaritia_singularity_stress.content.wireless;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Common contract for every block entity that opens the wireless-config
 * panel. {@code WirelessConfigPacket} resolves its target through
 * {@link #of} and calls these setters directly on the block entity.
 */
public interface IWirelessConfigHolder {
    /**
     * WirelessConfigPacket applies its values through these setters without clamping the frequency
     * itself.
     */
    int getFrequency();
    void setFrequency(int frequency);

    IFrequencyBindable.ChannelVisibility getVisibility();
    void setVisibility(IFrequencyBindable.ChannelVisibility visibility);

    /** Two-value devices: the first amount. */
    default int getPrimaryAmount() {
        return 0;
    }

    default void setPrimaryAmount(int value) {
    }

    /** Two-value devices: the second amount. */
    default int getSecondaryAmount() {
        return 0;
    }

    default void setSecondaryAmount(int value) {
    }

    /** Whether this side acts as an external output. */
    default boolean isExternalOutput() {
        return false;
    }

    default void setExternalOutput(boolean externalOutput) {
    }

    /** The block entity's position. */
    BlockPos getBlockPos();

    /**
     * Devices that do not override this get the item funnel layout.
     */
    default WirelessGuiKind guiKind() {
        return WirelessGuiKind.ITEM_FUNNEL;
    }

    /** Whether the panel's output side is enabled. */
    default boolean guiOutputSide() {
        return false;
    }

    /** Live status for the GUI info area; null = none. */
    @Nullable
    default WirelessStatusView statusView() {
        return null;
    }

    /** Resolves a block entity to its config contract, or null when it has none. */
    @Nullable
    static IWirelessConfigHolder of(BlockEntity blockEntity) {
        // A null block entity fails the instanceof check, so this returns null instead of
        // throwing.
        return blockEntity instanceof IWirelessConfigHolder holder ? holder : null;
    }
}
