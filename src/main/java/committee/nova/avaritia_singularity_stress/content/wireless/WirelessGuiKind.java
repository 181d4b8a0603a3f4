package committee.nova.avaritia_singularity_stress.content.wireless;

import net.minecraft.util.Mth;

/**
 * Which shared-GUI layout a wireless device uses.
 */
public enum WirelessGuiKind {
    /** Wireless item funnel. */
    ITEM_FUNNEL,
    /** Wireless stress bridge. */
    STRESS_BRIDGE,
    /** Spatial fold tunnel. */
    WARP_TUNNEL;

    /** Whether this kind uses the two-amount column. */
    public boolean hasAmounts() {
        // Only the stress bridge shows the two-amount column.
        return this == STRESS_BRIDGE;
    }

    /** Resolves an ordinal, clamped to the valid range. */
    public static WirelessGuiKind byIndex(int index) {
        WirelessGuiKind[] values = values();
        return values[Mth.clamp(index, 0, values.length - 1)];
    }
}
