/*
 * Gives GeckoLib fixed geometry and texture locations for the SEAF artillery block entity, rather
 * than an entity, and names no animation file.
 */
package net.lorrevia.createliberate.client.model;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.blockentity.SeafArtilleryBlockEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SeafArtilleryModel extends GeoModel<SeafArtilleryBlockEntity> {

    @Override
    public ResourceLocation getModelResource(SeafArtilleryBlockEntity animatable) {
        // The asset names use "seafartillery" with no underscore, unlike the ponder scene id.
        return CreateLiberateMod.location("geo/seafartillery.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SeafArtilleryBlockEntity animatable) {
        return CreateLiberateMod.location("textures/entity/seafartillery.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SeafArtilleryBlockEntity animatable) {
        return null;
    }
}
