/*
 * Block entity for a multiblock part. It remembers the core position and the block state it
 * replaced, saves both under "Core" and "Original" tags, and sends the same data to clients
 * through its update tag and packet.
 */
package net.lorrevia.createliberate.multiblock;

import net.lorrevia.createliberate.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MultiblockPartEntity extends BlockEntity {
    private BlockPos corePos;
    private BlockState originalState;

    public MultiblockPartEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MULTIBLOCK_PART_BE.get(), pos, state);
    }

    /**
     * MultiblockManager calls this right after placing the part. m_6596_ runs once both fields are
     * set.
     */
    public void setData(BlockPos corePos, BlockState originalState) {
        this.corePos = corePos.m_7949_();
        this.originalState = originalState;
        this.m_6596_();
    }

    public BlockPos getCorePos() {
        return corePos;
    }

    public BlockState getOriginalState() {
        return originalState;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Either field may be null on a fresh part, so each key is written only when its field is
        // set.
        if(corePos != null)
            tag.m_128365_("Core", NbtUtils.m_129224_(corePos));
        if(originalState != null)
            tag.m_128365_("Original", NbtUtils.m_129202_(originalState));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key leaves the current field unchanged rather than clearing it.
        if(tag.m_128441_("Core"))
            corePos = NbtUtils.m_129239_(tag.m_128469_("Core"));
        if(tag.m_128441_("Original"))
            originalState = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Original"));
    }
}
