package net.lorrevia.createliberate.entity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** Geckolib contract for stratagem entities. */
public interface StratagemGeoEntity extends GeoEntity {

    /** Registers no animation controllers by default. */
    @Override
    default void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }
}
