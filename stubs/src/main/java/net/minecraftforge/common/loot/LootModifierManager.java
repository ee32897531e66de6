// Stand-in for Forge's LootModifierManager: the global loot modifiers of the last data load, in the order the forge:global_loot_modifiers lists give.
package net.minecraftforge.common.loot;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class LootModifierManager {
    public static final ResourceLocation LIST = new ResourceLocation("forge", "loot_modifiers/global_loot_modifiers.json");
    private static final Logger LOGGER = LoggerFactory.getLogger(LootModifierManager.class);
    /**
     * Static and set only by load here; Forge's LootModifierManager is an instance reload listener
     * that reads these JSON files from the resource manager itself.
     */
    private static List<IGlobalLootModifier> modifiers = List.of();

    private LootModifierManager() {
    }

    /** Merges each pack's entry list, bottom pack first ("replace" drops the entries below), then decodes each entry's file through its type's registered codec. */
    public static void load(List<JsonElement> lists, Map<ResourceLocation, JsonElement> files) {
        Set<ResourceLocation> entries = new LinkedHashSet<>();
        for (JsonElement list : lists) {
            JsonObject json = list.getAsJsonObject();
            if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
            for (JsonElement entry : json.getAsJsonArray("entries")) {
                ResourceLocation id = new ResourceLocation(entry.getAsString());
                entries.remove(id);
                entries.add(id);
            }
        }
        ForgeRegistry<Codec<? extends IGlobalLootModifier>> codecs = ForgeRegistry.of(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        List<IGlobalLootModifier> loaded = new ArrayList<>();
        for (ResourceLocation id : entries) {
            try {
                if (!files.containsKey(id)) throw new JsonParseException("no file loot_modifiers/" + id.m_135815_() + ".json");
                String type = GsonHelper.m_13906_(files.get(id).getAsJsonObject(), "type");
                Codec<? extends IGlobalLootModifier> codec = codecs.getValue(new ResourceLocation(type));
                if (codec == null) throw new JsonParseException("unknown type " + type);
                loaded.add(codec.decode(files.get(id)));
            } catch (RuntimeException e) {
                LOGGER.warn("Could not decode loot modifier {}: {}", id, e.getMessage());
            }
        }
        modifiers = List.copyOf(loaded);
    }

    public static List<IGlobalLootModifier> getAllLootMods() {
        return modifiers;
    }
}
