/*
 * Block entity for the artillery core. It stores whether the multiblock is assembled and the list
 * of positions the structure occupies, and it implements the MultiblockCoreEntity calls that
 * MultiblockManager uses. Each mutator flags the entity as changed, so the data is saved. Save and
 * load go through NBT keys Assembled and Structure, and the update tag and packet carry the same
 * full save data to clients. On load, the block's ASSEMBLED property is rewritten to match the
 * stored flag. It also serves as a GeckoLib animatable, though it registers no animation
 * controllers.
 */
package net.lorrevia.createliberate.blockentity;

import java.util.ArrayList;
import java.util.List;

import net.lorrevia.createliberate.block.SeafArtilleryBlock;
import net.lorrevia.createliberate.init.ModBlockEntities;
import net.lorrevia.createliberate.multiblock.MultiblockCoreEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SeafArtilleryBlockEntity extends BlockEntity
        implements GeoBlockEntity, MultiblockCoreEntity {

    /**
     * Per-instance animation cache that GeckoLib reads through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private boolean assembled;
    /**
     * Replaced as a whole by setStructure, emptied by clearStructure, and written to and read from
     * the Structure list tag.
     */
    private final List<BlockPos> structurePositions = new ArrayList<>();

    public SeafArtilleryBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEAF_ARTILLERY_BE.get(), pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public boolean isAssembled() {
        return assembled;
    }

    @Override
    public void setAssembled(boolean assembled) {
        this.assembled = assembled;
        m_6596_();
    }

    @Override
    public void setStructure(ResourceLocation structureId, List<BlockPos> positions) {
        structurePositions.clear();
        structurePositions.addAll(positions);
        m_6596_();
    }

    @Override
    public List<BlockPos> getStructurePositions() {
        // Callers get an unmodifiable snapshot, so changes to the structure must go through
        // setStructure or clearStructure.
        return List.copyOf(structurePositions);
    }

    @Override
    public void clearStructure() {
        // Clears both the flag and the positions but leaves the block state alone. The ASSEMBLED
        // property only changes through setAssembledState.
        this.assembled = false;
        structurePositions.clear();
        m_6596_();
    }

    @Override
    public void setAssembledState(Level level, boolean assembled) {
        // Updates the block-state property with flag value 3, separate from the stored assembled
        // field.
        level.m_7731_(f_58858_, m_58900_().m_61124_(SeafArtilleryBlock.ASSEMBLED, assembled), 3);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        // Clients receive the same full tag used for saving, including Assembled and Structure.
        return m_187482_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Assembled", assembled);
        ListTag positions = new ListTag();
        for (BlockPos pos : structurePositions) {
            positions.add(NbtUtils.m_129224_(pos));
        }
        // Positions are stored in list order as compound tags.
        tag.m_128365_("Structure", positions);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.assembled = tag.m_128471_("Assembled");
        structurePositions.clear();
        // Reads only compound entries. A missing Structure key gives an empty list, which leaves
        // the structure empty.
        ListTag positions = tag.m_128437_("Structure", Tag.TAG_COMPOUND);
        for (int i = 0; i < positions.size(); i++) {
            structurePositions.add(NbtUtils.m_129239_(positions.m_128728_(i)));
        }
        // Keep the block state's ASSEMBLED property in line with the loaded data.
        if (f_58857_ != null && f_58857_.m_8055_(f_58858_).m_61138_(SeafArtilleryBlock.ASSEMBLED)) {
            // Written with flag value 2, unlike the value 3 used in setAssembledState.
            f_58857_.m_7731_(f_58858_,
                    f_58857_.m_8055_(f_58858_).m_61124_(SeafArtilleryBlock.ASSEMBLED, assembled), 2);
        }
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
