// Stand-in for Apoli's PowerTypes: registers the power types of data/<namespace>/powers/*.json (name, description, hidden): a resource or cooldown power from its min, max and start value or its cooldown, any other type a plain Power.
package io.github.apace100.apoli.power;

import java.util.Map;
import java.util.function.BiFunction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.LivingEntity;

public class PowerTypes extends SimpleJsonResourceReloadListener {
    public PowerTypes() {
        super(new Gson(), "powers");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
        // The registry is not cleared first, so a type whose file was removed stays registered.
        // Apoli's loader resets the registry before reading. A file missing min, max or cooldown
        // throws out of the whole reload here, where Apoli logs that file's error and goes on.
        resources.forEach((id, element) -> {
            if (!element.isJsonObject()) return;
            JsonObject json = element.getAsJsonObject();
            PowerType<Power> type = new PowerType<>(id, factory(json))
                    .setTranslationKeys(GsonHelper.m_13851_(json, "name", null), GsonHelper.m_13851_(json, "description", null));
            if (json.has("hidden") && json.get("hidden").getAsBoolean()) type.setHidden();
            PowerTypeRegistry.register(id, type);
        });
    }

    private static BiFunction<PowerType<Power>, LivingEntity, Power> factory(JsonObject json) {
        switch (GsonHelper.m_13851_(json, "type", "")) {
            case "origins:resource", "apoli:resource" -> {
                int min = json.get("min").getAsInt();
                int max = json.get("max").getAsInt();
                int start = GsonHelper.m_13824_(json, "start_value", min);
                return (type, entity) -> new VariableIntPower(type, entity, start, min, max);
            }
            case "origins:cooldown", "apoli:cooldown" -> {
                int cooldown = json.get("cooldown").getAsInt();
                return (type, entity) -> new CooldownPower(type, entity, cooldown);
            }
            // Every other type, such as multiple or an unknown type, becomes a plain Power with no
            // behaviour. Apoli builds the named factory's power and reports an unknown type as an
            // error.
            default -> {
                return Power::new;
            }
        }
    }
}
