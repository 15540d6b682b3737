// Stand-in for Ponder's PonderIndex: keeps the plugins and the story boards they register.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper.StoryBoardEntry;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final List<StoryBoardEntry<ResourceLocation>> STORY_BOARDS = new ArrayList<>();

    private PonderIndex() {}

    public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }
    public static List<PonderPlugin> getPlugins() { return PLUGINS; }

    /**
     * Only story boards are gathered here, whereas Ponder's registerAll also collects the plugins'
     * tags and shared text.
     */
    public static void registerAll() {
        STORY_BOARDS.clear();
        for (PonderPlugin plugin : PLUGINS)
            plugin.registerScenes((component, schematic, board) -> {
                StoryBoardEntry<ResourceLocation> e = new StoryBoardEntry<>(component, schematic, board);
                STORY_BOARDS.add(e);
                return e;
            });
    }
}
