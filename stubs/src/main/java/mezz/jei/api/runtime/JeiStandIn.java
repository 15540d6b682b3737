// Stand-in for JEI's plugin loading: runs plugins' registrations and keeps what they give (categories, recipes, catalysts, slot layouts).
package mezz.jei.api.runtime;

import java.util.*;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public class JeiStandIn implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    /**
     * Drawables draw nothing here, the slot one included, which JEI paints as a slot.
     */
    public record Drawable(int getWidth, int getHeight) implements IDrawable { public void draw(GuiGraphics g, int x, int y) {} }

    private static final JeiStandIn INSTANCE = new JeiStandIn();
    private static final List<IModPlugin> DISCOVERED = new ArrayList<>();

    /** A class annotated @JeiPlugin is constructed, as JEI does, and loaded by loadDiscovered(). */
    public static void discover(Class<?> cls) {
        if (!cls.isAnnotationPresent(mezz.jei.api.JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(cls)) return;
        // A plugin that cannot be built throws here, whereas JEI logs it and carries on.
        try { DISCOVERED.add((IModPlugin) cls.getConstructor().newInstance()); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot construct JEI plugin " + cls.getName(), e); }
    }
    public static void loadDiscovered() { INSTANCE.load(DISCOVERED.toArray(IModPlugin[]::new)); DISCOVERED.clear(); }

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    public void load(IModPlugin... mods) {
        plugins.addAll(List.of(mods));
        for (IModPlugin p : mods) p.registerCategories(this);
        for (IModPlugin p : mods) p.registerRecipes(this);
        for (IModPlugin p : mods) p.registerRecipeCatalysts(this);
    }

    /**
     * Repeated recipe types are kept, whereas JEI rejects a second category of the same type.
     */
    @Override public void addRecipeCategories(IRecipeCategory<?>... c) { categories.addAll(List.of(c)); }
    @Override public IJeiHelpers getJeiHelpers() { return this; }
    @Override public <T> void addRecipes(RecipeType<T> type, List<T> list) { recipes.computeIfAbsent(type, k -> new ArrayList<>()).addAll(list); }
    @Override public void addRecipeCatalyst(ItemStack stack, RecipeType<?>... types) { for (RecipeType<?> t : types) catalysts.computeIfAbsent(t, k -> new ArrayList<>()).add(stack); }
    @Override public IGuiHelper getGuiHelper() { return this; }
    @Override public IDrawable createBlankDrawable(int w, int h) { return new Drawable(w, h); }
    @Override public IDrawable getSlotDrawable() { return new Drawable(18, 18); }
}
