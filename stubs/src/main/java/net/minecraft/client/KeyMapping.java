// Stand-in for Minecraft: a named key binding
package net.minecraft.client;

public class KeyMapping {
    private int key;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }
}
