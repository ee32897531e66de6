// Stand-in for Origins' Origin: an origin by id with its name, description, icon, impact and powers; get(player) gives the player's origin on each layer.
package io.github.apace100.origins.origin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.PowerTypeRegistry;
import io.github.apace100.origins.registry.ModComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Origin {
    /**
     * Here the empty origin keeps the default choosable flag of true, while Origins marks its
     * empty origin unchoosable.
     */
    public static final Origin EMPTY = new Origin(new ResourceLocation("origins", "empty"));

    private final ResourceLocation identifier;
    private final List<PowerType<?>> powerTypes = new ArrayList<>();
    private ItemStack displayItem = ItemStack.f_41583_;
    private Impact impact = Impact.NONE;
    private int order;
    private boolean choosable = true;
    private String nameTranslationKey;
    private String descriptionTranslationKey;

    public Origin(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    /** Reads an origin's data file as Origins does; powers that are not registered are left out with an error. */
    static Origin fromJson(ResourceLocation id, JsonObject json) {
        Origin origin = new Origin(id);
        JsonElement icon = json.get("icon");
        if (icon != null) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(icon.isJsonObject() ? GsonHelper.m_13906_(icon.getAsJsonObject(), "item") : icon.getAsString()));
            if (item != null) origin.displayItem = new ItemStack(item);
        }
        origin.impact = Impact.getByValue(GsonHelper.m_13824_(json, "impact", 0));
        origin.order = GsonHelper.m_13824_(json, "order", 0);
        origin.choosable = !(json.has("unchoosable") && json.get("unchoosable").getAsBoolean());
        origin.nameTranslationKey = GsonHelper.m_13851_(json, "name", null);
        origin.descriptionTranslationKey = GsonHelper.m_13851_(json, "description", null);
        if (json.has("powers")) {
            for (JsonElement power : GsonHelper.m_13933_(json, "powers")) {
                ResourceLocation powerId = new ResourceLocation(power.getAsString());
                if (PowerTypeRegistry.contains(powerId)) origin.powerTypes.add(PowerTypeRegistry.get(powerId));
                else OriginRegistry.LOGGER.error("Origin \"{}\" contained unregistered power: \"{}\"", id, powerId);
            }
        }
        return origin;
    }

    public static Map<OriginLayer, Origin> get(Player player) {
        return ModComponents.ORIGIN.get(player).getOrigins();
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    public MutableComponent getName() {
        return Component.m_237115_(nameTranslationKey != null ? nameTranslationKey : "origin." + identifier.m_135827_() + "." + identifier.m_135815_() + ".name");
    }

    public MutableComponent getDescription() {
        return Component.m_237115_(descriptionTranslationKey != null ? descriptionTranslationKey
                : "origin." + identifier.m_135827_() + "." + identifier.m_135815_() + ".description");
    }

    public ItemStack getDisplayItem() {
        return displayItem;
    }

    public List<PowerType<?>> getPowerTypes() {
        return powerTypes;
    }

    public Impact getImpact() {
        return impact;
    }

    public int getOrder() {
        return order;
    }

    public boolean isChoosable() {
        return choosable;
    }
}
