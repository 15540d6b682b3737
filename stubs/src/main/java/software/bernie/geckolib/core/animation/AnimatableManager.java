// Stand-in for GeckoLib's AnimatableManager: holds the controllers an animatable registers.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(c -> controllers.put(c.getName(), (AnimationController) c)));
    }

    /**
     * Only calls each controller's handler in registration order; no keyframes are played here,
     * unlike GeckoLib's controllers.
     */
    public void tickControllers(AnimationState<T> state) { controllers.values().forEach(c -> c.process(state)); }

    public static final class ControllerRegistrar {
        private final java.util.function.Consumer<AnimationController<?>> sink;
        ControllerRegistrar(java.util.function.Consumer<AnimationController<?>> sink) { this.sink = sink; }
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> c : controllers) sink.accept(c);
            return this;
        }
    }
}
