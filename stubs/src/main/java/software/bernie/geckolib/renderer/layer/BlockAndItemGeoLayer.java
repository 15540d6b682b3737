// Stand-in for GeckoLib's BlockAndItemGeoLayer: asks which item sits at each bone; drawing is not done.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public class BlockAndItemGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public BlockAndItemGeoLayer(GeoRenderer<T> renderer) { super(renderer); }

    protected ItemStack getStackForBone(GeoBone bone, T animatable) { return null; }

    @Override
    public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone, float partialTick) {
        getStackForBone(bone, animatable);
    }
}
