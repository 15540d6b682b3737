// Stand-in for Ponder's SceneBuilder: records the scene's instructions and keeps its small world of blocks.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.createmod.ponder.api.PonderPalette;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Calls here append text lines to instructions and change the block maps at once, whereas Ponder
 * schedules timed instructions that play back as the scene runs.
 */
public class SceneBuilder {
    public final List<String> instructions = new ArrayList<>();
    public final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    public String title, header;
    public int totalIdle;
    public boolean finished;
    private final WorldInstructions world = new WorldInstructions();
    private final OverlayInstructions overlay = new OverlayInstructions();

    private void log(String s) { instructions.add(s); }

    public void title(String sceneId, String title) { header = sceneId; this.title = title; log("title " + sceneId + " " + title); }
    public void configureBasePlate(int xOffset, int zOffset, int size) { log("basePlate " + xOffset + " " + zOffset + " " + size); }
    public void scaleSceneView(float factor) { log("scale " + factor); }
    public void showBasePlate() { log("showBasePlate"); }
    public void idle(int ticks) { totalIdle += ticks; log("idle " + ticks); }
    public void addKeyframe() { log("keyframe"); }
    public void markAsFinished() { finished = true; log("finished"); }
    public WorldInstructions world() { return world; }
    public OverlayInstructions overlay() { return overlay; }

    public class WorldInstructions {
        /**
         * The particles flag is ignored, whereas Ponder shows particles for the change.
         */
        public void setBlock(BlockPos pos, BlockState state, boolean particles) {
            blocks.put(pos, state);
            blockEntities.remove(pos);
            if (state.m_60734_() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(pos, state);
                if (be != null) blockEntities.put(pos, be);
            }
            log("setBlock " + pos);
        }
        public void setBlocks(Selection selection, BlockState state, boolean particles) {
            for (BlockPos pos : selection.positions()) setBlock(pos, state, particles);
        }
        public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> modifier) {
            BlockEntity be = blockEntities.get(pos);
            if (type.isInstance(be)) modifier.accept(type.cast(be));
            log("modifyBlockEntity " + pos);
        }
        /**
         * Only logged: nothing is shown, unlike Ponder's fade-in of the section.
         */
        public void showSection(Selection selection, Direction fadeInDirection) { log("showSection " + selection.positions().size() + " " + fadeInDirection); }
    }

    public class OverlayInstructions {
        public TextElementBuilder showText(int duration) { log("text " + duration); return new TextElementBuilder(); }
        public TextElementBuilder showOutlineWithText(Selection selection, int duration) { log("outlineText " + selection.positions().size() + " " + duration); return new TextElementBuilder(); }
    }

    public class TextElementBuilder {
        public TextElementBuilder sharedText(String key) { log("  sharedText " + key); return this; }
        public TextElementBuilder colored(PonderPalette color) { log("  colored " + color); return this; }
        public TextElementBuilder pointAt(Vec3 vec) { log("  pointAt " + vec); return this; }
        public TextElementBuilder placeNearTarget() { log("  placeNearTarget"); return this; }
    }
}
