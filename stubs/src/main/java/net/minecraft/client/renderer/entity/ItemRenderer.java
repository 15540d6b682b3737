// Stand-in for Minecraft's ItemRenderer: hands out an empty baked model and draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.ItemModelShaper;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final ItemModelShaper shaper = new ItemModelShaper();
    private int rendered;

    public ItemModelShaper m_115103_() { return shaper; }

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) { return shaper.m_109406_(stack); }

    /**
     * Nothing is drawn here, unlike Minecraft; a non-empty stack only raises the rendered count.
     */
    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                          MultiBufferSource buffer, int packedLight, int packedOverlay, BakedModel model) {
        if (!stack.m_41619_()) rendered++;
    }
}
