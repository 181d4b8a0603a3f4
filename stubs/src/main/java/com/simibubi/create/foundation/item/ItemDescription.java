// Stand-in for Create: an item's description tooltip, from its lang keys
package com.simibubi.create.foundation.item;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public class ItemDescription {
    public static class Modifier implements TooltipModifier {
        protected final Item item;
        protected final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        public Item getItem() {
            return item;
        }

        public FontHelper.Palette getPalette() {
            return palette;
        }

        /** Puts the item's summary, from its lang key, under its name. */
        @Override
        public void modify(ItemTooltipEvent context) {
            context.getToolTip().add(1, Component.translatable(item.getDescriptionId() + ".tooltip.summary"));
        }
    }
}
