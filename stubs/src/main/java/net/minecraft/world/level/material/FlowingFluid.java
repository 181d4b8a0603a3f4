// Stand-in for Minecraft: a fluid that flows from its source blocks.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    public FluidState getSource(boolean falling) { return defaultFluidState(); }
}
