// Stand-in for Ponder: describes a tag before it is registered
package net.createmod.ponder.api.registration;

import net.minecraft.world.level.ItemLike;

public interface TagBuilder {
    TagBuilder title(String title);

    TagBuilder description(String description);

    TagBuilder addToIndex();

    TagBuilder item(ItemLike item, boolean useAsIcon, boolean useAsMainItem);

    void register();
}
