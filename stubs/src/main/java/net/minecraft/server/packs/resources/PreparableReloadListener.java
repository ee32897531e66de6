// Stand-in for Minecraft's PreparableReloadListener: run by the host's data load, in one step.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reloadNow(ResourceManager manager);
}
