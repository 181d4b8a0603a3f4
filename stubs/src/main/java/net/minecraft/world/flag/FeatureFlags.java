// Stand-in for Minecraft: the feature flag registry and the default flag set.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry();
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.ALL;
}
