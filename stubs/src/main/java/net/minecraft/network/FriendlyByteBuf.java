// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf wrapper (every ByteBuf call goes to the wrapped buffer) with Minecraft's varints, strings, enums, UUIDs, NBT, ids and items.
package net.minecraft.network;

import io.netty.buffer.*;
import io.netty.util.ByteProcessor;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf s;
    public FriendlyByteBuf(ByteBuf source) { this.s = source; }
    private ByteBuf w(ByteBuf r) { return r == s ? this : r; }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { s.writeByte(v & 0x7F | 0x80); v >>>= 7; }
        s.writeByte(v);
        return this;
    }
    public FriendlyByteBuf m_130130_(int v) { return writeVarInt(v); }
    public int readVarInt() {
        int v = 0, shift = 0; byte b;
        do {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = s.readByte(); v |= (b & 0x7F) << shift; shift += 7;
        } while ((b & 0x80) != 0);
        return v;
    }
    public int m_130242_() { return readVarInt(); }

    public FriendlyByteBuf writeUtf(String str) { return writeUtf(str, 32767); }
    public FriendlyByteBuf m_130070_(String str) { return writeUtf(str); }
    public FriendlyByteBuf writeUtf(String str, int maxLength) {
        if (str.length() > maxLength) throw new EncoderException("String too big (was " + str.length() + " characters, max " + maxLength + ")");
        byte[] b = str.getBytes(StandardCharsets.UTF_8);
        writeVarInt(b.length); s.writeBytes(b);
        return this;
    }
    public FriendlyByteBuf m_130072_(String str, int maxLength) { return writeUtf(str, maxLength); }
    public String readUtf() { return readUtf(32767); }
    public String m_130277_() { return readUtf(); }
    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n > maxLength * 3 || n < 0) throw new DecoderException("The received encoded string buffer length is wrong (" + n + ")");
        if (n > s.readableBytes()) throw new DecoderException("Not enough bytes in buffer, expected " + n + ", but got " + s.readableBytes());
        String str = s.toString(s.readerIndex(), n, StandardCharsets.UTF_8);
        s.readerIndex(s.readerIndex() + n);
        if (str.length() > maxLength) throw new DecoderException("The received string length is longer than maximum allowed (" + str.length() + " > " + maxLength + ")");
        return str;
    }
    public String m_130136_(int maxLength) { return readUtf(maxLength); }

    public FriendlyByteBuf writeEnum(Enum<?> e) { return writeVarInt(e.ordinal()); }
    public FriendlyByteBuf m_130068_(Enum<?> e) { return writeEnum(e); }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return readEnum(type); }

    public FriendlyByteBuf writeUUID(UUID id) { s.writeLong(id.getMostSignificantBits()); s.writeLong(id.getLeastSignificantBits()); return this; }
    public FriendlyByteBuf m_130077_(UUID id) { return writeUUID(id); }
    public UUID readUUID() { return new UUID(s.readLong(), s.readLong()); }
    public UUID m_130259_() { return readUUID(); }

    public FriendlyByteBuf writeNbt(@Nullable CompoundTag tag) {
        if (tag == null) { s.writeByte(0); return this; }
        try { NbtIo.write(tag, new ByteBufOutputStream(s)); } catch (IOException e) { throw new EncoderException(e); }
        return this;
    }
    @Nullable public CompoundTag readNbt() {
        int start = s.readerIndex();
        if (s.readByte() == 0) return null;
        s.readerIndex(start);
        try { return NbtIo.read(new ByteBufInputStream(s)); } catch (IOException e) { throw new DecoderException(e); }
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf(32767)); }

    public FriendlyByteBuf writeItem(ItemStack stack) {
        if (stack.m_41619_()) { s.writeBoolean(false); return this; }
        s.writeBoolean(true);
        writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.m_41720_()));
        s.writeByte(stack.m_41613_());
        return writeNbt(stack.m_41783_());
    }
    public FriendlyByteBuf m_130055_(ItemStack stack) { return writeItem(stack); }
    public ItemStack readItem() {
        if (!s.readBoolean()) return ItemStack.f_41583_;
        var item = BuiltInRegistries.ITEM.get(readResourceLocation());
        int count = s.readByte();
        return new ItemStack(item, count, readNbt());
    }
    public ItemStack m_130267_() { return readItem(); }

    public static class EncoderException extends RuntimeException { EncoderException(String m) { super(m); } EncoderException(Throwable t) { super(t); } }
    public static class DecoderException extends RuntimeException { DecoderException(String m) { super(m); } DecoderException(Throwable t) { super(t); } }

    // Everything below hands the ByteBuf contract on to the wrapped buffer.
    public int refCnt() { return s.refCnt(); }
    public boolean release() { return s.release(); }
    public boolean release(int a) { return s.release(a); }
    public int capacity() { return s.capacity(); }
    public ByteBuf capacity(int a) { return w(s.capacity(a)); }
    public int maxCapacity() { return s.maxCapacity(); }
    public ByteBufAllocator alloc() { return s.alloc(); }
    public ByteOrder order() { return s.order(); }
    public ByteBuf order(ByteOrder a) { return w(s.order(a)); }
    public ByteBuf unwrap() { return w(s.unwrap()); }
    public boolean isDirect() { return s.isDirect(); }
    public boolean isReadOnly() { return s.isReadOnly(); }
    public ByteBuf asReadOnly() { return w(s.asReadOnly()); }
    public int readerIndex() { return s.readerIndex(); }
    public ByteBuf readerIndex(int a) { return w(s.readerIndex(a)); }
    public int writerIndex() { return s.writerIndex(); }
    public ByteBuf writerIndex(int a) { return w(s.writerIndex(a)); }
    public ByteBuf setIndex(int a, int b) { return w(s.setIndex(a, b)); }
    public int readableBytes() { return s.readableBytes(); }
    public int writableBytes() { return s.writableBytes(); }
    public int maxWritableBytes() { return s.maxWritableBytes(); }
    public boolean isReadable() { return s.isReadable(); }
    public boolean isReadable(int a) { return s.isReadable(a); }
    public boolean isWritable() { return s.isWritable(); }
    public boolean isWritable(int a) { return s.isWritable(a); }
    public ByteBuf clear() { return w(s.clear()); }
    public ByteBuf markReaderIndex() { return w(s.markReaderIndex()); }
    public ByteBuf resetReaderIndex() { return w(s.resetReaderIndex()); }
    public ByteBuf markWriterIndex() { return w(s.markWriterIndex()); }
    public ByteBuf resetWriterIndex() { return w(s.resetWriterIndex()); }
    public ByteBuf discardReadBytes() { return w(s.discardReadBytes()); }
    public ByteBuf discardSomeReadBytes() { return w(s.discardSomeReadBytes()); }
    public ByteBuf ensureWritable(int a) { return w(s.ensureWritable(a)); }
    public int ensureWritable(int a, boolean b) { return s.ensureWritable(a, b); }
    public boolean getBoolean(int a) { return s.getBoolean(a); }
    public byte getByte(int a) { return s.getByte(a); }
    public short getUnsignedByte(int a) { return s.getUnsignedByte(a); }
    public short getShort(int a) { return s.getShort(a); }
    public short getShortLE(int a) { return s.getShortLE(a); }
    public int getUnsignedShort(int a) { return s.getUnsignedShort(a); }
    public int getUnsignedShortLE(int a) { return s.getUnsignedShortLE(a); }
    public int getMedium(int a) { return s.getMedium(a); }
    public int getMediumLE(int a) { return s.getMediumLE(a); }
    public int getUnsignedMedium(int a) { return s.getUnsignedMedium(a); }
    public int getUnsignedMediumLE(int a) { return s.getUnsignedMediumLE(a); }
    public int getInt(int a) { return s.getInt(a); }
    public int getIntLE(int a) { return s.getIntLE(a); }
    public long getUnsignedInt(int a) { return s.getUnsignedInt(a); }
    public long getUnsignedIntLE(int a) { return s.getUnsignedIntLE(a); }
    public long getLong(int a) { return s.getLong(a); }
    public long getLongLE(int a) { return s.getLongLE(a); }
    public char getChar(int a) { return s.getChar(a); }
    public float getFloat(int a) { return s.getFloat(a); }
    public double getDouble(int a) { return s.getDouble(a); }
    public ByteBuf getBytes(int a, ByteBuf b) { return w(s.getBytes(a, b)); }
    public ByteBuf getBytes(int a, ByteBuf b, int c) { return w(s.getBytes(a, b, c)); }
    public ByteBuf getBytes(int a, ByteBuf b, int c, int d) { return w(s.getBytes(a, b, c, d)); }
    public ByteBuf getBytes(int a, byte[] b) { return w(s.getBytes(a, b)); }
    public ByteBuf getBytes(int a, byte[] b, int c, int d) { return w(s.getBytes(a, b, c, d)); }
    public ByteBuf getBytes(int a, ByteBuffer b) { return w(s.getBytes(a, b)); }
    public ByteBuf getBytes(int a, OutputStream b, int c) throws java.io.IOException { return w(s.getBytes(a, b, c)); }
    public int getBytes(int a, GatheringByteChannel b, int c) throws java.io.IOException { return s.getBytes(a, b, c); }
    public int getBytes(int a, FileChannel b, long c, int d) throws java.io.IOException { return s.getBytes(a, b, c, d); }
    public CharSequence getCharSequence(int a, int b, Charset c) { return s.getCharSequence(a, b, c); }
    public ByteBuf setBoolean(int a, boolean b) { return w(s.setBoolean(a, b)); }
    public ByteBuf setByte(int a, int b) { return w(s.setByte(a, b)); }
    public ByteBuf setShort(int a, int b) { return w(s.setShort(a, b)); }
    public ByteBuf setShortLE(int a, int b) { return w(s.setShortLE(a, b)); }
    public ByteBuf setMedium(int a, int b) { return w(s.setMedium(a, b)); }
    public ByteBuf setMediumLE(int a, int b) { return w(s.setMediumLE(a, b)); }
    public ByteBuf setInt(int a, int b) { return w(s.setInt(a, b)); }
    public ByteBuf setIntLE(int a, int b) { return w(s.setIntLE(a, b)); }
    public ByteBuf setLong(int a, long b) { return w(s.setLong(a, b)); }
    public ByteBuf setLongLE(int a, long b) { return w(s.setLongLE(a, b)); }
    public ByteBuf setChar(int a, int b) { return w(s.setChar(a, b)); }
    public ByteBuf setFloat(int a, float b) { return w(s.setFloat(a, b)); }
    public ByteBuf setDouble(int a, double b) { return w(s.setDouble(a, b)); }
    public ByteBuf setBytes(int a, ByteBuf b) { return w(s.setBytes(a, b)); }
    public ByteBuf setBytes(int a, ByteBuf b, int c) { return w(s.setBytes(a, b, c)); }
    public ByteBuf setBytes(int a, ByteBuf b, int c, int d) { return w(s.setBytes(a, b, c, d)); }
    public ByteBuf setBytes(int a, byte[] b) { return w(s.setBytes(a, b)); }
    public ByteBuf setBytes(int a, byte[] b, int c, int d) { return w(s.setBytes(a, b, c, d)); }
    public ByteBuf setBytes(int a, ByteBuffer b) { return w(s.setBytes(a, b)); }
    public int setBytes(int a, InputStream b, int c) throws java.io.IOException { return s.setBytes(a, b, c); }
    public int setBytes(int a, ScatteringByteChannel b, int c) throws java.io.IOException { return s.setBytes(a, b, c); }
    public int setBytes(int a, FileChannel b, long c, int d) throws java.io.IOException { return s.setBytes(a, b, c, d); }
    public ByteBuf setZero(int a, int b) { return w(s.setZero(a, b)); }
    public int setCharSequence(int a, CharSequence b, Charset c) { return s.setCharSequence(a, b, c); }
    public boolean readBoolean() { return s.readBoolean(); }
    public byte readByte() { return s.readByte(); }
    public short readUnsignedByte() { return s.readUnsignedByte(); }
    public short readShort() { return s.readShort(); }
    public short readShortLE() { return s.readShortLE(); }
    public int readUnsignedShort() { return s.readUnsignedShort(); }
    public int readUnsignedShortLE() { return s.readUnsignedShortLE(); }
    public int readMedium() { return s.readMedium(); }
    public int readMediumLE() { return s.readMediumLE(); }
    public int readUnsignedMedium() { return s.readUnsignedMedium(); }
    public int readUnsignedMediumLE() { return s.readUnsignedMediumLE(); }
    public int readInt() { return s.readInt(); }
    public int readIntLE() { return s.readIntLE(); }
    public long readUnsignedInt() { return s.readUnsignedInt(); }
    public long readUnsignedIntLE() { return s.readUnsignedIntLE(); }
    public long readLong() { return s.readLong(); }
    public long readLongLE() { return s.readLongLE(); }
    public char readChar() { return s.readChar(); }
    public float readFloat() { return s.readFloat(); }
    public double readDouble() { return s.readDouble(); }
    public ByteBuf readBytes(int a) { return w(s.readBytes(a)); }
    public ByteBuf readSlice(int a) { return w(s.readSlice(a)); }
    public ByteBuf readRetainedSlice(int a) { return w(s.readRetainedSlice(a)); }
    public ByteBuf readBytes(ByteBuf a) { return w(s.readBytes(a)); }
    public ByteBuf readBytes(ByteBuf a, int b) { return w(s.readBytes(a, b)); }
    public ByteBuf readBytes(ByteBuf a, int b, int c) { return w(s.readBytes(a, b, c)); }
    public ByteBuf readBytes(byte[] a) { return w(s.readBytes(a)); }
    public ByteBuf readBytes(byte[] a, int b, int c) { return w(s.readBytes(a, b, c)); }
    public ByteBuf readBytes(ByteBuffer a) { return w(s.readBytes(a)); }
    public ByteBuf readBytes(OutputStream a, int b) throws java.io.IOException { return w(s.readBytes(a, b)); }
    public int readBytes(GatheringByteChannel a, int b) throws java.io.IOException { return s.readBytes(a, b); }
    public CharSequence readCharSequence(int a, Charset b) { return s.readCharSequence(a, b); }
    public int readBytes(FileChannel a, long b, int c) throws java.io.IOException { return s.readBytes(a, b, c); }
    public ByteBuf skipBytes(int a) { return w(s.skipBytes(a)); }
    public ByteBuf writeBoolean(boolean a) { return w(s.writeBoolean(a)); }
    public ByteBuf writeByte(int a) { return w(s.writeByte(a)); }
    public ByteBuf writeShort(int a) { return w(s.writeShort(a)); }
    public ByteBuf writeShortLE(int a) { return w(s.writeShortLE(a)); }
    public ByteBuf writeMedium(int a) { return w(s.writeMedium(a)); }
    public ByteBuf writeMediumLE(int a) { return w(s.writeMediumLE(a)); }
    public ByteBuf writeInt(int a) { return w(s.writeInt(a)); }
    public ByteBuf writeIntLE(int a) { return w(s.writeIntLE(a)); }
    public ByteBuf writeLong(long a) { return w(s.writeLong(a)); }
    public ByteBuf writeLongLE(long a) { return w(s.writeLongLE(a)); }
    public ByteBuf writeChar(int a) { return w(s.writeChar(a)); }
    public ByteBuf writeFloat(float a) { return w(s.writeFloat(a)); }
    public ByteBuf writeDouble(double a) { return w(s.writeDouble(a)); }
    public ByteBuf writeBytes(ByteBuf a) { return w(s.writeBytes(a)); }
    public ByteBuf writeBytes(ByteBuf a, int b) { return w(s.writeBytes(a, b)); }
    public ByteBuf writeBytes(ByteBuf a, int b, int c) { return w(s.writeBytes(a, b, c)); }
    public ByteBuf writeBytes(byte[] a) { return w(s.writeBytes(a)); }
    public ByteBuf writeBytes(byte[] a, int b, int c) { return w(s.writeBytes(a, b, c)); }
    public ByteBuf writeBytes(ByteBuffer a) { return w(s.writeBytes(a)); }
    public int writeBytes(InputStream a, int b) throws java.io.IOException { return s.writeBytes(a, b); }
    public int writeBytes(ScatteringByteChannel a, int b) throws java.io.IOException { return s.writeBytes(a, b); }
    public int writeBytes(FileChannel a, long b, int c) throws java.io.IOException { return s.writeBytes(a, b, c); }
    public ByteBuf writeZero(int a) { return w(s.writeZero(a)); }
    public int writeCharSequence(CharSequence a, Charset b) { return s.writeCharSequence(a, b); }
    public int indexOf(int a, int b, byte c) { return s.indexOf(a, b, c); }
    public int bytesBefore(byte a) { return s.bytesBefore(a); }
    public int bytesBefore(int a, byte b) { return s.bytesBefore(a, b); }
    public int bytesBefore(int a, int b, byte c) { return s.bytesBefore(a, b, c); }
    public int forEachByte(ByteProcessor a) { return s.forEachByte(a); }
    public int forEachByte(int a, int b, ByteProcessor c) { return s.forEachByte(a, b, c); }
    public int forEachByteDesc(ByteProcessor a) { return s.forEachByteDesc(a); }
    public int forEachByteDesc(int a, int b, ByteProcessor c) { return s.forEachByteDesc(a, b, c); }
    public ByteBuf copy() { return w(s.copy()); }
    public ByteBuf copy(int a, int b) { return w(s.copy(a, b)); }
    public ByteBuf slice() { return w(s.slice()); }
    public ByteBuf retainedSlice() { return w(s.retainedSlice()); }
    public ByteBuf slice(int a, int b) { return w(s.slice(a, b)); }
    public ByteBuf retainedSlice(int a, int b) { return w(s.retainedSlice(a, b)); }
    public ByteBuf duplicate() { return w(s.duplicate()); }
    public ByteBuf retainedDuplicate() { return w(s.retainedDuplicate()); }
    public int nioBufferCount() { return s.nioBufferCount(); }
    public ByteBuffer nioBuffer() { return s.nioBuffer(); }
    public ByteBuffer nioBuffer(int a, int b) { return s.nioBuffer(a, b); }
    public ByteBuffer internalNioBuffer(int a, int b) { return s.internalNioBuffer(a, b); }
    public ByteBuffer[] nioBuffers() { return s.nioBuffers(); }
    public ByteBuffer[] nioBuffers(int a, int b) { return s.nioBuffers(a, b); }
    public boolean hasArray() { return s.hasArray(); }
    public byte[] array() { return s.array(); }
    public int arrayOffset() { return s.arrayOffset(); }
    public boolean hasMemoryAddress() { return s.hasMemoryAddress(); }
    public long memoryAddress() { return s.memoryAddress(); }
    public String toString(Charset a) { return s.toString(a); }
    public String toString(int a, int b, Charset c) { return s.toString(a, b, c); }
    public int hashCode() { return s.hashCode(); }
    public boolean equals(Object a) { return s.equals(a); }
    public int compareTo(ByteBuf a) { return s.compareTo(a); }
    public String toString() { return s.toString(); }
    public ByteBuf retain(int a) { return w(s.retain(a)); }
    public ByteBuf retain() { return w(s.retain()); }
    public ByteBuf touch() { return w(s.touch()); }
    public ByteBuf touch(Object a) { return w(s.touch(a)); }
}
