// Stand-in for Minecraft: item tag keys
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Holds only the durability-enchantable tag, unlike Minecraft's full set.
 */
public final class ItemTags {
    public static final TagKey<Item> DURABILITY_ENCHANTABLE = create(ResourceLocation.withDefaultNamespace("enchantable/durability"));

    private ItemTags() {}

    public static TagKey<Item> create(ResourceLocation id) { return TagKey.create(Registries.ITEM, id); }
}
