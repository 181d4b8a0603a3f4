// Stand-in for Create: slope of a belt segment
package com.simibubi.create.content.kinetics.belt;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum BeltSlope implements StringRepresentable {
    HORIZONTAL, UPWARD, DOWNWARD, VERTICAL, SIDEWAYS;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
