// Stand-in for GeckoLib's GeoBone: a plain bone holding its name, rotation and position.
package software.bernie.geckolib.cache.object;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class GeoBone implements CoreGeoBone {
    private final String name;
    private float rotX, rotY, rotZ, posY, posZ;

    public GeoBone(String name) { this.name = name; }
    @Override public String getName() { return name; }
    /**
     * Only stores the value; GeckoLib's bone setters also mark the bone as changed.
     */
    @Override public void setRotX(float v) { rotX = v; }
    @Override public void setRotY(float v) { rotY = v; }
    @Override public void setRotZ(float v) { rotZ = v; }
    @Override public void setPosY(float v) { posY = v; }
    @Override public void setPosZ(float v) { posZ = v; }
}
