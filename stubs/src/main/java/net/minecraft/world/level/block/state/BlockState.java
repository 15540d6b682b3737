// Stand-in for Minecraft's BlockState: a block with property values; queries go to the block.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; }
    public boolean m_60795_() { return block.isAirBlock(); }
    public boolean m_60713_(Block other) { return block == other; }
    public boolean m_204336_(TagKey<Block> tag) { return BuiltInRegistries.f_256975_.m_263177_(block).m_203656_(tag); }

    public Collection<Property<?>> m_61147_() { return values.keySet(); }
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (values.get(property).equals(value)) return this;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        // No check is made that the value is one the property allows, so any value gets a state.
        // Minecraft throws IllegalArgumentException for a value that is not allowed.
        return block.m_49965_().stateFor(next);
    }

    public boolean m_155947_() { return block instanceof EntityBlock; }
    public RenderShape m_60799_() { return block.m_7514_(this); }
    /**
     * A null collision context is passed here, where Minecraft passes CollisionContext.empty(), so
     * overrides that read the context may fail.
     */
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return block.m_5940_(this, level, pos, null); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.m_5939_(this, level, pos, null); }
    public boolean m_280555_() { return !m_60795_() && block.hasCollision(); }
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return isFullCube(level, pos); }
    /**
     * The face is ignored, so this is true only for a full-cube collision shape. Minecraft instead
     * checks the support shape of that one face.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return isFullCube(level, pos); }
    public boolean m_60710_(BlockGetter level, BlockPos pos) { return block.m_7898_(this, level, pos); }

    private boolean isFullCube(BlockGetter level, BlockPos pos) {
        List<AABB> boxes = m_60812_(level, pos).m_83299_();
        if (boxes.size() != 1) return false;
        AABB b = boxes.get(0);
        return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
    }

    public List<ItemStack> m_287290_(LootParams.Builder params) { return block.m_49635_(this, params); }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moving) { block.m_6810_(this, level, pos, newState, moving); }
    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean moving) { block.m_6807_(this, level, pos, oldState, moving); }
    public void neighborChanged(Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) { block.m_6861_(this, level, pos, from, fromPos, moving); }

    @Override
    public String toString() {
        if (values.isEmpty()) return block.toString();
        StringBuilder sb = new StringBuilder(block.toString()).append('[');
        values.forEach((k, v) -> sb.append(k.m_61708_()).append('=').append(v).append(','));
        sb.setLength(sb.length() - 1);
        return sb.append(']').toString();
    }
}
