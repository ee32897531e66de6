// Stand-in for Minecraft's Ingredient: items and item tags a recipe slot accepts, read from JSON and sent over the network.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());

    /** One accepted entry: a single stack or a tag (exactly one is non-null). */
    private record Value(ItemStack stack, TagKey<Item> tag) {
    }

    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = List.copyOf(values);
    }

    private static Ingredient fromValues(List<Value> values) {
        return values.isEmpty() ? f_43901_ : new Ingredient(values);
    }

    public static Ingredient m_43929_(ItemLike... items) {
        List<Value> values = new ArrayList<>();
        // Air and other empty stacks are kept as entries here; Minecraft filters them out, so an
        // ingredient of air alone is empty there.
        for (ItemLike item : items) values.add(new Value(new ItemStack(item), null));
        return fromValues(values);
    }

    public static Ingredient m_204132_(TagKey<Item> tag) {
        return fromValues(List.of(new Value(null, tag)));
    }

    public static Ingredient m_288218_(JsonElement json, boolean allowEmpty) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        if (json.isJsonObject()) return fromValues(List.of(valueFromJson(json.getAsJsonObject())));
        if (!json.isJsonArray()) throw new JsonSyntaxException("Expected item to be object or array of objects");
        JsonArray array = json.getAsJsonArray();
        if (array.isEmpty() && !allowEmpty) {
            throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
        }
        List<Value> values = new ArrayList<>();
        for (JsonElement element : array) values.add(valueFromJson(GsonHelper.m_13918_(element, "item")));
        return fromValues(values);
    }

    private static Value valueFromJson(JsonObject json) {
        if (json.has("item") && json.has("tag")) {
            throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        }
        if (json.has("item")) return new Value(new ItemStack(ShapedRecipe.itemFromJson(json)), null);
        if (json.has("tag")) {
            ResourceLocation id = new ResourceLocation(GsonHelper.m_13906_(json, "tag"));
            return new Value(null, TagKey.m_203882_(Registries.f_256913_, id));
        }
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<Value> values = new ArrayList<>();
        for (int i = 0; i < size; i++) values.add(new Value(buf.m_130267_(), null));
        return fromValues(values);
    }

    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] items = m_43908_();
        buf.m_130130_(items.length);
        for (ItemStack stack : items) buf.m_130055_(stack);
    }

    /** The accepted stacks, with tags resolved against the item registry as it is now. */
    public ItemStack[] m_43908_() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Value value : values) {
            if (value.stack() != null) {
                stacks.add(value.stack());
            } else {
                for (Holder<Item> holder : BuiltInRegistries.f_257033_.m_206058_(value.tag())) stacks.add(new ItemStack(holder));
            }
        }
        return stacks.toArray(new ItemStack[0]);
    }

    @Override
    public boolean test(ItemStack stack) {
        // A null stack passes an empty ingredient here, while Minecraft's test returns false for
        // null.
        if (stack == null || stack.m_41619_()) return m_43947_();
        for (Value value : values) {
            if (value.stack() != null ? stack.m_150930_(value.stack().m_41720_()) : stack.m_204117_(value.tag())) return true;
        }
        return false;
    }

    public boolean m_43947_() {
        return values.isEmpty();
    }
}
