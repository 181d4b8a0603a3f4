// Stand-in for Minecraft: a loot table (only its type is named, as the key type of loot table ids)
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
