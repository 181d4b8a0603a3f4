package committee.nova.avaritia_singularity_stress.content.extreme_drill;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ModConfigSpec for the Extreme Drill's fortune scaling.
 */
public final class ExtremeDrillConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Multiplier applied to the RPM-derived base fortune level.
     */
    public static final ModConfigSpec.IntValue FORTUNE_MULTIPLIER = BUILDER
            .comment(
                    "Extra multiplier zone for the Extreme Drill fortune level:",
                    "effective fortune = base level (0-16, one per 16 RPM) x this value.",
                    "Default: 5")
            .defineInRange("fortuneMultiplier", 5, 1, 256);

    /**
     * Only values defined on BUILDER before this line are part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private ExtremeDrillConfig() {
    }

    /**
     * Reads the multiplier, falling back to 5 when the config is not loaded yet and {@code get()}
     * throws {@link IllegalStateException}.
     */
    public static int fortuneMultiplier() {
        try {
            return FORTUNE_MULTIPLIER.get();
        } catch (IllegalStateException e) {
            // This fallback must stay equal to the default of 5 in defineInRange, so values read
            // before loading agree with loaded ones.
            return 5;
        }
    }
}
