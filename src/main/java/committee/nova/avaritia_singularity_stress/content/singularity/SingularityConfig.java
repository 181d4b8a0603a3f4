/*
 * Declares the mod's singularity config spec and exposes each value as a float through static
 * readers. All six values are defined on one shared builder, and SPEC is built from it after them.
 * Each reader goes through f, which falls back to a hard-coded constant equal to the declared
 * default.
 */
package committee.nova.avaritia_singularity_stress.content.singularity;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Runtime-readable config values for the singularity-stress system.
 * <p>
 * Every config-backed reader is defensive: if evaluated before config files
 * are loaded, it returns a hard-coded fallback.
 */
public final class SingularityConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The lower bound of 1 keeps this usable as a divisor in SingularityStress, where both the
     * needed SU and the idle stress above the gate are divided by it.
     */
    private static final ModConfigSpec.DoubleValue COMPRESSION_RATIO = BUILDER
            .comment("Compression ratio: how many SU are compressed into 1 SSU.",
                     "Also used as the divisor for singularity concentration.",
                     "Unit: SU per SSU. Default: 32")
            .defineInRange("compressionRatio", 32.0, 1.0, Double.MAX_VALUE);

    private static final ModConfigSpec.DoubleValue CAPACITY_GATE = BUILDER
            .comment("Capacity gate: no SSU is produced while idle stress is below this value.",
                     "Unit: SU. Default: 1024")
            .defineInRange("capacityGate", 1024.0, 0.0, Double.MAX_VALUE);

    private static final ModConfigSpec.DoubleValue QUALITY_LOSS_MIN = BUILDER
            .comment("Quality-control loss lower bound (idle ratio = 0).",
                     "Unit: SU per RPM per compressor. Default: 8")
            .defineInRange("qualityLossMin", 8.0, 0.0, Double.MAX_VALUE);

    /**
     * If this is set below qualityLossMin, the loss formula in SingularityStress clamps the spread
     * to zero, so the loss stays at qualityLossMin.
     */
    private static final ModConfigSpec.DoubleValue QUALITY_LOSS_MAX = BUILDER
            .comment("Quality-control loss upper bound (idle ratio = 100%).",
                     "Should be >= qualityLossMin.",
                     "Unit: SU per RPM per compressor. Default: 32")
            .defineInRange("qualityLossMax", 32.0, 0.0, Double.MAX_VALUE);

    private static final ModConfigSpec.DoubleValue CONTROLLER_STRESS_PER_RPM = BUILDER
            .comment("Base stress occupancy of each singularity compressor, excluding quality loss.",
                     "Unit: SU per RPM. Default: 32")
            .defineInRange("b6StressPerRpm", 32.0, 0.0, Double.MAX_VALUE);

    /**
     * The minimum of 0.01 keeps the display divisor (this value times compressionRatio) above
     * zero.
     */
    private static final ModConfigSpec.DoubleValue SSU_TO_SU_RATIO = BUILDER
            .comment("SSU equivalence multiplier: 1 SSU equals (this value x compressionRatio) SU.",
                     "Used for goggle ssu display. Default: 1.0")
            .defineInRange("ssuToSuRatio", 1.0, 0.01, Double.MAX_VALUE);

    /**
     * Built after all the static definitions above, so a definition placed below this line would
     * not be part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private SingularityConfig() {
    }

    public static float compressionRatio() {
        return f(COMPRESSION_RATIO, 32.0f);
    }

    public static float capacityGate() {
        return f(CAPACITY_GATE, 1024.0f);
    }

    public static float qualityLossMin() {
        return f(QUALITY_LOSS_MIN, 8.0f);
    }

    public static float qualityLossMax() {
        return f(QUALITY_LOSS_MAX, 32.0f);
    }

    public static float controllerStressPerRpm() {
        return f(CONTROLLER_STRESS_PER_RPM, 32.0f);
    }

    public static float ssuToSuRatio() {
        return f(SSU_TO_SU_RATIO, 1.0f);
    }

    /** Safely read a DoubleValue, returning the fallback when config is not yet loaded. */
    private static float f(ModConfigSpec.DoubleValue v, float fallback) {
        try {
            // Narrowing to float turns configured values beyond the float range, such as
            // Double.MAX_VALUE, into infinity.
            return v.get().floatValue();
        } catch (IllegalStateException e) {
            return fallback;
        }
    }
}
