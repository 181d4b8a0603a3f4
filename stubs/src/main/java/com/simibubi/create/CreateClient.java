// Stand-in for Create: client-side registries that the mod adds to, and its item tooltip listener
package com.simibubi.create;

import com.simibubi.create.content.decoration.encasing.CasingConnectivity;
import com.simibubi.create.foundation.item.TooltipModifier;

import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public class CreateClient {
    public static final CasingConnectivity CASING_CONNECTIVITY = new CasingConnectivity();

    /** An item's registered tooltip modifier changes its tooltip. */
    public static void addToItemTooltip(ItemTooltipEvent event) {
        TooltipModifier modifier = TooltipModifier.REGISTRY.get(event.getItemStack().getItem());
        if (modifier != null) modifier.modify(event);
    }
}
