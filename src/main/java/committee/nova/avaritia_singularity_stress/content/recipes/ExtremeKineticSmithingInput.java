/*
 * Adapts five fixed item stacks to the RecipeInput interface so a recipe can read them by slot
 * index: slot 0 is the template, 1 the base, and 2 to 4 the three additions.
 */
package committee.nova.avaritia_singularity_stress.content.recipes;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * Input container for the extreme kinetic smithing recipe, supporting 5 input slots
 * (template + base + 3 additions).
 */
public record ExtremeKineticSmithingInput(
        ItemStack template,
        ItemStack base,
        ItemStack addition1,
        ItemStack addition2,
        ItemStack addition3
) implements RecipeInput {

    @Override
    public ItemStack getItem(int index) {
        return switch (index) {
            case 0 -> template;
            case 1 -> base;
            case 2 -> addition1;
            case 3 -> addition2;
            case 4 -> addition3;
            // Any index outside 0 to 4, negatives included, throws rather than returning an empty
            // stack.
            default -> throw new IllegalArgumentException("Recipe index " + index + " is out of range [0, 4]");
        };
    }

    @Override
    public int size() {
        return 5;
    }

    @Override
    public boolean isEmpty() {
        return template.isEmpty() && base.isEmpty() && addition1.isEmpty()
                && addition2.isEmpty() && addition3.isEmpty();
    }
}
