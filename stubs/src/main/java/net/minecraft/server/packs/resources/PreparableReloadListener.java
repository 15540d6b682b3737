// Stand-in for Minecraft's PreparableReloadListener: something reloaded from the data resources (synchronously here).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
