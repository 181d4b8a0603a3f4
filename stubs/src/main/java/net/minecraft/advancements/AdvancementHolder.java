// Stand-in for Minecraft: a registered advancement (recipes are saved without one here)
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id) {
}
