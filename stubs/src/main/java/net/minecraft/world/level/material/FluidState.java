// Stand-in for Minecraft: the fluid in a block position.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
}
