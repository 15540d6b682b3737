// Stand-in for Minecraft's DoubleTag: a double NBT value.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double v) { super(TAG_DOUBLE, v); }
    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }
    public static DoubleTag m_128500_(double v) { return valueOf(v); }
}
