// Stand-in for Minecraft: a named key binding
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final String category;
    private int key;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }
}
