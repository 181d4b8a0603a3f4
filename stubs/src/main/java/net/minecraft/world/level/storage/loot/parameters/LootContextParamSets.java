// Stand-in for Minecraft: the loot context parameter sets used by loot tables.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block");
}
