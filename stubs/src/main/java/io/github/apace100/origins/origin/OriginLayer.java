// Stand-in for Origins' OriginLayer: a layer of origins a player picks one from (origin, class...), equal by id.
package io.github.apace100.origins.origin;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.player.Player;

public class OriginLayer implements Comparable<OriginLayer> {
    private final ResourceLocation identifier;
    private final List<ResourceLocation> origins = new ArrayList<>();
    private int order;
    private boolean enabled = true;
    private boolean hidden;
    private boolean allowRandom;
    private String nameTranslationKey;
    private String titleChooseOriginTranslationKey;

    public OriginLayer(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    /** Reads a layer's data file as Origins does; only plain origin ids are read, not conditioned entries. */
    static OriginLayer fromJson(ResourceLocation id, JsonObject json) {
        OriginLayer layer = new OriginLayer(id);
        for (JsonElement origin : GsonHelper.m_13933_(json, "origins")) {
            if (origin.isJsonPrimitive()) layer.origins.add(new ResourceLocation(origin.getAsString()));
        }
        layer.order = GsonHelper.m_13824_(json, "order", 0);
        layer.enabled = !json.has("enabled") || json.get("enabled").getAsBoolean();
        layer.hidden = json.has("hidden") && json.get("hidden").getAsBoolean();
        layer.allowRandom = json.has("allow_random") && json.get("allow_random").getAsBoolean();
        layer.nameTranslationKey = GsonHelper.m_13851_(json, "name", null);
        if (json.has("title")) layer.titleChooseOriginTranslationKey = GsonHelper.m_13851_(GsonHelper.m_13930_(json, "title"), "choose_origin", null);
        return layer;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    public String getOrCreateTranslationKey() {
        return nameTranslationKey != null ? nameTranslationKey : "layer." + identifier.m_135827_() + "." + identifier.m_135815_() + ".name";
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isRandomAllowed() {
        return allowRandom;
    }

    public boolean shouldOverrideChooseOriginTitle() {
        return titleChooseOriginTranslationKey != null;
    }

    public String getTitleChooseOriginTranslationKey() {
        return titleChooseOriginTranslationKey;
    }

    /** The layer's origins that are loaded. */
    public List<ResourceLocation> getOrigins(Player player) {
        return origins.stream().filter(OriginRegistry::contains).toList();
    }

    /**
     * Only choosability is checked here. The layer file's exclude_random list and
     * allow_random_unchoosable, which Origins applies, are not read.
     */
    public List<ResourceLocation> getRandomOrigins(Player player) {
        return getOrigins(player).stream().filter(id -> OriginRegistry.get(id).isChoosable()).toList();
    }

    /** The choosable origins, and one more for a random pick where that is allowed. */
    public int getOriginOptionCount(Player player) {
        return getRandomOrigins(player).size() + (allowRandom && !getRandomOrigins(player).isEmpty() ? 1 : 0);
    }

    @Override
    public int compareTo(OriginLayer other) {
        return Integer.compare(order, other.order);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OriginLayer layer && identifier.equals(layer.identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }
}
