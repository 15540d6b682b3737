// Stand-in for GeckoLib's AnimationController: runs its state handler and keeps the animation it chose.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> { PlayState handle(AnimationState<A> state); }

    private final T animatable;
    private final String name;
    /**
     * Stored but never read here; in GeckoLib it is the number of ticks used to blend from the
     * previous animation.
     */
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private RawAnimation current;
    private PlayState lastState = PlayState.STOP;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable; this.name = name; this.transitionTicks = transitionTicks; this.handler = handler;
    }

    public String getName() { return name; }
    public void setAnimation(RawAnimation animation) { current = animation; }

    public PlayState process(AnimationState<T> state) {
        state.controller = this;
        lastState = handler.handle(state);
        if (lastState == PlayState.STOP) current = null;
        return lastState;
    }
}
