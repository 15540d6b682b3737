// Stand-in for Forge's ModList: the mods the stand-in provides count as loaded.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>(Set.of("minecraft", "forge", "createliberate", "geckolib",
            "ponder", "create", "createbigcannons", "curios", "tacz", "jei"));

    public static ModList get() { return INSTANCE; }
    /**
     * This answers from a fixed set, while Forge answers from the mods it discovered.
     */
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    public Set<String> loadedMods() { return loaded; }
}
