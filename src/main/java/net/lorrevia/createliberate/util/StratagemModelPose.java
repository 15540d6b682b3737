/*
 * Builds model rotations for stratagem projectiles and landed bombs, each as a Y-axis turn
 * followed by an X-axis tilt.
 */
package net.lorrevia.createliberate.util;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class StratagemModelPose {
    private StratagemModelPose() {}

    /**
     * Straight-down velocity gives yaw 0 and tilt π; any horizontal velocity gives tilt π/2.
     */
    public static Quaternionf projectile(Vec3 velocity) {
        // 速度过小时默认朝下
        Vec3 direction = velocity.m_82556_() > 1.0E-8 ? velocity.m_82541_() : new Vec3(0.0, -1.0, 0.0);
        // 先绕 Y 轴转到水平方向，再绕 X 轴按竖直分量倾斜
        return new Quaternionf()
                .rotationY((float) Math.atan2(direction.f_82479_, direction.f_82481_))
                .rotateX((float) (Math.PI * 0.5 - Math.asin(Math.max(-1.0, Math.min(1.0, direction.f_82480_)))));
    }

    /**
     * Angles are in degrees, and pitch gets 90 added before the X turn.
     */
    public static Quaternionf landedBomb(float yaw, float pitch) {
        return new Quaternionf()
                .rotationY((float) Math.toRadians(yaw))
                .rotateX((float) Math.toRadians(pitch + 90.0F));
    }
}
