// Stand-in for GeckoLib's CoreGeoBone: a named bone with rotation and position.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();
    float getRotX(); float getRotY(); float getRotZ();
    float getPosX(); float getPosY(); float getPosZ();
    void setRotX(float v); void setRotY(float v); void setRotZ(float v);
    void setPosX(float v); void setPosY(float v); void setPosZ(float v);
}
