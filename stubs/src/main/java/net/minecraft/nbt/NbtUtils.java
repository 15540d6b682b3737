// Stand-in for Minecraft's NbtUtils: block position and block state to and from NBT.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    public static CompoundTag writeBlockPos(BlockPos pos) {
        CompoundTag t = new CompoundTag();
        t.putInt("X", pos.getX()); t.putInt("Y", pos.getY()); t.putInt("Z", pos.getZ());
        return t;
    }
    public static CompoundTag m_129224_(BlockPos pos) { return writeBlockPos(pos); }
    public static BlockPos readBlockPos(CompoundTag t) { return new BlockPos(t.getInt("X"), t.getInt("Y"), t.getInt("Z")); }
    public static BlockPos m_129239_(CompoundTag t) { return readBlockPos(t); }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag t = new CompoundTag();
        t.putString("Name", BuiltInRegistries.BLOCK.getKey(state.m_60734_()).toString());
        CompoundTag props = new CompoundTag();
        for (Property<?> p : state.m_61147_()) props.putString(p.m_61708_(), name(state.m_61143_(p)));
        if (!props.isEmpty()) t.put("Properties", props);
        return t;
    }
    public static CompoundTag m_129202_(BlockState state) { return writeBlockState(state); }

    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag t) {
        Block air = Blocks.f_50016_;
        if (!t.contains("Name", Tag.TAG_STRING)) return air.m_49966_();
        // A Name that does not parse falls back to air here; Minecraft builds the ResourceLocation
        // directly and throws on a malformed id.
        ResourceLocation id = ResourceLocation.tryParse(t.getString("Name"));
        Block block = id == null ? air : blocks.get(ResourceKey.create(Registries.BLOCK, id)).map(h -> h.value()).orElse(air);
        BlockState state = block.m_49966_();
        CompoundTag props = t.getCompound("Properties");
        for (String key : props.getAllKeys()) {
            Property<?> p = block.m_49965_().m_61081_(key);
            if (p != null) state = set(state, p, props.getString(key));
        }
        return state;
    }
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag t) { return readBlockState(blocks, t); }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> p, String value) {
        for (T v : p.m_6908_()) if (name(v).equals(value)) return state.m_61124_(p, v);
        return state;
    }
    private static String name(Object v) { return v instanceof StringRepresentable s ? s.getSerializedName() : v instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(v); }
}
