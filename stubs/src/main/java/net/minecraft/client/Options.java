// Stand-in for Minecraft: client options (the key mappings that are read)
package net.minecraft.client;

public class Options {
    /** E, the vanilla default inventory key (GLFW 69). */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
}
