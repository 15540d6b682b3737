/*
 * Base GeckoLib model for stratagem entities, where a caller-supplied function maps each entity to
 * its geometry path. Every subclass shares one texture sheet and one animation file, so only the
 * geometry varies.
 */
package net.lorrevia.createliberate.client.model;

import java.util.function.Function;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;

public class StratagemGeoModel<T extends Entity & GeoEntity> extends GeoModel<T> {
    /**
     * Applied on each geometry lookup; DefensiveTurretModel passes "defensive/" plus the kind id,
     * giving geo/stratagem/defensive/<id>.geo.json.
     */
    private final Function<T, String> resource;

    public StratagemGeoModel(Function<T, String> resource) {
        this.resource = resource;
    }

    @Override
    public ResourceLocation getModelResource(T entity) {
        return CreateLiberateMod.location("geo/stratagem/" + resource.apply(entity) + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T entity) {
        return CreateLiberateMod.location("textures/entity/stratagem_materials.png");
    }

    @Override
    public ResourceLocation getAnimationResource(T entity) {
        return CreateLiberateMod.location("animations/stratagem.animation.json");
    }
}
