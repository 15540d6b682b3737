/*
 * GeckoLib entity renderer for the weapon stand that draws the entity's weapon and ammo stacks at
 * named locator bones and uses a fixed overlay.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.client.model.WeaponStandModel;
import net.lorrevia.createliberate.entity.WeaponStandEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

public class WeaponStandRenderer extends TechnicalGeoEntityRenderer<WeaponStandEntity> {
    public WeaponStandRenderer(EntityRendererProvider.Context context) {
        super(context, new WeaponStandModel());
        addRenderLayer(new BlockAndItemGeoLayer<>(this) {
            @Override
            protected ItemStack getStackForBone(GeoBone bone, WeaponStandEntity entity) {
                // Bones other than the two locators get the empty stack, so the layer draws
                // nothing on them.
                return switch (bone.getName()) {
                    case "WeaponLocator" -> entity.weaponStack();
                    case "BackpackLocator" -> entity.ammoStack();
                    default -> ItemStack.f_41583_;
                };
            }
        });
        this.f_114477_ = 0.35f;
    }

    @Override
    public int getPackedOverlay(WeaponStandEntity entity, float u, float partial) {
        return OverlayTexture.f_118083_;
    }

}
