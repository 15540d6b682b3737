// Stand-in for Minecraft's NBT Tag: the tag interface and type ids; the plain scalar/array tags live in this file too.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_BYTE_ARRAY = 7,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    byte getId();
    Tag copy();
    /** Plumbing: the binary payload (NbtIo writes the id and name). */
    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in, int depth) throws IOException {
        // Only depth is limited; Minecraft's reader also counts bytes against an NbtAccounter
        // quota and fails once that is exceeded.
        if (depth > 512) throw new IOException("NBT too deep");
        switch (id) {
            case TAG_BYTE: return NumericTag.of(id, in.readByte());
            case TAG_SHORT: return NumericTag.of(id, in.readShort());
            case TAG_INT: return NumericTag.of(id, in.readInt());
            case TAG_LONG: return NumericTag.of(id, in.readLong());
            case TAG_FLOAT: return NumericTag.of(id, in.readFloat());
            case TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case TAG_STRING: return new StringTag(in.readUTF());
            case TAG_LIST: {
                byte type = in.readByte(); int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(read(type, in, depth + 1));
                return l;
            }
            case TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != TAG_END; ) { String k = in.readUTF(); c.put(k, read(t, in, depth + 1)); }
                return c;
            }
            case TAG_BYTE_ARRAY: { byte[] a = new byte[in.readInt()]; in.readFully(a); return new ArrayTag(a); }
            case TAG_INT_ARRAY: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new ArrayTag(a); }
            case TAG_LONG_ARRAY: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new ArrayTag(a); }
            default: throw new IOException("Unknown NBT tag id " + id);
        }
    }
}

record StringTag(String value) implements Tag {
    public byte getId() { return TAG_STRING; }
    public Tag copy() { return this; }
    public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    /**
     * This always uses double quotes and escapes only double quotes; Minecraft also escapes
     * backslashes and switches to single quotes when the text holds a double quote but no single
     * quote.
     */
    @Override public String toString() { return '"' + value.replace("\"", "\\\"") + '"'; }
}

final class ArrayTag implements Tag {
    final Object array;
    ArrayTag(Object array) { this.array = array; }
    public byte getId() { return array instanceof byte[] ? TAG_BYTE_ARRAY : array instanceof int[] ? TAG_INT_ARRAY : TAG_LONG_ARRAY; }
    public Tag copy() {
        return new ArrayTag(array instanceof byte[] b ? b.clone() : array instanceof int[] i ? i.clone() : ((long[]) array).clone());
    }
    public void write(DataOutput out) throws IOException {
        if (array instanceof byte[] b) { out.writeInt(b.length); out.write(b); }
        else if (array instanceof int[] a) { out.writeInt(a.length); for (int v : a) out.writeInt(v); }
        else { long[] a = (long[]) array; out.writeInt(a.length); for (long v : a) out.writeLong(v); }
    }
    @Override public boolean equals(Object o) { return o instanceof ArrayTag t && Arrays.deepEquals(new Object[]{array}, new Object[]{t.array}); }
    @Override public int hashCode() { return Arrays.deepHashCode(new Object[]{array}); }
    @Override public String toString() {
        String p = array instanceof byte[] ? "B;" : array instanceof int[] ? "I;" : "L;";
        String s = array instanceof byte[] b ? Arrays.toString(b) : array instanceof int[] i ? Arrays.toString(i) : Arrays.toString((long[]) array);
        return "[" + p + s.substring(1);
    }
}
