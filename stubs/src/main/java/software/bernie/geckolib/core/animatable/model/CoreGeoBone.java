// Stand-in for GeckoLib's CoreGeoBone: a named bone with rotation and position.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();
    void setRotX(float v); void setRotY(float v); void setRotZ(float v);
    void setPosY(float v); void setPosZ(float v);
}
