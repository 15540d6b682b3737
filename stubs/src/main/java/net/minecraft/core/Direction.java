// Stand-in for Minecraft's Direction: the six block faces with their axis and unit step.
package net.minecraft.core;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;
    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int getStepX() { return dx; }
    public int m_122429_() { return dx; }
    public int getStepY() { return dy; }
    public int m_122430_() { return dy; }
    public int getStepZ() { return dz; }
    public int m_122431_() { return dz; }
    public int get3DDataValue() { return ordinal(); }
    public int m_122411_() { return get3DDataValue(); }
    public Axis getAxis() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }
    public Axis m_122434_() { return getAxis(); }
    public AxisDirection getAxisDirection() { return dx + dy + dz > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }
    public AxisDirection m_122421_() { return getAxisDirection(); }
    public Direction getOpposite() { return values()[ordinal() ^ 1]; }
    public Direction m_122424_() { return getOpposite(); }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public String getSerializedName() { return getName(); }

    /** The face whose normal points most along the vector. */
    public static Direction getNearest(double x, double y, double z) {
        // A zero vector gives DOWN here, the first face, as its dot of 0 beats the start;
        // Minecraft starts from Float.MIN_VALUE, a tiny positive number, so it returns NORTH.
        Direction best = NORTH; double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) { double dot = x * d.dx + y * d.dy + z * d.dz; if (dot > bestDot) { bestDot = dot; best = d; } }
        return best;
    }
    public static Direction m_122366_(double x, double y, double z) { return getNearest(x, y, z); }

    public enum Axis implements StringRepresentable {
        X, Y, Z;
        public boolean isVertical() { return this == Y; }
        public boolean m_122478_() { return isVertical(); }
        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);
        private final int step;
        AxisDirection(int step) { this.step = step; }
        public int m_122540_() { return step; }
    }
}
