// Stand-in for Minecraft's RecipeManager: the loaded recipes by id, parsed from recipe JSON through the registered serializers.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    private Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();

    /** Replaces every recipe with those parsed from the JSON files, keyed by recipe id; broken ones are logged and skipped. */
    public void load(Map<ResourceLocation, JsonElement> json) {
        RecipeSerializer<?> vanilla = RecipeSerializer.f_44076_; // registers the vanilla serializers
        List<Recipe<?>> recipes = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : json.entrySet()) {
            ResourceLocation id = entry.getKey();
            try {
                // Unlike Forge's manager, no "conditions" are checked here and ids whose path
                // starts with an underscore are not skipped.
                JsonObject object = GsonHelper.m_13918_(entry.getValue(), "top element");
                String type = GsonHelper.m_13906_(object, "type");
                RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(type));
                if (serializer == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
                Recipe<?> recipe = serializer.m_6729_(id, object);
                if (recipe == null) {
                    LOGGER.info("Skipping loading recipe {} as it's serializer returned null", id);
                    continue;
                }
                recipes.add(recipe);
            } catch (IllegalArgumentException | JsonParseException exception) {
                LOGGER.error("Parsing error loading recipe {}", id, exception);
            }
        }
        m_44024_(recipes);
        LOGGER.info("Loaded {} recipes", byName.size());
    }

    public Collection<Recipe<?>> m_44051_() {
        return Collections.unmodifiableCollection(byName.values());
    }

    public void m_44024_(Iterable<Recipe<?>> recipes) {
        Map<ResourceLocation, Recipe<?>> replaced = new LinkedHashMap<>();
        for (Recipe<?> recipe : recipes) {
            if (replaced.put(recipe.m_6423_(), recipe) != null) {
                throw new IllegalStateException("Duplicate recipe ignored with ID " + recipe.m_6423_());
            }
        }
        byName = replaced;
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> found = new ArrayList<>();
        for (Recipe<?> recipe : byName.values()) {
            if (recipe.m_6671_() == type) found.add((T) recipe);
        }
        return found;
    }

    /** The recipes of the type that match, sorted by their result's description id as vanilla does. */
    public <C extends Container, T extends Recipe<C>> List<T> m_44056_(RecipeType<T> type, C container, Level level) {
        List<T> found = new ArrayList<>();
        for (T recipe : this.<C, T>m_44013_(type)) {
            if (recipe.m_5818_(container, level)) found.add(recipe);
        }
        // Results are read with an empty registry access here, not the level's registry access
        // that Minecraft passes.
        found.sort(Comparator.comparing(recipe -> recipe.m_8043_(RegistryAccess.f_243945_).m_41720_().m_5524_()));
        return found;
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }
}
