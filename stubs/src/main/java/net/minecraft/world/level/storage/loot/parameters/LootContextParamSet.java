// Stand-in for Minecraft: a named set of loot context parameters.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {
    private final String name;

    public LootContextParamSet(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
