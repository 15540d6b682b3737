/*
 * Describes a multiblock as a list of relative positions, each with a block matcher, parsed from
 * JSON layers. parse turns each layer's pattern grid into entries, resolving every character
 * through that layer's "blocks" map to a block id or a "#" tag. The single entry flagged isCore is
 * recorded as coreOffset.
 */
package net.lorrevia.createliberate.multiblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public record MultiblockDefinition(ResourceLocation id, List<Entry> entries, BlockPos coreOffset) {
    public record Entry(BlockPos offset, Matcher matcher, boolean core) {
    }

    public interface Matcher {
        boolean matches(BlockState state);

        List<Block> drops(BlockState state);
    }

    /**
     * Layers are 1-based, so "layer": 1 gives y 0. Within a layer, the row index is z and the
     * character index is x: in layer 2 with pattern ["AB","CD"], C becomes offset (0, 1, 1). Every
     * character, spaces included, needs a "blocks" key, or parsing throws.
     */
    public static MultiblockDefinition parse(ResourceLocation id, JsonObject json) {
        List<Entry> entries = new ArrayList<>();
        BlockPos core = null;
        for(JsonElement layerElement : json.getAsJsonArray("multiblock")) {
            JsonObject layer = layerElement.getAsJsonObject();
            int y = layer.get("layer").getAsInt() - 1;
            List<String> pattern = new ArrayList<>();
            layer.getAsJsonArray("pattern").forEach(value -> pattern.add(value.getAsString()));
            JsonObject blocks = layer.getAsJsonObject("blocks");
            for(int z = 0; z < pattern.size(); z++) {
                String row = pattern.get(z);
                for(int x = 0; x < row.length(); x++) {
                    String symbol = String.valueOf(row.charAt(x));
                    JsonElement element = blocks.get(symbol);
                    if(element == null)
                        throw new IllegalArgumentException("Missing symbol " + symbol);
                    // A "blocks" value is either a plain id string or an object with "id" and an
                    // optional boolean "isCore" that defaults to false.
                    boolean isCore = element.isJsonObject() && element.getAsJsonObject().has("isCore")
                            && element.getAsJsonObject().get("isCore").getAsBoolean();
                    JsonElement matcherElement = element.isJsonObject() ? element.getAsJsonObject().get("id") : element;
                    Matcher matcher = matcher(matcherElement.getAsString());
                    BlockPos pos = new BlockPos(x, y, z);
                    entries.add(new Entry(pos, matcher, isCore));
                    if(isCore) {
                        // Exactly one core is allowed across all layers. A second core throws
                        // here, and a missing core throws after the loop.
                        if(core != null)
                            throw new IllegalArgumentException("Multiple cores");
                        core = pos;
                    }
                }
            }
        }
        if(core == null)
            throw new IllegalArgumentException("No core");
        return new MultiblockDefinition(id, List.copyOf(entries), core);
    }

    private static Matcher matcher(String id) {
        if(id.startsWith("#")) {
            // Tag matchers also accept any state whose m_60795_ check is true. Their drops are the
            // matched state's own block rather than a fixed one.
            TagKey<Block> tag = BlockTags.create(ResourceLocation.parse(id.substring(1)));
            return new Matcher() {
                @Override
                public boolean matches(BlockState state) {
                    return state.m_60795_() || state.m_204336_(tag);
                }

                @Override
                public List<Block> drops(BlockState state) {
                    return List.of(state.m_60734_());
                }
            };
        }
        Block block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse(id));
        // A null registry result rejects the whole definition. The returned matcher accepts only
        // this block, and its drops always return it.
        if(block == null)
            throw new IllegalArgumentException("Unknown block " + id);
        return new Matcher() {
            @Override
            public boolean matches(BlockState state) {
                return state.m_60713_(block);
            }

            @Override
            public List<Block> drops(BlockState state) {
                return List.of(block);
            }
        };
    }
}
