// Stand-in for Minecraft's ItemModelShaper: every item gets the same empty model.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemStack;

public class ItemModelShaper {
    public static final BakedModel EMPTY = new BakedModel() {};
    public BakedModel m_109406_(ItemStack stack) { return EMPTY; }
}
