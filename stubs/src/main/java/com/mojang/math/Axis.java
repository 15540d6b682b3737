// Stand-in for Mojang's Axis: a rotation axis giving JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /**
     * Lacks Minecraft's negative axes XN, YN and ZN.
     */
    Axis XP = a -> new Quaternionf().rotationX(a), YP = a -> new Quaternionf().rotationY(a), ZP = a -> new Quaternionf().rotationZ(a);
    Axis f_252529_ = XP, f_252436_ = YP, f_252403_ = ZP;

    Quaternionf rotation(float radians);
    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
    default Quaternionf m_252977_(float degrees) { return rotationDegrees(degrees); }
}
