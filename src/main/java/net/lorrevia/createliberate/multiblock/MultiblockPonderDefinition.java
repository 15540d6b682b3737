/*
 * Reads the "ponder" section of a multiblock JSON into scene settings: title, header, base plate,
 * scale, core position, ordered stages and a final stage. Layer width comes from the first row of
 * the first pattern, and depth from that pattern's row count. Every selection spans that full
 * width and depth between two layer numbers. A missing object or array throws
 * IllegalArgumentException naming it, while several timings have defaults.
 */
package net.lorrevia.createliberate.multiblock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record MultiblockPonderDefinition(String title, String header, int basePlateX, int basePlateZ, int basePlateSize,
        float sceneScale, BlockPos core, int initialIdle, List<Stage> stages, FinalStage finalStage) {
    public record Selection(BlockPos from, BlockPos to) {
    }

    public record Stage(Selection selection, Direction direction, String text, int showIdle, int textDuration,
            int idleAfter) {
    }

    public record FinalStage(Selection removeSelection, Selection keepSelection, Selection outlineSelection, String text,
            String color, int idleBefore, int duration, int idleAfter, boolean assembleCore) {
    }

    public static MultiblockPonderDefinition parse(JsonObject json) {
        JsonObject ponder = object(json, "ponder");
        JsonObject basePlate = object(ponder, "base_plate");
        // Only the first layer's first row sets the width, so selections and the core assume every
        // row is that long.
        int layerWidth = json.getAsJsonArray("multiblock").get(0).getAsJsonObject().getAsJsonArray("pattern").get(0)
                .getAsString().length();
        int layerDepth = json.getAsJsonArray("multiblock").get(0).getAsJsonObject().getAsJsonArray("pattern").size();
        List<Stage> stages = new ArrayList<>();
        for(JsonElement element : array(ponder, "stages")) {
            JsonObject stage = element.getAsJsonObject();
            // Defaults are show_idle 12, text_duration 60 and idle_after 60. direction must
            // exactly match a Direction constant name, or valueOf throws.
            stages.add(new Stage(selection(stage, "selection", layerWidth, layerDepth),
                    Direction.valueOf(stage.get("direction").getAsString()), stage.get("text").getAsString(),
                    integer(stage, "show_idle", 12), integer(stage, "text_duration", 60),
                    integer(stage, "idle_after", 60)));
        }
        JsonObject finalObject = object(ponder, "final");
        // Final-stage defaults are idle_before 20, duration 80 and idle_after 80. text, color and
        // assemble_core have no default.
        FinalStage finalStage = new FinalStage(selection(finalObject, "remove_selection", layerWidth, layerDepth),
                selection(finalObject, "keep_selection", layerWidth, layerDepth),
                selection(finalObject, "outline_selection", layerWidth, layerDepth), finalObject.get("text").getAsString(),
                finalObject.get("color").getAsString(), integer(finalObject, "idle_before", 20),
                integer(finalObject, "duration", 80), integer(finalObject, "idle_after", 80),
                finalObject.get("assemble_core").getAsBoolean());
        BlockPos core = core(ponder, layerWidth, layerDepth);
        return new MultiblockPonderDefinition(ponder.get("title").getAsString(), ponder.get("header").getAsString(),
                basePlate.get("x").getAsInt(), basePlate.get("z").getAsInt(), basePlate.get("size").getAsInt(),
                ponder.get("scale").getAsFloat(), core, integer(ponder, "initial_idle", 10), List.copyOf(stages),
                finalStage);
    }

    private static Selection selection(JsonObject json, String name, int layerWidth, int layerDepth) {
        JsonObject selection = object(json, name);
        // The first check rejects a selection with neither key and the second rejects one with
        // only one key, so each case gets its own message.
        if(!selection.has("from_layer") && !selection.has("to_layer"))
            throw new IllegalArgumentException(name + " must use from_layer and to_layer");
        if(!selection.has("from_layer") || !selection.has("to_layer"))
            throw new IllegalArgumentException(name + " must contain both from_layer and to_layer");
        int fromLayer = selection.get("from_layer").getAsInt();
        int toLayer = selection.get("to_layer").getAsInt();
        if(fromLayer < 1 || toLayer < fromLayer)
            throw new IllegalArgumentException(name + " has an invalid layer range");
        // Coordinates are 1-based. With a 3-wide, 4-deep pattern, from_layer 1 and to_layer 2 give
        // (1,1,1) to (3,2,4).
        return new Selection(new BlockPos(1, fromLayer, 1), new BlockPos(layerWidth, toLayer, layerDepth));
    }

    private static BlockPos core(JsonObject ponder, int layerWidth, int layerDepth) {
        JsonObject core = object(ponder, "core");
        if(!core.has("layer"))
            throw new IllegalArgumentException("core must contain a layer");
        int layer = core.get("layer").getAsInt();
        if(layer < 1)
            throw new IllegalArgumentException("core has an invalid layer");
        // Middle column and row by integer division of n + 1 by 2: width 3 gives 2, width 4 also
        // gives 2, and width 5 gives 3.
        return new BlockPos((layerWidth + 1) / 2, layer, (layerDepth + 1) / 2);
    }

    private static JsonObject object(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if(value == null || !value.isJsonObject())
            throw new IllegalArgumentException("Missing object " + name);
        return value.getAsJsonObject();
    }

    private static JsonArray array(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if(value == null || !value.isJsonArray())
            throw new IllegalArgumentException("Missing array " + name);
        return value.getAsJsonArray();
    }

    private static int integer(JsonObject json, String name, int fallback) {
        // The fallback applies only when the key is absent. A present value must be readable as an
        // int.
        return json.has(name) ? json.get(name).getAsInt() : fallback;
    }
}
