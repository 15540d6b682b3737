// Stand-in for Minecraft's FriendlyByteBuf: wraps a netty ByteBuf, with Minecraft's varints, strings, enums, UUIDs, NBT, ids and items.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private final ByteBuf s;
    public FriendlyByteBuf(ByteBuf source) { this.s = source; }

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
        // Only the character count is checked; Minecraft also rejects a string whose UTF-8 bytes
        // exceed three times maxLength.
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
    /**
     * Minecraft reads this with a 2097152-byte NbtAccounter quota and fails on larger tags; here
     * only the depth limit in Tag.read applies.
     */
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
        // Minecraft writes the item as its numeric registry id in a VarInt; this stub writes the
        // ResourceLocation as a string, so its bytes match only what readItem here expects.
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

    // The plain ByteBuf calls the mod makes, handed on to the wrapped buffer.
    public FriendlyByteBuf writeBoolean(boolean v) { s.writeBoolean(v); return this; }
    public FriendlyByteBuf writeByte(int v) { s.writeByte(v); return this; }
    public FriendlyByteBuf writeInt(int v) { s.writeInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { s.writeLong(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { s.writeFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { s.writeDouble(v); return this; }
    public boolean readBoolean() { return s.readBoolean(); }
    public short readUnsignedByte() { return s.readUnsignedByte(); }
    public int readInt() { return s.readInt(); }
    public long readLong() { return s.readLong(); }
    public float readFloat() { return s.readFloat(); }
    public double readDouble() { return s.readDouble(); }
    public int readableBytes() { return s.readableBytes(); }
    public boolean isReadable() { return s.isReadable(); }
}
