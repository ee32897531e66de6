// Stand-in for Origins' OriginLayers: the origin layers by id, loaded from data/<namespace>/origin_layers/*.json.
package io.github.apace100.origins.origin;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

public class OriginLayers extends SimpleJsonResourceReloadListener {
    private static final Map<ResourceLocation, OriginLayer> LAYERS = new HashMap<>();

    public OriginLayers() {
        super(new Gson(), "origin_layers");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
        LAYERS.clear();
        // Each id gets only one file here, the one from the top pack. Origins merges a layer's
        // files from every pack, adding their origins unless a file sets replace.
        resources.forEach((id, json) -> {
            try {
                LAYERS.put(id, OriginLayer.fromJson(id, GsonHelper.m_13918_(json, "layer")));
            } catch (RuntimeException e) {
                OriginRegistry.LOGGER.error("There was a problem reading Origin layer file {} (skipping): {}", id, e.getMessage());
            }
        });
    }

    public static OriginLayer getLayer(ResourceLocation id) {
        return LAYERS.get(id);
    }

    public static Collection<OriginLayer> getLayers() {
        return LAYERS.values();
    }
}
