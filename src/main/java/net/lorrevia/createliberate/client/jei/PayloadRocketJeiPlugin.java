/*
 * Adds a JEI category that shows which stratagem each SES supply item provides. registerRecipes
 * builds one SesSupplyRecipe for every supply item whose stratagem lookup is not null.
 * registerRecipeCatalysts marks every supply item as a catalyst for the same RECIPE_TYPE, even
 * those that produced no recipe. PayloadRocketCategory lays out each recipe as an input slot, a
 * furnace arrow and a 16 by 16 stratagem icon, with icons prepared once in its constructor.
 */
package net.lorrevia.createliberate.client.jei;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

@JeiPlugin
public class PayloadRocketJeiPlugin implements IModPlugin {
    /**
     * The recipe type and the plugin uid are built from the same "ses_supply" location.
     */
    public static final RecipeType<SesSupplyRecipe> RECIPE_TYPE = new RecipeType<>(
            CreateLiberateMod.location("ses_supply"),
            SesSupplyRecipe.class
    );

    @Override
    public ResourceLocation getPluginUid() {
        return CreateLiberateMod.location("ses_supply");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new PayloadRocketCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<SesSupplyRecipe> recipes = new ArrayList<>();
        for (RegistryObject<Item> supply : ModItems.supplyItems()) {
            StratagemType stratagem = ModItems.supplyStratagemFor(supply.get());
            // Supply items with no mapped stratagem are left out of the recipe list but still
            // register as catalysts below.
            if (stratagem != null) {
                recipes.add(new SesSupplyRecipe(new ItemStack(supply.get()), stratagem));
            }
        }
        registration.addRecipes(RECIPE_TYPE, recipes);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        for (RegistryObject<Item> supply : ModItems.supplyItems()) {
            registration.addRecipeCatalyst(new ItemStack(supply.get()), RECIPE_TYPE);
        }
    }

    /**
     * Pairs a one-item stack of a supply item with the stratagem it yields.
     */
    public record SesSupplyRecipe(ItemStack input, StratagemType stratagem) {
    }

    public static class PayloadRocketCategory implements IRecipeCategory<SesSupplyRecipe> {
        /**
         * Layout worked on this 82 by 26 canvas: the input slot sits at x 2, the arrow at x 27,
         * and the icon at x 62, so the 16-wide icon ends at x 78, inside the width.
         */
        public static final int WIDTH = 82;
        public static final int HEIGHT = 26;

        private final Component title;
        private final IDrawable background;
        private final IDrawable icon;
        private final IDrawable slot;
        /**
         * Only supply-limited stratagem types get an entry here. A recipe whose stratagem has no
         * entry draws no icon.
         */
        private final Map<StratagemType, IDrawable> stratagemIcons = new HashMap<>();

        public PayloadRocketCategory(IGuiHelper guiHelper) {
            this.title = Component.m_237115_("jei.createliberate.payload_rocket");
            this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
            // The category tab icon is always the PAYLOAD_SOLO_SILO stratagem icon, whatever
            // recipes are listed.
            this.icon = stratagemIconDrawable(iconLocation(StratagemType.PAYLOAD_SOLO_SILO));
            this.slot = guiHelper.getSlotDrawable();

            for (StratagemType type : StratagemType.values()) {
                if (type.isSupplyLimited()) {
                    this.stratagemIcons.put(type, stratagemIconDrawable(iconLocation(type)));
                }
            }
        }

        /**
         * Wraps a texture location in an IDrawable that reports a fixed 16 by 16 size, matching
         * the icon area used in the layout.
         */
        private static IDrawable stratagemIconDrawable(ResourceLocation location) {
            return new IDrawable() {
                @Override
                public int getWidth() {
                    return 16;
                }

                @Override
                public int getHeight() {
                    return 16;
                }

                @Override
                public void draw(net.minecraft.client.gui.GuiGraphics guiGraphics, int x, int y) {
                    guiGraphics.m_280411_(location, x, y, 16, 16, 0.0F, 0.0F, 128, 128, 128, 128);
                }
            };
        }

        private static ResourceLocation iconLocation(StratagemType type) {
            // Prefixes the type's command icon path with "textures/" to form the full texture
            // location.
            return CreateLiberateMod.location("textures/" + type.getCommandIconPath());
        }

        @Override
        public RecipeType<SesSupplyRecipe> getRecipeType() {
            return RECIPE_TYPE;
        }

        @Override
        public Component getTitle() {
            return this.title;
        }

        @Override
        public int getWidth() {
            return WIDTH;
        }

        @Override
        public int getHeight() {
            return HEIGHT;
        }

        @Override
        public IDrawable getIcon() {
            return this.icon;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, SesSupplyRecipe recipe, IFocusGroup focuses) {
            // The slot frame is drawn one pixel up and left of the item position through the -1
            // offsets.
            builder.addSlot(RecipeIngredientRole.INPUT, 2, 5)
                    .addIngredients(VanillaTypes.ITEM_STACK, List.of(recipe.input()))
                    .setBackground(this.slot, -1, -1);
        }

        @Override
        public void draw(SesSupplyRecipe recipe, IRecipeSlotsView recipeSlotsView,
                         GuiGraphics guiGraphics, double mouseX, double mouseY) {
            // Arrow taken from the vanilla furnace texture
            guiGraphics.m_280218_(
                    ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/container/furnace.png"),
                    27, 5, 176, 14, 24, 17
            );

            // The lookup returns null for stratagems that are not supply-limited, so those recipes
            // show only the item and the arrow.
            IDrawable stratagemIcon = this.stratagemIcons.get(recipe.stratagem());
            if (stratagemIcon != null) {
                stratagemIcon.draw(guiGraphics, 62, 5);
            }
        }
    }
}
