/*
 * Draws a stratagem ball entity as a coloured beam column with a smaller beacon item floating
 * above it. The stratagem id read from the entity drives both parts through the
 * StratagemBeaconItem checks: getBeamColor picks the beam colour and getBeaconItemStack decides
 * whether the item gets a CustomModelData tag. The beam is drawn through BeaconRenderer using the
 * level's game time, and the item through the client item renderer at fixed light.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.StratagemBallEntity;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Renderer for the StratagemBallEntity.
 * Renders a beacon beam column and a floating stratagem beacon item.
 */
public class StratagemBallRenderer extends EntityRenderer<StratagemBallEntity> {

    /**
     * The vanilla beacon beam texture, passed straight to BeaconRenderer for the column.
     */
    private static final ResourceLocation BEAM_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/beacon_beam.png");

    // Dummy texture for EntityRenderer superclass
    private static final ResourceLocation NOOP_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");

    // Beam colors
    private static final float[] COLOR_EQUIPMENT = { 0.2f, 0.4f, 1.0f };  // Blue
    /**
     * getBeamColor hands back these arrays themselves, not copies, so writing into a returned
     * array would recolour every ball in that category.
     */
    private static final float[] COLOR_OFFENSIVE = { 1.0f, 0.2f, 0.2f };  // Red
    private static final float[] COLOR_SUPPORT_BLUE = { 0.3f, 0.7f, 1.0f }; // Cyan-blue

    public StratagemBallRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(StratagemBallEntity entity) {
        // Neither draw in m_7392_ uses this texture: the beam passes BEAM_TEXTURE and the item
        // passes its own baked model.
        return NOOP_TEXTURE;
    }

    /**
     * The blue-beacon check runs before the equipment check, so an id that passes both gets
     * cyan-blue. An id that passes neither falls through to red.
     */
    private static float[] getBeamColor(String stratagemId) {
        if (StratagemBeaconItem.usesBlueBeacon(stratagemId)) {
            return COLOR_SUPPORT_BLUE;
        }
        if (StratagemBeaconItem.isEquipmentType(stratagemId)) {
            return COLOR_EQUIPMENT;
        }
        return COLOR_OFFENSIVE;
    }

    /**
     * A new stack is built on every call, so the tag never carries over from one ball to the next.
     * Ids that fail usesBlueBeacon get an untagged stack and the item's default model.
     */
    private static ItemStack getBeaconItemStack(String stratagemId) {
        ItemStack stack = new ItemStack((ItemLike) ModItems.STRATAGEM_BEACON.get());
        if (StratagemBeaconItem.usesBlueBeacon(stratagemId)) {
            stack.m_41784_().m_128405_("CustomModelData", 1);
        }
        return stack;
    }

    @Override
    public void m_7392_(StratagemBallEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Center the beam block at the entity position
        poseStack.m_85837_(-0.5, 0, -0.5);

        // Render the beacon beam column (1024 blocks tall)
        long totalWorldTime = entity.m_9236_() != null ? entity.m_9236_().m_46467_() : 0L;
        String stratagemId = entity.getStratagemType();
        // The same id is reused below for the item stack, so the beam colour and the item model
        // always agree for one ball.
        float[] color = getBeamColor(stratagemId);

        // BeaconRenderer.m_112184_: renders a beam column
        BeaconRenderer.m_112184_(
                poseStack,
                (MultiBufferSource) buffer,
                BEAM_TEXTURE,
                partialTick,
                1.0f,
                totalWorldTime,
                0,
                1024,
                color,
                0.08f,  // beamRadius
                0.1f    // glowRadius
        );

        poseStack.m_85849_();

        // Floating item 0.3 blocks above
        float ballScale = 0.6f;
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, 0.3f, 0.0);
        // The item is drawn at 0.6 of its normal size along all three axes.
        poseStack.m_85841_(ballScale, ballScale, ballScale);

        // Render the real beacon item (with CMD=1 override for support stratagems)
        ItemStack beaconStack = getBeaconItemStack(stratagemId);
        // The model is resolved from the same beaconStack that is drawn next, so the
        // CustomModelData tag set in getBeaconItemStack affects both the model chosen and the
        // draw.
        BakedModel bakedModel =
                Minecraft.m_91087_().m_91291_().m_174264_(beaconStack, null, null, 0);
        Minecraft.m_91087_().m_91291_().m_115143_(
                beaconStack,
                ItemDisplayContext.NONE,
                false,
                poseStack,
                (MultiBufferSource) buffer,
                15728880, // full bright
                OverlayTexture.f_118083_,
                bakedModel
        );

        poseStack.m_85849_();
    }
}
