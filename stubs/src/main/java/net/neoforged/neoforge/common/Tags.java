// Stand-in for NeoForge: common ("c") tags
package net.neoforged.neoforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class Tags {
    /**
     * NeoForge's Tags.Items holds many more tags.
     */
    public static class Items {
        public static final TagKey<Item> TOOLS_WRENCH = ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "tools/wrench"));
    }
}
