// Stand-in for Avaritia: a crafting-table recipe that needs a table of some tier
package committee.nova.mods.avaritia.api.common.crafting;

import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;

public interface ITierCraftingRecipe extends Recipe<CraftingInput> {
    /** The table tier the recipe needs; 0 when it names none. */
    int getTier();

    default boolean hasRequiredTier() {
        return getTier() > 0;
    }
}
