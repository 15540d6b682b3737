// Stand-in for GeckoLib's AnimationProcessor: the model's bones by name (no geometry is loaded, so a bone is made when first asked for).
package software.bernie.geckolib.core.animation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    /**
     * GeckoLib gives null for a bone the model lacks; this never does.
     */
    public CoreGeoBone getBone(String name) { return bones.computeIfAbsent(name, GeoBone::new); }
    public Collection<GeoBone> getRegisteredBones() { return bones.values(); }
}
