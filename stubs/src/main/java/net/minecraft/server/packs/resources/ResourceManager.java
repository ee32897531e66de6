// Stand-in for Minecraft's ResourceManager: the server data of every pack in order, later packs on top.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class ResourceManager {
    private final List<PackResources> packs;

    public ResourceManager(List<PackResources> packs) {
        this.packs = List.copyOf(packs);
    }

    public List<PackResources> packs() {
        return packs;
    }

    /** listResources: every file under {@code directory} whose id passes, the topmost pack winning. */
    public Map<ResourceLocation, IoSupplier<InputStream>> m_214159_(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, IoSupplier<InputStream>> found = new TreeMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.m_5698_(PackType.SERVER_DATA)) {
                pack.m_8031_(PackType.SERVER_DATA, namespace, directory, (id, supplier) -> {
                    if (filter.test(id)) found.put(id, supplier);
                });
            }
        }
        return found;
    }
}
