package com.ralsavex.evolutionhelper.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One evolution branch from a species data file.
 *
 * <p>Requirements are kept sorted by priority and signature.</p>
 */
public final class EvoDef {

    public static final String LEVEL_UP = "level_up";
    public static final String ITEM_INTERACT = "item_interact";
    public static final String TRADE = "trade";
    public static final String BLOCK_CLICK = "block_click";

    /** {@code id} key in the data JSON; missing or empty ids fall back to "id". */
    public final String id;
    /** {@code variant} key in the data JSON, lower-cased. */
    public final String kind;
    /** {@code result} key in the data JSON; empty when absent. */
    public final String result;
    /** {@code requiredContext}: a bare id string, a JSON object, or null. */
    public final JsonElement context;
    public final List<ReqDef> requirements;
    /** {@code consumeHeldItem} from the data JSON; null when absent. */
    public final Boolean consumeHeldItem;

    public EvoDef(String id, String kind, String result, JsonElement context, List<ReqDef> requirements) {
        this(id, kind, result, context, requirements, null);
    }

    public EvoDef(String id, String kind, String result, JsonElement context,
                  List<ReqDef> requirements, Boolean consumeHeldItem) {
        this.consumeHeldItem = consumeHeldItem;
        // Null or empty ids all become "id", so such branches share one id.
        this.id = id != null && !id.isEmpty() ? id : "id";
        // A missing variant becomes "unknown".
        this.kind = kind == null ? "unknown" : kind.toLowerCase(Locale.ROOT);
        this.result = result == null ? "" : result;
        this.context = context;
        // The caller's list is copied and left unchanged.
        List<ReqDef> sorted = new ArrayList<>(requirements);
        // The order is level (0), friendship (1), held_item (2), then everything else (5), with
        // ties broken by signature. This makes the order independent of the JSON order.
        sorted.sort(Comparator.comparingInt((ReqDef r) -> priority(r.variant)).thenComparing(ReqDef::signature));
        this.requirements = Collections.unmodifiableList(sorted);
    }

    public static EvoDef fromJson(JsonObject o, int index) {
        String kind = Json.str(o, "variant");
        // Passive evolutions are treated as level-up.
        if ("passive".equalsIgnoreCase(kind)) kind = LEVEL_UP;

        String result = Json.str(o, "result");
        String id = Json.str(o, "id");
        if (id == null) id = "id";

        List<ReqDef> reqs = new ArrayList<>();
        JsonElement r = o.get("requirements");
        if (r != null && r.isJsonArray()) {
            for (JsonElement e : r.getAsJsonArray()) reqs.add(ReqDef.fromJson(e));
        }
        return new EvoDef(id, kind, result, o.get("requiredContext"), reqs,
                Json.bool(o, "consumeHeldItem"));
    }

    /** Requirement sort order: level, then friendship, then held_item, then the rest. */
    private static int priority(String variant) {
        switch (variant) {
            case "level": return 0;
            case "friendship": return 1;
            case "held_item": return 2;
            default: return 5;
        }
    }

    /** Content signature of this branch: id, kind, result, context and requirements. */
    public String signature() {
        List<String> sigs = new ArrayList<>();
        for (ReqDef r : requirements) sigs.add(r.signature());
        // Sorting signatures alone gives a purely lexical order for the branch signature.
        Collections.sort(sigs);
        return id + "|" + kind + "|" + Json.normalizeProps(result) + "|ctx=" + contextSignature()
                + "|" + String.join(";", sigs);
    }

    private String contextSignature() {
        if (context == null || context.isJsonNull()) return "";
        // Item contexts compare by their sorted item ids, so the order in the JSON does not
        // matter.
        if (kind.equals(ITEM_INTERACT)) {
            List<String> ids = Json.itemIds(context);
            Collections.sort(ids);
            return String.join("|", ids);
        }
        // Bare string contexts are compared after normalisation; objects use the canonical JSON
        // form.
        if (context.isJsonPrimitive()) return Json.normalizeProps(context.getAsString());
        return Json.canonical(context);
    }
}
