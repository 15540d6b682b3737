/*
 * Computes a block's loot drops and defers spawning them. Callers queue lists of stacks with
 * positions. On the next server tick of the same level, the queued stacks are grouped by item and
 * tag, summed, and spawned as full stacks at each group's average position. All pending work sits
 * in one static list shared by every level; the tick handler handles only the entries for the
 * level being ticked, and clear removes a level's entries without spawning them.
 */
package net.lorrevia.createliberate.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Loot resolution for explosions, with drops merged by item type and spawned on a later tick.
 */
public class ExplosionDropManager {
    /**
     * scheduleDropMerge adds entries; they leave either when onLevelTick spawns them or when clear
     * removes them.
     */
    private static final List<PendingDropMerge> PENDING_DROPS = new ArrayList<>();
    
    /**
     * Collects all expected item drops from a block being destroyed.
     * Uses the block's loot table context.
     */
    public static List<ItemStack> collectDrops(ServerLevel level, BlockPos pos, @Nullable Entity entity) {
        BlockState blockState = level.m_8055_(pos);
        // Air yields an empty list. A block entity is looked up only when m_155947_() is true. The
        // loot parameters use the block's centre as the origin and add the possibly null entity
        // and block entity through m_287289_.
        if (blockState.m_60795_()) return List.of();
        
        BlockEntity tileEntity = blockState.m_155947_() ? level.m_7702_(pos) : null;
        
        LootParams.Builder params = new LootParams.Builder(level)
            .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
            .m_287286_(LootContextParams.f_81463_, ItemStack.f_41583_)
            .m_287289_(LootContextParams.f_81455_, entity)
            .m_287289_(LootContextParams.f_81462_, tileEntity);
        
        return blockState.m_287290_(params);
    }
    
    /**
     * Schedules drops to be merged and spawned next tick.
     */
    public static void scheduleDropMerge(ServerLevel level, List<ItemDropWithPosition> dropsWithPositions) {
        // Empty lists are not queued. A non-empty list is stored as given, not copied.
        if (dropsWithPositions.isEmpty()) return;
        PENDING_DROPS.add(new PendingDropMerge(level, dropsWithPositions));
    }

    public static void clear(ServerLevel level) {
        PENDING_DROPS.removeIf(pending -> pending.level == level);
    }
    
    /**
     * Tick event handler - processes pending merges each tick.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs only in the END phase on a ServerLevel, once per level per tick.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel serverLevel)) return;

        // Process pending merges after one tick.
        PENDING_DROPS.removeIf(pending -> {
            if (pending.level != serverLevel) return false;

            // ticksRemaining starts at 1, so an entry queued before this level's tick reaches 0
            // here and is spawned and removed in the same pass.
            pending.ticksRemaining--;

            if (pending.ticksRemaining <= 0) {
                mergeAndSpawnItems(pending);
                return true;
            }

            return false;
        });
    }
    
    /**
     * Merges item drops by type and spawns merged item stacks.
     */
    private static void mergeAndSpawnItems(PendingDropMerge pending) {
        Map<ItemStackKey, MergedItemData> mergedItems = new HashMap<>();
        
        for (ItemDropWithPosition drop : pending.dropsWithPositions) {
            // Stacks for which m_41619_() is true are skipped. A group is therefore created only
            // when it gets at least one drop, so dropCount is never zero in the averages below.
            if (drop.stack.m_41619_()) continue;
            
            ItemStackKey key = new ItemStackKey(drop.stack);
            MergedItemData data = mergedItems.computeIfAbsent(key, k -> new MergedItemData());
            data.addDrop(drop.stack.m_41613_(), drop.x, drop.y, drop.z);
        }
        
        // Spawn merged items
        for (Map.Entry<ItemStackKey, MergedItemData> entry : mergedItems.entrySet()) {
            ItemStack template = entry.getKey().stack;
            MergedItemData data = entry.getValue();
            
            // Calculate center position from merged drops
            double avgX = data.totalX / data.dropCount;
            double avgY = data.totalY / data.dropCount;
            double avgZ = data.totalZ / data.dropCount;
            
            // Spawn stacks of max size
            int remaining = data.totalCount;
            // For example, 80 items with a max stack of 64 spawn as 64, then 16. Each stack is a
            // copy of the first stack seen for the key, with only the count changed.
            while (remaining > 0) {
                int stackSize = Math.min(remaining, template.m_41741_());
                ItemStack newStack = template.m_41777_();
                newStack.m_41764_(stackSize);
                
                // Spawn at the average drop position
                ItemEntity newItem = new ItemEntity(pending.level, avgX, avgY, avgZ, newStack);
                newItem.m_32060_();
                pending.level.m_7967_(newItem);
                
                remaining -= stackSize;
            }
        }
    }
    
    private static class PendingDropMerge {
        final ServerLevel level;
        final List<ItemDropWithPosition> dropsWithPositions;
        int ticksRemaining = 1; // Merge on the following server tick.
        
        PendingDropMerge(ServerLevel level, List<ItemDropWithPosition> dropsWithPositions) {
            this.level = level;
            this.dropsWithPositions = dropsWithPositions;
        }
    }
    
    /**
     * Represents an item that would drop at a specific position.
     */
    public static class ItemDropWithPosition {
        public final ItemStack stack;
        public final double x, y, z;
        
        public ItemDropWithPosition(ItemStack stack, double x, double y, double z) {
            this.stack = stack;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
    
    /**
     * Aggregation data for merging drops
     */
    private static class MergedItemData {
        int totalCount = 0;
        double totalX = 0, totalY = 0, totalZ = 0;
        int dropCount = 0;
        
        void addDrop(int count, double x, double y, double z) {
            totalCount += count;
            totalX += x;
            totalY += y;
            totalZ += z;
            dropCount++;
        }
    }
    
    /**
     * Key for HashMap grouping item stacks by their type (including NBT)
     */
    private static class ItemStackKey {
        private final ItemStack stack;
        private final int hashCode;
        
        ItemStackKey(ItemStack stack) {
            this.stack = stack;
            // The hash combines item and tag and ignores count, so stacks that differ only in
            // count fall into one group; equality then uses ItemStack.m_150942_.
            this.hashCode = stack.m_41720_().hashCode() * 31 + 
                          (stack.m_41782_() ? stack.m_41783_().hashCode() : 0);
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ItemStackKey other) {
                return ItemStack.m_150942_(this.stack, other.stack);
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            return hashCode;
        }
    }
}
