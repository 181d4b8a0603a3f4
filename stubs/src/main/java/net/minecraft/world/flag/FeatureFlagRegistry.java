// Stand-in for Minecraft: the registry of feature flags.
package net.minecraft.world.flag;

public class FeatureFlagRegistry {
    public FeatureFlagSet allFlags() { return FeatureFlagSet.ALL; }
}
