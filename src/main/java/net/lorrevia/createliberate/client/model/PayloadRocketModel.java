/*
 * Gives GeckoLib the payload rocket's fixed geometry and texture locations under the mod
 * namespace, and names no animation file.
 */
package net.lorrevia.createliberate.client.model;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.entity.PayloadRocketEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PayloadRocketModel extends GeoModel<PayloadRocketEntity> {

    @Override
    public ResourceLocation getModelResource(PayloadRocketEntity animatable) {
        return CreateLiberateMod.location("geo/payload_rocket.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(PayloadRocketEntity animatable) {
        return CreateLiberateMod.location("textures/entity/payload_rocket.png");
    }

    @Override
    public ResourceLocation getAnimationResource(PayloadRocketEntity animatable) {
        // Null stands in for an animation location, so no keyframed animation file is tied to the
        // rocket.
        return null;
    }
}
