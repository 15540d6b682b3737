/*
 * Adds a Ponder storyboard that shows the SEAF artillery multiblock being assembled. The scene
 * layout, text, timings and selections come from a JSON definition on the classpath, which is read
 * each time the scene is built. The scene places the controller unassembled, reveals each stage in
 * order, then, if the definition asks, clears blocks and swaps in the assembled controller before
 * a final outlined caption.
 */
package net.lorrevia.createliberate.client.ponder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.lorrevia.createliberate.block.SeafArtilleryBlock;
import net.lorrevia.createliberate.blockentity.SeafArtilleryBlockEntity;
import net.lorrevia.createliberate.init.ModBlocks;
import net.lorrevia.createliberate.multiblock.MultiblockPonderDefinition;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class CreateLiberatePonderPlugin implements PonderPlugin {
    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root rather than this
     * class's package.
     */
    private static final String DEFINITION_RESOURCE = "/data/createliberate/multiblocks/seafartillery.json";

    @Override
    public String getModId() {
        return "createliberate";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // The scene id is createliberate:seaf_artillery, and the storyboard is built by assembly.
        helper.addStoryBoard(ResourceLocation.fromNamespaceAndPath("createliberate", "seaf_artillery"), "seaf_artillery", CreateLiberatePonderPlugin::assembly);
    }

    private static void assembly(SceneBuilder scene, SceneBuildingUtil util) {
        MultiblockPonderDefinition definition = loadDefinition();
        scene.title(definition.title(), definition.header());
        scene.configureBasePlate(definition.basePlateX(), definition.basePlateZ(), definition.basePlateSize());
        scene.scaleSceneView(definition.sceneScale());

        // The controller faces EAST; this state is reused for the assembled swap, so both share
        // that facing.
        BlockState sourceController = ModBlocks.SEAF_ARTILLERY.get().m_49966_()
                .m_61124_(SeafArtilleryBlock.FACING, Direction.EAST);
        BlockPos corePos = definition.core();
        scene.world().setBlock(corePos, sourceController, false);
        // Setting the block state alone leaves the block entity's own flag as it was, so it is set
        // to match the unassembled state here.
        scene.world().modifyBlockEntity(corePos, SeafArtilleryBlockEntity.class,
                entity -> entity.setAssembled(false));

        scene.showBasePlate();
        scene.idle(definition.initialIdle());

        // Each stage gets its own keyframe, in the order the definition lists them.
        for (MultiblockPonderDefinition.Stage stage : definition.stages()) {
            scene.addKeyframe();
            showStage(scene, util, stage);
        }

        MultiblockPonderDefinition.FinalStage finalStage = definition.finalStage();
        Selection removeSelection = selection(util, finalStage.removeSelection());
        Selection keepSelection = selection(util, finalStage.keepSelection());
        Selection outlineSelection = selection(util, finalStage.outlineSelection());
        // Blocks in removeSelection but not in keepSelection are set to the default state of
        // Blocks.f_50016_; only then is the core replaced by the ASSEMBLED state and its block
        // entity updated to match.
        if (finalStage.assembleCore()) {
            scene.world().setBlocks(removeSelection.substract(keepSelection), Blocks.f_50016_.m_49966_(), false);
            scene.world().setBlock(corePos, sourceController.m_61124_(SeafArtilleryBlock.ASSEMBLED, true), false);
            scene.world().modifyBlockEntity(corePos, SeafArtilleryBlockEntity.class, entity -> entity.setAssembled(true));
        }

        scene.idle(finalStage.idleBefore());
        // The last caption is drawn around outlineSelection for the configured duration, in the
        // colour named by the definition.
        scene.overlay().showOutlineWithText(outlineSelection, finalStage.duration())
                .sharedText(finalStage.text())
                .colored(color(finalStage.color()))
                .placeNearTarget();
        scene.idle(finalStage.idleAfter());
        scene.markAsFinished();
    }

    /**
     * Reveals one stage's region from its direction, waits, shows its caption pointing at the
     * region's centre, then waits again.
     */
    private static void showStage(SceneBuilder scene, SceneBuildingUtil util, MultiblockPonderDefinition.Stage stage) {
        Selection selection = selection(util, stage.selection());
        scene.world().showSection(selection, stage.direction());
        scene.idle(stage.showIdle());
        scene.overlay().showText(stage.textDuration())
                .sharedText(stage.text())
                .pointAt(selection.getCenter())
                .placeNearTarget();
        scene.idle(stage.idleAfter());
    }

    /**
     * Turns the definition's from/to corners into an inclusive cuboid selection.
     */
    private static Selection selection(SceneBuildingUtil util, MultiblockPonderDefinition.Selection selection) {
        return util.select().fromTo(selection.from(), selection.to());
    }

    /**
     * Matching ignores case, so "red" and "Red" both give RED; any unrecognised name falls back to
     * GREEN.
     */
    private static PonderPalette color(String name) {
        return switch (name.toUpperCase(Locale.ROOT)) {
            case "RED" -> PonderPalette.RED;
            case "BLUE" -> PonderPalette.BLUE;
            case "WHITE" -> PonderPalette.WHITE;
            default -> PonderPalette.GREEN;
        };
    }

    private static MultiblockPonderDefinition loadDefinition() {
        try (InputStream stream = CreateLiberatePonderPlugin.class.getResourceAsStream(DEFINITION_RESOURCE)) {
            if (stream == null) {
                // This exception is itself a RuntimeException, so the catch below wraps it in a
                // second IllegalStateException.
                throw new IllegalStateException("Missing " + DEFINITION_RESOURCE);
            }
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonObject document = JsonParser.parseReader(reader).getAsJsonObject();
                return MultiblockPonderDefinition.parse(document);
            }
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Unable to load SEAF Artillery Ponder definition", exception);
        }
    }
}
