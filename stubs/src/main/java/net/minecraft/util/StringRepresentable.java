// Stand-in for Minecraft: a value with a serialized name
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
