// Stand-in for Catnip: the four directions a face can point to
package net.createmod.catnip.math;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Pointing implements StringRepresentable {
    UP(0), LEFT(270), DOWN(180), RIGHT(90);

    private final int xRotation;

    Pointing(int xRotation) {
        this.xRotation = xRotation;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getXRotation() {
        return xRotation;
    }
}
