/*
 * Loads multiblock definitions from JSON under the "multiblocks" data path on every reload, then
 * assembles and breaks structures in the world. Placement and neighbor-notify events try every
 * core position that could include the changed block. A match swaps the other blocks for part
 * blocks that remember the core and their original state. breakStructure restores and breaks each
 * part, with isBreaking true during that loop.
 */
package net.lorrevia.createliberate.multiblock;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.init.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class MultiblockManager {
    /**
     * Insertion-ordered. When several definitions fit the same core, tryAssemble uses whichever
     * comes first here.
     */
    private static final Map<ResourceLocation, MultiblockDefinition> DEFINITIONS = new LinkedHashMap<>();

    private static boolean breaking;

    private static final SimpleJsonResourceReloadListener LOADER = new SimpleJsonResourceReloadListener(new Gson(), "multiblocks") {
        @Override
        protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager, ProfilerFiller profiler) {
            // Parses into a fresh map and swaps it in only at the end. A definition that fails to
            // parse is logged and skipped without affecting the others.
            Map<ResourceLocation, MultiblockDefinition> loaded = new LinkedHashMap<>();
            resources.forEach((id, json) -> {
                try {
                    loaded.put(id, MultiblockDefinition.parse(id, json.getAsJsonObject()));
                } catch(RuntimeException e) {
                    CreateLiberateMod.LOGGER.error("Unable to load multiblock definition {}", id, e);
                }
            });
            DEFINITIONS.clear();
            DEFINITIONS.putAll(loaded);
        }
    };

    private MultiblockManager() {
    }

    public static boolean isBreaking() {
        return breaking;
    }

    @SubscribeEvent
    public static void registerReloadListener(AddReloadListenerEvent event) {
        event.addListener(LOADER);
    }

    public static boolean tryAssemble(Level level, BlockPos corePos) {
        // Returns false when f_46443_ is set, when corePos holds no MultiblockCoreEntity, or when
        // the core is already assembled. That keeps the repeated calls from tryAssembleAround from
        // re-assembling.
        if(level.f_46443_ || !(level.m_7702_(corePos) instanceof MultiblockCoreEntity core) || core.isAssembled())
            return false;
        for(MultiblockDefinition definition : DEFINITIONS.values()) {
            for(MultiblockDefinition.Entry entry : definition.entries()) {
                // The full pattern is checked only for definitions whose core entry accepts the
                // block at corePos.
                if(!entry.core() || !entry.matcher().matches(level.m_8055_(corePos)))
                    continue;
                // origin stands for pattern offset (0, 0, 0). matches and assemble place each
                // entry relative to it.
                BlockPos origin = corePos.m_121996_(definition.coreOffset());
                if(!matches(level, definition, origin))
                    continue;
                assemble(level, definition, origin, corePos, core);
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if(event.getLevel() instanceof Level level) {
            tryAssembleAround(level, event.getPos());
        }
    }

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if(event.getLevel() instanceof Level level) {
            tryAssembleAround(level, event.getPos());
        }
    }

    private static void tryAssembleAround(Level level, BlockPos changedPos) {
        for(MultiblockDefinition definition : DEFINITIONS.values()) {
            for(MultiblockDefinition.Entry entry : definition.entries()) {
                // Treats the changed block as each entry in turn and derives the core position
                // that implies, so a block anywhere in the pattern can complete it.
                BlockPos corePos = changedPos.m_121996_(entry.offset()).m_121955_(definition.coreOffset());
                tryAssemble(level, corePos);
            }
        }
    }

    private static boolean matches(Level level, MultiblockDefinition definition, BlockPos origin) {
        for(MultiblockDefinition.Entry entry : definition.entries()) {
            if(!entry.matcher().matches(level.m_8055_(origin.m_121955_(entry.offset()))))
                return false;
        }
        return true;
    }

    private static void assemble(Level level, MultiblockDefinition definition, BlockPos origin, BlockPos corePos, MultiblockCoreEntity core) {
        List<BlockPos> parts = new ArrayList<>();
        for(MultiblockDefinition.Entry entry : definition.entries()) {
            BlockPos pos = origin.m_121955_(entry.offset());
            // The core keeps its own block. Positions whose state passes m_60795_, which tag
            // matchers allow, get no part block and are not stored.
            if(pos.equals(corePos) || level.m_8055_(pos).m_60795_())
                continue;
            parts.add(pos.m_7949_());
        }
        core.setStructure(definition.id(), parts);
        for(BlockPos pos : parts) {
            // Read before m_7731_ overwrites it, so the part can hold the state it replaced.
            BlockState original = level.m_8055_(pos);
            level.m_7731_(pos, ModBlocks.MULTIBLOCK_PART.get().m_49966_(), 2);
            if(level.m_7702_(pos) instanceof MultiblockPartEntity part) {
                part.setData(corePos, original);
                level.m_7260_(pos, level.m_8055_(pos), level.m_8055_(pos), 3);
            }
        }
        core.setAssembled(true);
        core.setAssembledState(level, true);
        level.m_7260_(corePos, level.m_8055_(corePos), level.m_8055_(corePos), 3);
    }

    public static void breakStructure(Level level, BlockPos brokenPos, BlockPos corePos) {
        if(!(level.m_7702_(corePos) instanceof MultiblockCoreEntity core))
            return;
        // Copied, so appending the core leaves the core's stored list untouched.
        List<BlockPos> positions = new ArrayList<>(core.getStructurePositions());
        positions.add(corePos);
        // Only the broken block drops an item here, made from its original block. The others drop
        // through m_46961_ after their original state is put back.
        if(level.m_7702_(brokenPos) instanceof MultiblockPartEntity brokenPart && brokenPart.getOriginalState() != null)
            Block.m_49840_(level, brokenPos, new ItemStack(brokenPart.getOriginalState().m_60734_()));
        // The finally block resets the flag even if a break throws.
        breaking = true;
        try {
            for(BlockPos pos : positions) {
                if(pos.equals(brokenPos))
                    continue;
                // The core is broken as it stands, with no restore step.
                if(pos.equals(corePos)) {
                    level.m_46961_(pos, true);
                    continue;
                }
                if(level.m_7702_(pos) instanceof MultiblockPartEntity part && part.getOriginalState() != null) {
                    level.m_7731_(pos, part.getOriginalState(), 3);
                    level.m_46961_(pos, true);
                }
            }
        } finally {
            breaking = false;
        }
        core.clearStructure();
    }
}
