/*
 * Draws the artillery through a GeckoLib block renderer at 1.8 scale, only once the block state
 * reports ASSEMBLED. It lights the model with the light sampled above the structure's highest
 * block rather than at its own position.
 */
package net.lorrevia.createliberate.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Comparator;

import net.lorrevia.createliberate.block.SeafArtilleryBlock;
import net.lorrevia.createliberate.blockentity.SeafArtilleryBlockEntity;
import net.lorrevia.createliberate.client.model.SeafArtilleryModel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class SeafArtilleryRenderer implements BlockEntityRenderer<SeafArtilleryBlockEntity> {
    private final GeoBlockRenderer<SeafArtilleryBlockEntity> delegate = new GeoBlockRenderer<>(new SeafArtilleryModel());

    public SeafArtilleryRenderer(BlockEntityRendererProvider.Context context) {
        delegate.withScale(1.8f);
    }

    @Override
    public void m_6922_(SeafArtilleryBlockEntity entity, float partialTicks, PoseStack pose,
                       MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        if (!entity.m_58900_().m_61143_(SeafArtilleryBlock.ASSEMBLED)) return;
        // Lowers the model by two blocks before the delegate draws it.
        pose.m_252880_(0.0f, -2.0f, 0.0f);
        // Takes the highest structure position and then the block above it; for example, parts at
        // y 64 to 66 sample light at y 67. An empty list falls back to the block above this
        // entity.
        BlockPos top = entity.getStructurePositions().stream()
                .max(Comparator.comparingInt(BlockPos::m_123342_))
                .map(BlockPos::m_7494_)
                .orElse(entity.m_58899_().m_7494_());
        // Without a level, the incoming combinedLight is kept.
        int topLight = entity.m_58904_() == null ? combinedLight
                : LevelRenderer.m_109541_(entity.m_58904_(), top);
        delegate.m_6922_(entity, partialTicks, pose, buffer, topLight, combinedOverlay);
    }
}
