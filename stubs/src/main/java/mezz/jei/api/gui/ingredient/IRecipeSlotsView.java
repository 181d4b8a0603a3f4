// Stand-in for JEI: the view of a drawn recipe's slots
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
