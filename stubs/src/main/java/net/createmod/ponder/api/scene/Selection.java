// Stand-in for Ponder: a set of positions in a scene
package net.createmod.ponder.api.scene;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public final class Selection {
    private final Set<BlockPos> positions;

    private Selection(Collection<BlockPos> positions) {
        this.positions = Collections.unmodifiableSet(new LinkedHashSet<>(positions));
    }

    public static Selection of(Collection<BlockPos> positions) {
        return new Selection(positions);
    }

    public Set<BlockPos> positions() {
        return positions;
    }

    @Override
    public String toString() {
        return "Selection" + positions;
    }
}
