// Stand-in for GeckoLib's GeoRenderer: a renderer with a model and render layers.
package software.bernie.geckolib.renderer;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoRenderer<T extends GeoAnimatable> {
}
