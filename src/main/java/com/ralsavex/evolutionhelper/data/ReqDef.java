package com.ralsavex.evolutionhelper.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One requirement: a variant name plus its raw variant-specific fields.
 * {@link #signature()} renders a canonical string that is identical for the same requirement
 * wherever it appears.
 */
public final class ReqDef {
    /** Lowercased variant name, e.g. "level", "held_item", "properties". */
    public final String variant;
    /** Raw requirement JSON object. */
    public final JsonObject json;

    /** Server-side verdict: null = none attached; true/false = met/unmet on the server. */
    public Boolean serverMet;
    /** The server's progress text for this requirement. */
    public String serverProgress;

    public ReqDef(String variant, JsonObject json) {
        // Locale.ROOT keeps lowercasing independent of the default locale.
        this.variant = variant.toLowerCase(Locale.ROOT);
        this.json = json;
    }

    /** Build a ReqDef from a requirement JSON object, reading its "variant". */
    public static ReqDef fromJson(JsonElement e) {
        // Null or non-object input becomes an empty object with variant "unknown".
        JsonObject o = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        String v = Json.str(o, "variant");
        return new ReqDef(v == null ? "unknown" : v, o);
    }

    /** The wrapped requirement of a logical "negate" ({@code {variant:"negate", inner:{...}}}), else null. */
    public ReqDef inner() {
        JsonElement p = json.get("inner");
        return p != null && p.isJsonObject() ? fromJson(p) : null;
    }

    /**
     * The signature of the flipped form of a one-sided biome/structure predicate, or null when there
     * is no single condition to flip. A negation canonicalises to this so it matches its flipped twin.
     */
    private String oppositeSignature() {
        if (variant.equals("biome")) {
            String in = Json.str(json, "biomeCondition"), out = Json.str(json, "biomeAnticondition");
            // Example: a negated biome requirement with only condition "#x" signs "biome:+ -#x",
            // the same as a plain biome requirement with anticondition "#x".
            if (in != null && out == null) return "biome:+ -" + in;
            // Mirror case: a negated anticondition "#x" signs "biome:+#x -".
            if (in == null && out != null) return "biome:+" + out + " -";
        } else if (variant.equals("structure")) {
            String in = Json.str(json, "structureCondition"), out = Json.str(json, "structureAnticondition");
            if (in != null && out == null) return "structure:+ -" + in;
            if (in == null && out != null) return "structure:+" + out + " -";
        }
        return null;
    }

    /** Sub-requirements, if this is an "any" group; else empty. */
    public List<ReqDef> children() {
        List<ReqDef> out = new ArrayList<>();
        JsonElement p = json.get("possibilities");
        if (p != null && p.isJsonArray()) for (JsonElement c : p.getAsJsonArray()) out.add(fromJson(c));
        return out;
    }

    /** Canonical, stable signature for matching the same requirement across forms. */
    public String signature() {
        switch (variant) {
            case "level": {
                // An absent maxLevel is unbounded and an absent minLevel counts as 1, so {} signs
                // "level:1-".
                int max = Json.intOr(json, "maxLevel", Integer.MAX_VALUE);
                return "level:" + Json.intOr(json, "minLevel", 1) + "-"
                    + (max == Integer.MAX_VALUE ? "" : String.valueOf(max));
            }
            case "held_item":
            case "owner_held_item": {
                List<String> ids = Json.itemIds(json.get("itemCondition"));
                // Sorted so the same items in any order sign the same.
                Collections.sort(ids);
                return variant + ":" + String.join("|", ids);
            }
            case "time_range": {
                // named ranges are folded to lowercase so "DAY" and "day" sign the same
                JsonElement r = json.get("range");
                // A non-primitive range is signed through its canonical JSON form instead.
                return "time_range:" + (r != null && r.isJsonPrimitive()
                    ? r.getAsString().toLowerCase(Locale.ROOT) : Json.canonical(r));
            }
            case "biome":
                return "biome:+" + nz(Json.str(json, "biomeCondition")) + " -"
                    + nz(Json.str(json, "biomeAnticondition"));
            case "structure":
                return "structure:+" + nz(Json.str(json, "structureCondition")) + " -"
                    + nz(Json.str(json, "structureAnticondition"));
            case "properties": return "properties:" + Json.normalizeProps(Json.str(json, "target"));
            case "party_member": {
                // an absent "contains" counts as true
                Boolean contains = Json.bool(json, "contains");
                return "party_member:" + Json.normalizeProps(Json.str(json, "target")) + ":"
                    + (contains == null || contains);
            }
            case "defeat": return "defeat:" + Json.normalizeProps(Json.str(json, "target")) + ":" + Json.intOr(json, "amount", 0);
            // Missing flags print as "null", so unset and false sign differently.
            case "weather": return "weather:raining=" + Json.bool(json, "isRaining") + ",thundering=" + Json.bool(json, "isThundering");
            case "negate": {
                // A negated one-sided biome/structure predicate signs as its flipped twin;
                // any other negation wraps the inner signature.
                ReqDef in = inner();
                // A negation without an object "inner" still gets a fixed signature.
                if (in == null) return "negate:?";
                String opposite = in.oppositeSignature();
                return opposite != null ? opposite : "negate(" + in.signature() + ")";
            }
            case "any": {
                List<String> sigs = new ArrayList<>();
                for (ReqDef c : children()) sigs.add(c.signature());
                // Sorted so the order of the possibilities doesn't change the signature.
                Collections.sort(sigs);
                return "any(" + String.join(";", sigs) + ")";
            }
            default: {
                // "variant" is dropped because it is already the prefix; all other keys go through
                // the canonical form.
                JsonObject copy = new JsonObject();
                for (Map.Entry<String, JsonElement> en : json.entrySet()) {
                    if (!"variant".equals(en.getKey())) copy.add(en.getKey(), en.getValue());
                }
                return variant + ":" + Json.canonical(copy);
            }
        }
    }

    /**
     * Maps an absent value to "" so it sits in the signature as an empty slot.
     */
    private static String nz(String s) { return s == null ? "" : s; }
}
