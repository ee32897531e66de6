// Stand-in for Apoli's PowerTypes: registers the power types of data/<namespace>/powers/*.json (name, description, hidden), each a plain Power.
package io.github.apace100.apoli.power;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

public class PowerTypes extends SimpleJsonResourceReloadListener {
    public PowerTypes() {
        super(new Gson(), "powers");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
        resources.forEach((id, element) -> {
            if (!element.isJsonObject()) return;
            JsonObject json = element.getAsJsonObject();
            PowerType<Power> type = new PowerType<Power>(id, Power::new)
                    .setTranslationKeys(GsonHelper.m_13851_(json, "name", null), GsonHelper.m_13851_(json, "description", null));
            if (json.has("hidden") && json.get("hidden").getAsBoolean()) type.setHidden();
            PowerTypeRegistry.register(id, type);
        });
    }
}
