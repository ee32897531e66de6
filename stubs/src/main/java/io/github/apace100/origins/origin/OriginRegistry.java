// Stand-in for Origins' OriginRegistry and OriginManager: the origins by id, loaded from data/<namespace>/origins/*.json.
package io.github.apace100.origins.origin;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

public class OriginRegistry extends SimpleJsonResourceReloadListener {
    static final Logger LOGGER = LoggerFactory.getLogger("Origins");
    private static final Map<ResourceLocation, Origin> ORIGINS = new HashMap<>();

    public OriginRegistry() {
        super(new Gson(), "origins");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
        // Clearing here never puts the empty origin back, so get on its id gives null unless a
        // data file defines it, while Origins' registry registers the empty origin again each time
        // it is reset.
        ORIGINS.clear();
        resources.forEach((id, json) -> {
            try {
                ORIGINS.put(id, Origin.fromJson(id, GsonHelper.m_13918_(json, "origin")));
            } catch (RuntimeException e) {
                LOGGER.error("There was a problem reading Origin file {} (skipping): {}", id, e.getMessage());
            }
        });
        LOGGER.info("Finished loading origins from data files. Registry contains {} origins.", ORIGINS.size());
    }

    public static Origin get(ResourceLocation id) {
        return ORIGINS.get(id);
    }

    public static boolean contains(ResourceLocation id) {
        return ORIGINS.containsKey(id);
    }
}
