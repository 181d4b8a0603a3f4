// Stand-in for Create: connected textures of an encased cogwheel (casing, and optional side shifts)
package com.simibubi.create.content.kinetics.simpleRelays.encased;

import com.simibubi.create.content.decoration.encasing.EncasedCTBehaviour;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;

import net.createmod.catnip.data.Couple;

import org.jetbrains.annotations.Nullable;

public class EncasedCogCTBehaviour extends EncasedCTBehaviour {
    /**
     * Only stored here; Create uses these shifts for the casing's side faces.
     */
    @Nullable
    private final Couple<CTSpriteShiftEntry> sideShifts;

    public EncasedCogCTBehaviour(CTSpriteShiftEntry shift) {
        this(shift, null);
    }

    public EncasedCogCTBehaviour(CTSpriteShiftEntry shift, @Nullable Couple<CTSpriteShiftEntry> sideShifts) {
        super(shift);
        this.sideShifts = sideShifts;
    }

    @Nullable
    public Couple<CTSpriteShiftEntry> getSideShifts() {
        return sideShifts;
    }
}
