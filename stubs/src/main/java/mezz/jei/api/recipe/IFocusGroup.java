// Stand-in for JEI's IFocusGroup: the focused ingredients (none in the stand-in).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
