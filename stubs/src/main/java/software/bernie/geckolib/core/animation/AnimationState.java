// Stand-in for GeckoLib's AnimationState: the animatable and partial tick handed to controllers and models.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final float partialTick;
    AnimationController<T> controller;

    /**
     * GeckoLib's constructor also takes limb swing, its amount and a moving flag.
     */
    public AnimationState(T animatable, float partialTick) { this.animatable = animatable; this.partialTick = partialTick; }

    public float getPartialTick() { return partialTick; }

    public PlayState setAndContinue(RawAnimation animation) {
        if (controller != null) controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
