// Stand-in for Catnip: shared iteration arrays
package net.createmod.catnip.data;

import net.minecraft.core.Direction;

public final class Iterate {
    public static final Direction[] directions = Direction.values();

    private Iterate() {
    }
}
