package net.lorrevia.createliberate.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Portable terminal screen layout in local coordinates. */
public final class HellbombTerminalGeometry {
    public static final Vec3 SCREEN_CENTER_LOCAL = new Vec3(-0.4348D, 0.2306D, 0.0D);

    /** Horizontal outward normal of the terminal screen. */
    private static final Vec3 SCREEN_OUTWARD_HORIZONTAL_LOCAL = new Vec3(-1.0D, 0.0D, 0.0D);

    private HellbombTerminalGeometry() {
    }

    public static Vec3 rotateLocal(Vec3 local, float yRot) {
        // Converts degrees to radians before rotating about the vertical axis.
        return local.m_82524_(yRot * 0.017453292F);
    }

    public static Vec3 screenOutwardHorizontal(float yRot) {
        return rotateLocal(SCREEN_OUTWARD_HORIZONTAL_LOCAL, yRot);
    }

    /** Returns NaN when the two points are horizontally too close to define a yaw. */
    public static float screenYawToward(double fromX, double fromZ, double toX, double toZ) {
        double dx = toX - fromX;
        double dz = toZ - fromZ;
        // The squared threshold of 1.0E-4 means closer than 0.01 blocks horizontally.
        if (dx * dx + dz * dz < 1.0E-4D) {
            return Float.NaN;
        }
        // Yaw is wrapped into -180 to 180 degrees; a target on the -X side gives 90.
        return Mth.m_14177_((float) (Mth.m_14136_(dz, -dx) * (180.0D / Math.PI)));
    }
}
