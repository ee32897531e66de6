// Stand-in for Minecraft's GsonHelper: typed, checked reads of JSON members.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static String m_13805_(JsonElement json, String name) {
        // A null element throws JsonSyntaxException here, where Minecraft's version calls into it
        // directly and gets a NullPointerException.
        if (json != null && json.isJsonPrimitive()) return json.getAsString();
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + type(json));
    }

    public static int m_13824_(JsonObject json, String name, int fallback) {
        if (!json.has(name)) return fallback;
        JsonElement element = json.get(name);
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) return element.getAsInt();
        throw new JsonSyntaxException("Expected " + name + " to be a Int, was " + type(element));
    }

    public static String m_13851_(JsonObject json, String name, String fallback) {
        return json.has(name) ? m_13805_(json.get(name), name) : fallback;
    }

    public static String m_13906_(JsonObject json, String name) {
        if (json.has(name)) return m_13805_(json.get(name), name);
        throw new JsonSyntaxException("Missing " + name + ", expected to find a string");
    }

    public static JsonObject m_13918_(JsonElement json, String name) {
        if (json != null && json.isJsonObject()) return json.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + type(json));
    }

    public static JsonObject m_13930_(JsonObject json, String name) {
        if (json.has(name)) return m_13918_(json.get(name), name);
        throw new JsonSyntaxException("Missing " + name + ", expected to find a JsonObject");
    }

    public static JsonArray m_13933_(JsonObject json, String name) {
        if (!json.has(name)) throw new JsonSyntaxException("Missing " + name + ", expected to find a JsonArray");
        JsonElement element = json.get(name);
        if (element.isJsonArray()) return element.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + type(element));
    }

    public static JsonElement m_289747_(JsonObject json, String name) {
        JsonElement element = json.get(name);
        if (element != null && !element.isJsonNull()) return element;
        throw new JsonSyntaxException("Missing " + name);
    }

    /**
     * Prints the whole element, where Minecraft's getType abbreviates it to ten characters and
     * also labels strings and nulls with their text.
     */
    private static String type(JsonElement json) {
        if (json == null) return "null (missing)";
        if (json.isJsonNull()) return "NULL";
        if (json.isJsonArray()) return "an array (" + json + ")";
        if (json.isJsonObject()) return "an object (" + json + ")";
        if (json.getAsJsonPrimitive().isNumber()) return "a number (" + json + ")";
        if (json.getAsJsonPrimitive().isBoolean()) return "a boolean (" + json + ")";
        return json.toString();
    }
}
