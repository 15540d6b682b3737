/*
 * Gives GeckoLib the hellpod's fixed geometry and texture locations, built through
 * CreateLiberateMod.location, with no animation file.
 */
package net.lorrevia.createliberate.client.model;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.entity.HellpodEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class HellpodModel extends GeoModel<HellpodEntity> {

    @Override
    public ResourceLocation getModelResource(HellpodEntity animatable) {
        return CreateLiberateMod.location("geo/hellpod.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(HellpodEntity animatable) {
        return CreateLiberateMod.location("textures/entity/hellpod.png");
    }

    @Override
    public ResourceLocation getAnimationResource(HellpodEntity animatable) {
        // No animation file is named for the hellpod, so null is returned in place of a location.
        return null;
    }
}
