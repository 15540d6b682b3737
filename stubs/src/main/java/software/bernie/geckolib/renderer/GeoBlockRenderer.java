// Stand-in for GeckoLib's GeoBlockRenderer: runs the controllers and the model's bone posing; draws nothing.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements BlockEntityRenderer<T>, GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected float scaleWidth = 1, scaleHeight = 1;

    public GeoBlockRenderer(GeoModel<T> model) { this.model = model; }

    public GeoBlockRenderer<T> withScale(float scale) { return withScale(scale, scale); }
    public GeoBlockRenderer<T> withScale(float width, float height) { scaleWidth = width; scaleHeight = height; return this; }

    @Override
    public void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.m_85836_();
        poseStack.m_85841_(scaleWidth, scaleHeight, scaleWidth);
        model.handleAnimations(blockEntity, blockEntity.m_58899_().hashCode(), new AnimationState<>(blockEntity, partialTick));
        // Bones exist only once getBone asks for them, so layers visit just the bones the model's
        // custom posing touched; GeckoLib takes its bones from the loaded model.
        for (GeoRenderLayer<T> layer : renderLayers)
            for (GeoBone bone : model.getAnimationProcessor().getRegisteredBones()) layer.renderForBone(poseStack, blockEntity, bone, partialTick);
        poseStack.m_85849_();
    }
}
