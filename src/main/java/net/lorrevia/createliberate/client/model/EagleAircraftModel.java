/*
 * Gives GeckoLib fixed geometry, texture and animation locations for the eagle aircraft, all built
 * through CreateLiberateMod.location, so the assets never depend on entity state.
 */
package net.lorrevia.createliberate.client.model;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.entity.EagleAircraftEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class EagleAircraftModel extends GeoModel<EagleAircraftEntity> {
    @Override
    public ResourceLocation getModelResource(EagleAircraftEntity entity) {
        return CreateLiberateMod.location("geo/eagle_aircraft.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(EagleAircraftEntity entity) {
        return CreateLiberateMod.location("textures/entity/eagle_aircraft.png");
    }

    @Override
    public ResourceLocation getAnimationResource(EagleAircraftEntity entity) {
        // Of the fixed-asset models here, only this one names an animation file; the hellpod,
        // rocket, artillery and weapon stand models return null.
        return CreateLiberateMod.location("animations/eagle_aircraft.animation.json");
    }
}
