package committee.nova.avaritia_singularity_stress.content.wireless;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tunable ranges for the wireless item funnel, wireless stress bridge and spatial fold tunnel,
 * plus the frequency-card channel limit.
 * Values are read from the config on each call, falling back to the
 * defaults while the config is not loaded.
 */
public final class WirelessConfig {
    private WirelessConfig() {
    }

    /**
     * Every value must be defined on BUILDER before SPEC is built; SPEC stays the last field so
     * static initialisation runs in that order.
     */
    private static final ModConfigSpec.Builder BUILDER =
            new ModConfigSpec.Builder();

    /**
     * Accepted 1 to 512 blocks; the fallback in itemFunnelRange() repeats the 64 default and must
     * stay in step.
     */
    private static final ModConfigSpec.DoubleValue ITEM_FUNNEL_RANGE = BUILDER
            .comment("B9 wireless item funnel: maximum pairing distance in blocks.", "Default: 64")
            .defineInRange("itemFunnelRange", 64.0, 1.0, 512.0);

    private static final ModConfigSpec.DoubleValue STRESS_BRIDGE_RANGE = BUILDER
            .comment("B10 wireless stress bridge: maximum pairing distance in blocks.", "Default: 64")
            .defineInRange("stressBridgeRange", 64.0, 1.0, 512.0);

    /**
     * Wider range than the other devices, 1 to 4096 blocks; the fallback 128 in warpTunnelRange()
     * mirrors this default.
     */
    private static final ModConfigSpec.DoubleValue WARP_TUNNEL_RANGE = BUILDER
            .comment("B15 spatial fold tunnel: maximum pairing distance in blocks.", "Default: 128")
            .defineInRange("warpTunnelRange", 128.0, 1.0, 4096.0);

    // Placeholder: cross-dimension pairing is not implemented, so this key has no effect.
    private static final ModConfigSpec.BooleanValue WARP_TUNNEL_CROSS_DIMENSION = BUILDER
            .comment(
                    "B15 spatial fold tunnel: allow pairing across dimensions.",
                    "NOT IMPLEMENTED YET: the channel table is partitioned per dimension.",
                    "Kept as a placeholder; enabling it currently has no effect.",
                    "Default: false")
            .define("warpTunnelCrossDimension", false);

    /**
     * The upper bound is IFrequencyBindable.MAX_FREQUENCY (9999), so the configured limit can
     * lower but never raise it.
     */
    private static final ModConfigSpec.IntValue MAX_FREQUENCY = BUILDER
            .comment("Highest channel frequency accepted by the wireless frequency card.", "Default: 9999")
            .defineInRange("maxFrequency", IFrequencyBindable.MAX_FREQUENCY, 0, IFrequencyBindable.MAX_FREQUENCY);

    public static final ModConfigSpec SPEC = BUILDER.build();

    /** Defensive reads: the configured value when the config is loaded, else the default. */
    public static double itemFunnelRange() {
        return readDouble(ITEM_FUNNEL_RANGE, 64.0);
    }

    public static double stressBridgeRange() {
        return readDouble(STRESS_BRIDGE_RANGE, 64.0);
    }

    public static double warpTunnelRange() {
        return readDouble(WARP_TUNNEL_RANGE, 128.0);
    }

    /**
     * Reading a config value before it is loaded throws IllegalStateException; that case yields
     * false.
     */
    public static boolean warpTunnelCrossDimension() {
        try {
            return WARP_TUNNEL_CROSS_DIMENSION.get();
        } catch (IllegalStateException ignored) {
            return false;
        }
    }

    public static int maxFrequency() {
        try {
            return MAX_FREQUENCY.get();
        } catch (IllegalStateException ignored) {
            return IFrequencyBindable.MAX_FREQUENCY;
        }
    }

    /**
     * Shared fallback read for double values; the fallback argument should equal the defined
     * default.
     */
    private static double readDouble(ModConfigSpec.DoubleValue value, double fallback) {
        try {
            return value.get();
        } catch (IllegalStateException ignored) {
            return fallback;
        }
    }
}
