// Stand-in for Minecraft's CompoundTag: a string-keyed map of tags with typed getters (missing or mistyped keys read as 0/""/empty).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.*;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    /**
     * Keys are kept in insertion order, so write and toString list entries in the order they were
     * put; Minecraft's CompoundTag is backed by a HashMap, whose order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }
    public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.copy())); return c; }
    public CompoundTag m_6426_() { return copy(); }
    public void write(DataOutput out) throws IOException {
        for (var e : tags.entrySet()) { out.writeByte(e.getValue().getId()); out.writeUTF(e.getKey()); e.getValue().write(out); }
        out.writeByte(TAG_END);
    }

    /**
     * A null tag throws NullPointerException here, while Minecraft's put throws
     * IllegalArgumentException naming the key.
     */
    @Nullable public Tag put(String key, Tag tag) { return tags.put(key, Objects.requireNonNull(tag, "null tag for " + key)); }
    @Nullable public Tag m_128365_(String key, Tag tag) { return put(key, tag); }
    public void putByte(String k, byte v) { put(k, NumericTag.of(TAG_BYTE, v)); }
    public void m_128344_(String k, byte v) { putByte(k, v); }
    public void putInt(String k, int v) { put(k, NumericTag.of(TAG_INT, v)); }
    public void m_128405_(String k, int v) { putInt(k, v); }
    public void putLong(String k, long v) { put(k, NumericTag.of(TAG_LONG, v)); }
    public void m_128356_(String k, long v) { putLong(k, v); }
    public void putFloat(String k, float v) { put(k, NumericTag.of(TAG_FLOAT, v)); }
    public void m_128350_(String k, float v) { putFloat(k, v); }
    public void putDouble(String k, double v) { put(k, DoubleTag.valueOf(v)); }
    public void m_128347_(String k, double v) { putDouble(k, v); }
    public void putString(String k, String v) { put(k, new StringTag(Objects.requireNonNull(v))); }
    public void m_128359_(String k, String v) { putString(k, v); }
    public void putBoolean(String k, boolean v) { putByte(k, (byte) (v ? 1 : 0)); }
    public void m_128379_(String k, boolean v) { putBoolean(k, v); }
    public void putIntArray(String k, int[] v) { put(k, new ArrayTag(v)); }
    public void m_128385_(String k, int[] v) { putIntArray(k, v); }
    public void putUUID(String k, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        putIntArray(k, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    public void m_128362_(String k, UUID id) { putUUID(k, id); }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public boolean m_128456_() { return isEmpty(); }
    public byte getTagType(String k) { Tag t = tags.get(k); return t == null ? TAG_END : t.getId(); }
    public byte m_128435_(String k) { return getTagType(k); }
    public boolean contains(String k) { return tags.containsKey(k); }
    public boolean m_128441_(String k) { return contains(k); }
    public boolean contains(String k, int type) {
        byte t = getTagType(k);
        return t == type || (type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE);
    }
    public boolean m_128425_(String k, int type) { return contains(k, type); }
    public boolean hasUUID(String k) { return tags.get(k) instanceof ArrayTag a && a.array instanceof int[] i && i.length == 4; }
    public boolean m_128403_(String k) { return hasUUID(k); }
    public UUID getUUID(String k) {
        int[] i = getIntArray(k);
        if (i.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + i.length);
        return new UUID((long) i[0] << 32 | (i[1] & 0xFFFFFFFFL), (long) i[2] << 32 | (i[3] & 0xFFFFFFFFL));
    }
    public UUID m_128342_(String k) { return getUUID(k); }

    private NumericTag num(String k) { return tags.get(k) instanceof NumericTag n ? n : null; }
    public byte getByte(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsByte(); }
    public byte m_128445_(String k) { return getByte(k); }
    public int getInt(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsInt(); }
    public int m_128451_(String k) { return getInt(k); }
    public long getLong(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsLong(); }
    public long m_128454_(String k) { return getLong(k); }
    public float getFloat(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsFloat(); }
    public float m_128457_(String k) { return getFloat(k); }
    public double getDouble(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsDouble(); }
    public double m_128459_(String k) { return getDouble(k); }
    public boolean getBoolean(String k) { return getByte(k) != 0; }
    public boolean m_128471_(String k) { return getBoolean(k); }
    public String getString(String k) { return tags.get(k) instanceof StringTag s ? s.value() : ""; }
    public String m_128461_(String k) { return getString(k); }
    public int[] getIntArray(String k) { return tags.get(k) instanceof ArrayTag a && a.array instanceof int[] i ? i : new int[0]; }
    public int[] m_128465_(String k) { return getIntArray(k); }
    public CompoundTag getCompound(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public CompoundTag m_128469_(String k) { return getCompound(k); }
    public ListTag getList(String k, int type) {
        return tags.get(k) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }
    public ListTag m_128437_(String k, int type) { return getList(k, type); }

    public void remove(String k) { tags.remove(k); }
    public void m_128473_(String k) { remove(k); }

    @Override public boolean equals(Object o) { return o == this || o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        tags.forEach((k, v) -> j.add((k.matches("[A-Za-z0-9._+-]+") ? k : '"' + k + '"') + ":" + v));
        return j.toString();
    }
}
