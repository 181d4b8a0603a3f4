// Stand-in for JEI: the ingredients the player is looking up
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
