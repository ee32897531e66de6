// Stand-in for Minecraft's ShapedRecipe: a crafting pattern matched anywhere in the grid, plain or mirrored; its result
// read with its "nbt" as Forge reads it.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapedRecipe implements CraftingRecipe {
    /**
     * Fixed at 3 here, while Forge keeps these limits in fields that setCraftingSize can raise, so
     * patterns wider or taller than 3 fail in this stub even when Forge would accept them.
     */
    private static final int MAX_SIZE = 3;

    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;
    private final boolean showNotification;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> ingredients, ItemStack result, boolean showNotification) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
        this.showNotification = showNotification;
    }

    public int m_44220_() {
        return width;
    }

    public int m_44221_() {
        return height;
    }

    public boolean m_271738_() {
        return showNotification;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public String m_6076_() {
        return group;
    }

    @Override
    public CraftingBookCategory m_245232_() {
        return category;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) {
        return result.m_41777_();
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44076_;
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int x = 0; x <= grid.m_39347_() - width; x++) {
            for (int y = 0; y <= grid.m_39346_() - height; y++) {
                if (matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int offsetX, int offsetY, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int px = x - offsetX;
                int py = y - offsetY;
                Ingredient ingredient = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    ingredient = ingredients.get((mirrored ? width - px - 1 : px) + py * width);
                }
                if (!ingredient.test(grid.m_8020_(x + y * grid.m_39347_()))) return false;
            }
        }
        return true;
    }

    /** {"item": id, "count": n, "nbt": {...} or "SNBT"}: the NBT read as Forge's CraftingHelper.getItemStack reads it. */
    public static ItemStack m_151274_(JsonObject json) {
        Item item = itemFromJson(json);
        if (json.has("data")) throw new JsonParseException("Disallowed data tag found");
        int count = GsonHelper.m_13824_(json, "count", 1);
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        ItemStack stack = new ItemStack(item, count);
        // The NBT becomes the stack's tag as it stands, whereas Forge's CraftingHelper first moves
        // a ForgeCaps entry out of it into the stack's capability data.
        if (json.has("nbt")) stack.m_41751_(nbt(json.get("nbt")));
        return stack;
    }

    /** CraftingHelper.getNBT: an object is parsed from its JSON text, a string as SNBT. */
    private static CompoundTag nbt(JsonElement json) {
        try {
            return TagParser.m_129359_(json.isJsonObject() ? json.toString() : GsonHelper.m_13805_(json, "nbt"));
        } catch (CommandSyntaxException e) {
            throw new JsonSyntaxException("Invalid NBT Entry: " + e.getMessage());
        }
    }

    static Item itemFromJson(JsonObject json) {
        String name = GsonHelper.m_13906_(json, "item");
        ResourceLocation id = ResourceLocation.m_135820_(name);
        if (id == null || !ForgeRegistries.ITEMS.containsKey(id)) throw new JsonSyntaxException("Unknown item '" + name + "'");
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == Items.f_41852_) throw new JsonSyntaxException("Invalid item: " + name);
        return item;
    }

    static CraftingBookCategory categoryFromJson(JsonObject json) {
        String name = GsonHelper.m_13851_(json, "category", "misc");
        for (CraftingBookCategory category : CraftingBookCategory.values()) {
            if (category.name().toLowerCase(Locale.ROOT).equals(name)) return category;
        }
        return CraftingBookCategory.MISC;
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = GsonHelper.m_13851_(json, "group", "");
            CraftingBookCategory category = categoryFromJson(json);
            Map<String, Ingredient> key = keyFromJson(GsonHelper.m_13930_(json, "key"));
            String[] pattern = shrink(patternFromJson(GsonHelper.m_13933_(json, "pattern")));
            if (pattern.length == 0) throw new JsonSyntaxException("Invalid pattern: empty pattern not allowed");
            int width = pattern[0].length();
            int height = pattern.length;
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            Set<String> unused = new HashSet<>(key.keySet());
            unused.remove(" ");
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    String symbol = pattern[y].substring(x, x + 1);
                    Ingredient ingredient = key.get(symbol);
                    if (ingredient == null) {
                        throw new JsonSyntaxException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                    unused.remove(symbol);
                    ingredients.set(x + width * y, ingredient);
                }
            }
            if (!unused.isEmpty()) throw new JsonSyntaxException("Key defines symbols that aren't used in pattern: " + unused);
            ItemStack result = m_151274_(GsonHelper.m_13930_(json, "result"));
            JsonElement show = json.get("show_notification");
            if (show != null && !show.isJsonPrimitive()) throw new JsonSyntaxException("Expected show_notification to be a Boolean, was " + show);
            boolean showNotification = show == null || show.getAsBoolean();
            return new ShapedRecipe(id, group, category, width, height, ingredients, result, showNotification);
        }

        private static Map<String, Ingredient> keyFromJson(JsonObject json) {
            Map<String, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getKey().length() != 1) {
                    throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "' is an invalid symbol (must be 1 character only).");
                }
                if (" ".equals(entry.getKey())) throw new JsonSyntaxException("Invalid key entry: ' ' is a reserved symbol.");
                key.put(entry.getKey(), Ingredient.m_288218_(entry.getValue(), false));
            }
            key.put(" ", Ingredient.f_43901_);
            return key;
        }

        private static String[] patternFromJson(JsonArray json) {
            if (json.size() > MAX_SIZE) throw new JsonSyntaxException("Invalid pattern: too many rows, " + MAX_SIZE + " is maximum");
            if (json.isEmpty()) throw new JsonSyntaxException("Invalid pattern: empty pattern not allowed");
            String[] rows = new String[json.size()];
            for (int i = 0; i < rows.length; i++) {
                String row = GsonHelper.m_13805_(json.get(i), "pattern[" + i + "]");
                if (row.length() > MAX_SIZE) throw new JsonSyntaxException("Invalid pattern: too many columns, " + MAX_SIZE + " is maximum");
                if (i > 0 && rows[0].length() != row.length()) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                rows[i] = row;
            }
            return rows;
        }

        /** Drops the blank rows and columns around the pattern. */
        private static String[] shrink(String[] rows) {
            int first = Integer.MAX_VALUE;
            int last = 0;
            int leading = 0;
            int trailing = 0;
            for (int i = 0; i < rows.length; i++) {
                String row = rows[i];
                int start = 0;
                while (start < row.length() && row.charAt(start) == ' ') start++;
                int end = row.length() - 1;
                while (end >= 0 && row.charAt(end) == ' ') end--;
                first = Math.min(first, start);
                last = Math.max(last, end);
                if (end < 0) {
                    if (leading == i) leading++;
                    trailing++;
                } else {
                    trailing = 0;
                }
            }
            if (rows.length == trailing) return new String[0];
            String[] shrunk = new String[rows.length - trailing - leading];
            for (int i = 0; i < shrunk.length; i++) shrunk[i] = rows[i + leading].substring(first, last + 1);
            return shrunk;
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            int width = buf.m_130242_();
            int height = buf.m_130242_();
            String group = buf.m_130277_();
            CraftingBookCategory category = CraftingBookCategory.values()[buf.m_130242_()];
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int i = 0; i < ingredients.size(); i++) ingredients.set(i, Ingredient.m_43940_(buf));
            ItemStack result = buf.m_130267_();
            return new ShapedRecipe(id, group, category, width, height, ingredients, result, buf.readBoolean());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
            buf.m_130130_(recipe.width);
            buf.m_130130_(recipe.height);
            buf.m_130070_(recipe.group);
            buf.m_130130_(recipe.category.ordinal());
            for (Ingredient ingredient : recipe.ingredients) ingredient.m_43923_(buf);
            buf.m_130055_(recipe.result);
            buf.writeBoolean(recipe.showNotification);
        }
    }
}
