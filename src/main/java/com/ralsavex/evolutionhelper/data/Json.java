package com.ralsavex.evolutionhelper.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Small null-safe readers for the data JSON, and the canonical forms the signatures use.
 */
public final class Json {
    private Json() {}

    /** A primitive value as a string; null when absent or not a primitive. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /** A boolean value; null when absent or not a boolean. */
    public static Boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : null;
    }

    /** An integer value, or {@code fallback} when absent or not a whole number. */
    public static int intOr(JsonObject o, String key, int fallback) {
        String s = str(o, key);
        if (s == null) return fallback;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The ids and {@code #tags} an item condition names: a string, a list of strings, or an object
     * whose {@code items} is either. A new mutable list, empty for anything else.
     */
    public static List<String> itemIds(JsonElement condition) {
        List<String> out = new ArrayList<>();
        JsonElement items = condition != null && condition.isJsonObject()
                ? condition.getAsJsonObject().get("items") : condition;
        if (items == null) return out;
        if (items.isJsonPrimitive()) {
            out.add(items.getAsString());
        } else if (items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) if (e.isJsonPrimitive()) out.add(e.getAsString());
        }
        return out;
    }

    /** A Pokémon-properties string made comparable: null reads as "", case and token order do not matter. */
    public static String normalizeProps(String props) {
        if (props == null || props.isBlank()) return "";
        String[] tokens = props.trim().toLowerCase(Locale.ROOT).split("\\s+");
        Arrays.sort(tokens);
        return String.join(" ", tokens);
    }

    /** JSON text with object keys sorted at every depth; null reads as {@code null}. */
    public static String canonical(JsonElement e) {
        return e == null ? "null" : sorted(e).toString();
    }

    private static JsonElement sorted(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : new TreeMap<>(e.getAsJsonObject().asMap()).entrySet()) {
                out.add(en.getKey(), sorted(en.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) out.add(sorted(c));
            return out;
        }
        return e;
    }
}
