// Stand-in for Minecraft: read access to the registries
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
