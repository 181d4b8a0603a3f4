// Stand-in for JEI: builds a recipe's layout, keeping the slots that are added
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

public class IRecipeLayoutBuilder {
    private final List<IRecipeSlotBuilder> slots = new ArrayList<>();

    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        IRecipeSlotBuilder slot = new IRecipeSlotBuilder(role, x, y);
        slots.add(slot);
        return slot;
    }

    public List<IRecipeSlotBuilder> getSlots() {
        return slots;
    }
}
