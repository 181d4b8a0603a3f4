// Stand-in for Minecraft: an enchantment (only its identity is used).
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
