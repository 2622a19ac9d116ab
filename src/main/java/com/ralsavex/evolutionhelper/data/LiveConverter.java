package com.ralsavex.evolutionhelper.data;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeIdentifierCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeTagCondition;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.spawning.TimeRange;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.variants.BlockClickEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.LevelUpEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.TradeEvolution;
import com.cobblemon.mod.common.pokemon.requirements.AdvancementRequirement;
import com.cobblemon.mod.common.pokemon.requirements.AnyRequirement;
import com.cobblemon.mod.common.pokemon.requirements.AreaRequirement;
import com.cobblemon.mod.common.pokemon.requirements.AttackDefenceRatioRequirement;
import com.cobblemon.mod.common.pokemon.requirements.BattleCriticalHitsRequirement;
import com.cobblemon.mod.common.pokemon.requirements.BiomeRequirement;
import com.cobblemon.mod.common.pokemon.requirements.BlocksTraveledRequirement;
import com.cobblemon.mod.common.pokemon.requirements.ChanceRequirement;
import com.cobblemon.mod.common.pokemon.requirements.DamageTakenRequirement;
import com.cobblemon.mod.common.pokemon.requirements.DefeatRequirement;
import com.cobblemon.mod.common.pokemon.requirements.FriendshipRequirement;
import com.cobblemon.mod.common.pokemon.requirements.HeldItemRequirement;
import com.cobblemon.mod.common.pokemon.requirements.LevelRequirement;
import com.cobblemon.mod.common.pokemon.requirements.MoonPhaseRequirement;
import com.cobblemon.mod.common.pokemon.requirements.MoveSetRequirement;
import com.cobblemon.mod.common.pokemon.requirements.MoveTypeRequirement;
import com.cobblemon.mod.common.pokemon.requirements.OwnerHoldsItemRequirement;
import com.cobblemon.mod.common.pokemon.requirements.PartyMemberRequirement;
import com.cobblemon.mod.common.pokemon.requirements.PokemonPropertiesRequirement;
import com.cobblemon.mod.common.pokemon.requirements.PropertyRangeRequirement;
import com.cobblemon.mod.common.pokemon.requirements.RecoilRequirement;
import com.cobblemon.mod.common.pokemon.requirements.StatCompareRequirement;
import com.cobblemon.mod.common.pokemon.requirements.StatEqualRequirement;
import com.cobblemon.mod.common.pokemon.requirements.StructureRequirement;
import com.cobblemon.mod.common.pokemon.requirements.TimeRangeRequirement;
import com.cobblemon.mod.common.pokemon.requirements.UseMoveRequirement;
import com.cobblemon.mod.common.pokemon.requirements.WeatherRequirement;
import com.cobblemon.mod.common.pokemon.requirements.WorldRequirement;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralsavex.evolutionhelper.server.ServerEval;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.ranges.IntRange;

import net.minecraft.class_1792;
import net.minecraft.class_2073;
import net.minecraft.class_238;
import net.minecraft.class_6880;
import net.minecraft.class_6885;

/**
 * Turns live Cobblemon evolution/requirement objects into {@link EvoDef}/{@link ReqDef} shapes,
 * using the requirements' property names as JSON keys.
 *
 * <p>Reads are wrapped defensively: a requirement or evolution that fails to convert degrades to an
 * "unreadable" entry, and an unrecognised type is tagged with its serialized variant or class name.
 */
public final class LiveConverter {
    // The negation requirement is matched by class name and read reflectively for its inner requirement.
    public static final String NEGATE_CLASS = "com.cobblemon.mod.common.pokemon.requirements.NegateRequirement";

    /**
     * Static helpers only; never instantiated.
     */
    private LiveConverter() {}

    /**
     * Convert one live evolution without a server-side Pokemon.
     */
    public static EvoDef evolution(Evolution e, int index) {
        return evolution(e, index, null);
    }

    /**
     * Convert one live evolution; when {@code server} is given, each converted requirement also gets
     * the server evaluation attached. A failed conversion degrades to an "unreadable" evolution that
     * keeps its id and whatever result could still be read.
     */
    public static EvoDef evolution(Evolution e, int index, Pokemon server) {
        try {
            return convertEvolution(e, index, server);
        } catch (RuntimeException | LinkageError t) {
            // Starts empty so the fallback can still be built when reading the result throws as
            // well.
            String target = "";
            try {
                target = props(e.getResult());
            } catch (RuntimeException | LinkageError ignored) {}
            List<ReqDef> one = new ArrayList<>();
            one.add(unreadable());
            // Fallback shape: type "unreadable", no context, exactly one "unreadable"
            // requirement and no consume-held-item flag.
            return new EvoDef(safeId(e, index), "unreadable", target, null, one, null);
        }
    }

    /**
     * Uses the index to keep fallback ids distinct, e.g. index 2 gives "unreadable#2", even when
     * getId itself throws.
     */
    private static String safeId(Evolution e, int index) {
        try {
            String id = e.getId();
            if (id != null && !id.isEmpty()) return id;
        } catch (RuntimeException | LinkageError ignored) {}
        return "unreadable#" + index;
    }

    /** Catch-all for a requirement that couldn't be read. */
    private static ReqDef unreadable() {
        JsonObject o = new JsonObject();
        o.addProperty("variant", "unreadable");
        return new ReqDef("unreadable", o);
    }

    /**
     * Throws on any read failure; evolution(...) catches it and builds the unreadable fallback.
     */
    private static EvoDef convertEvolution(Evolution e, int index, Pokemon server) {
        String type;
        JsonElement context = null;
        if (e instanceof LevelUpEvolution) {
            type = EvoDef.LEVEL_UP;
        } else if (e instanceof ItemInteractionEvolution iie) {
            type = EvoDef.ITEM_INTERACT;
            // An item condition without an item set yields an empty object rather than null.
            context = itemPredicate(iie.getRequiredContext());
        } else if (e instanceof TradeEvolution te) {
            type = EvoDef.TRADE;
            String t = props(te.getRequiredContext());
            // A blank trade target leaves the context null instead of storing an empty string.
            if (!t.isBlank()) context = new JsonPrimitive(t);
        } else if (e instanceof BlockClickEvolution bce) {
            type = EvoDef.BLOCK_CLICK;
            context = new JsonPrimitive(condition(bce.getRequiredContext()));
        } else {
            type = variantOfUnknown(e, Evolution.class); // custom evolution -> its serialized variant name
        }

        List<ReqDef> reqs = new ArrayList<>();
        for (Requirement r : e.getRequirements()) {
            // convert first, then attach the server evaluation when a server Pokemon is available
            ReqDef converted;
            // Each requirement is guarded on its own, so one bad requirement does not lose the
            // whole evolution. If attaching the server evaluation throws, the already converted
            // entry is replaced by "unreadable" too.
            try {
                converted = requirement(r);
                if (server != null) ServerEval.attach(converted, r, server);
            } catch (RuntimeException | LinkageError t) {
                converted = unreadable();
            }
            reqs.add(converted);
        }
        String id = e.getId();
        // A null or empty id becomes the literal "id" here, not the indexed form used by safeId.
        if (id == null || id.isEmpty()) id = "id";
        return new EvoDef(id, type, props(e.getResult()), context, reqs, e.getConsumeHeldItem());
    }

    /**
     * Convert one requirement. A requirement that throws while being read degrades to the
     * "unreadable" catch-all.
     */
    public static ReqDef requirement(Requirement r) {
        try {
            return convertRequirement(r);
        } catch (RuntimeException | LinkageError t) {
            return unreadable();
        }
    }

    private static ReqDef convertRequirement(Requirement r) {
        JsonObject o = new JsonObject();
        String type;
        if (r instanceof LevelRequirement l) {
            type = "level";
            o.addProperty("minLevel", l.getMinLevel());
            // An unbounded maximum (Integer.MAX_VALUE) is left out. ReqDef.signature reads an
            // absent "maxLevel" back as unbounded, e.g. min 16 signs as "level:16-".
            if (l.getMaxLevel() != Integer.MAX_VALUE) o.addProperty("maxLevel", l.getMaxLevel());
        } else if (r instanceof FriendshipRequirement f) {
            type = "friendship";
            o.addProperty("amount", f.getAmount());
        } else if (r instanceof HeldItemRequirement h) {
            type = "held_item";
            o.add("itemCondition", itemPredicate(h.getItemCondition()));
        } else if (r instanceof OwnerHoldsItemRequirement h) {
            type = "owner_held_item";
            o.add("itemCondition", itemPredicate(h.getItemCondition()));
        } else if (r instanceof MoveSetRequirement m) {
            type = "has_move";
            o.addProperty("move", m.getMove().getName());
        } else if (r instanceof MoveTypeRequirement m) {
            type = "has_move_type";
            o.addProperty("type", m.getType().getName());
        } else if (r instanceof PartyMemberRequirement p) {
            type = "party_member";
            o.addProperty("target", props(p.getTarget()));
            o.addProperty("contains", p.getContains());
        } else if (r instanceof PokemonPropertiesRequirement p) {
            type = "properties";
            o.addProperty("target", props(p.getTarget()));
        } else if (r instanceof PropertyRangeRequirement p) {
            type = "property_range";
            o.addProperty("feature", p.getFeature());
            o.addProperty("range", range(p.getRange()));
        } else if (r instanceof StatCompareRequirement s) {
            type = "stat_compare";
            o.addProperty("highStat", s.getHighStat());
            o.addProperty("lowStat", s.getLowStat());
        } else if (r instanceof StatEqualRequirement s) {
            type = "stat_equal";
            o.addProperty("statOne", s.getStatOne());
            o.addProperty("statTwo", s.getStatTwo());
        } else if (r instanceof AttackDefenceRatioRequirement) {
            type = "attack_defence_ratio";
            // Read reflectively; a field that can't be read leaves "ratio" out of the JSON.
            Object ratio = field(r, "ratio");
            if (ratio != null) o.addProperty("ratio", ratio.toString());
        } else if (r instanceof TimeRangeRequirement t) {
            type = "time_range";
            o.addProperty("range", timeRangeName(t.getRange()));
        } else if (r instanceof WeatherRequirement) {
            type = "weather";
            // Only actual Boolean values are written; anything else leaves the key absent, which
            // the signature prints as "null".
            Object raining = field(r, "isRaining"), thundering = field(r, "isThundering");
            if (raining instanceof Boolean b) o.addProperty("isRaining", b);
            if (thundering instanceof Boolean b) o.addProperty("isThundering", b);
        } else if (r instanceof MoonPhaseRequirement m) {
            type = "moon_phase";
            o.addProperty("moonPhase", m.getMoonPhase().name());
        } else if (r instanceof WorldRequirement w) {
            type = "world";
            o.addProperty("identifier", w.getIdentifier().toString());
        } else if (r instanceof BiomeRequirement b) {
            type = "biome";
            // Null conditions are left out; the signature renders a missing side as an empty
            // string.
            if (b.getBiomeCondition() != null) o.addProperty("biomeCondition", condition(b.getBiomeCondition()));
            if (b.getBiomeAnticondition() != null) o.addProperty("biomeAnticondition", condition(b.getBiomeAnticondition()));
        } else if (r instanceof StructureRequirement s) {
            type = "structure";
            if (s.getStructureCondition() != null) o.addProperty("structureCondition", condition(s.getStructureCondition()));
            if (s.getStructureAnticondition() != null) o.addProperty("structureAnticondition", condition(s.getStructureAnticondition()));
        } else if (r instanceof AreaRequirement a) {
            type = "area";
            class_238 box = a.getBox();
            o.addProperty("minX", box.field_1323); o.addProperty("minY", box.field_1322); o.addProperty("minZ", box.field_1321);
            o.addProperty("maxX", box.field_1320); o.addProperty("maxY", box.field_1325); o.addProperty("maxZ", box.field_1324);
        } else if (r instanceof AdvancementRequirement a) {
            type = "advancement";
            o.addProperty("requiredAdvancement", a.getRequiredAdvancement().toString());
        } else if (r instanceof ChanceRequirement) {
            type = "chance";
        } else if (r instanceof AnyRequirement a) {
            type = "any";
            JsonArray arr = new JsonArray();
            // Each possibility goes through requirement(), so a failing one becomes an
            // "unreadable" element instead of failing the whole group.
            for (Requirement sub : a.getPossibilities()) arr.add(requirement(sub).json);
            o.add("possibilities", arr);
        } else if (r instanceof BlocksTraveledRequirement b) {
            type = "blocks_traveled"; o.addProperty("amount", b.getAmount());
        } else if (r instanceof BattleCriticalHitsRequirement b) {
            type = "battle_critical_hits"; o.addProperty("amount", b.getAmount());
        } else if (r instanceof DamageTakenRequirement d) {
            type = "damage_taken"; o.addProperty("amount", d.getAmount());
        } else if (r instanceof RecoilRequirement rc) {
            type = "recoil"; o.addProperty("amount", rc.getAmount());
        } else if (r instanceof DefeatRequirement d) {
            type = "defeat";
            o.addProperty("target", props(d.getTarget()));
            o.addProperty("amount", d.getAmount());
        } else if (r instanceof UseMoveRequirement u) {
            type = "use_move";
            o.addProperty("move", u.getMove().getName());
            o.addProperty("amount", u.getAmount());
        } else if (r.getClass().getName().equals(NEGATE_CLASS)) {
            // negation: convert the wrapped requirement (getInner()) and emit "negate" wrapping it
            type = "negate"; o.add("inner", negateInner(r));
        } else {
            // For unknown types this may be "class:" plus the class name; the result is cached per
            // runtime class.
            type = variantOfUnknown(r, Requirement.class); // use the serialized variant when present
        }
        // Written last, so every converted object carries its variant for ReqDef.fromJson.
        o.addProperty("variant", type);
        return new ReqDef(type, o);
    }

    /**
     * The JSON object of a negation wrapper's inner requirement: reflectively call getInner() and
     * convert the result. Anything that can't be read degrades to the "unreadable" catch-all.
     */
    private static JsonObject negateInner(Requirement negate) {
        try {
            // getMethod finds only a public getInner; a non-Requirement result falls through to
            // "unreadable".
            Object inner = negate.getClass().getMethod("getInner").invoke(negate);
            if (inner instanceof Requirement ir) return requirement(ir).json;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {}
        return unreadable().json;
    }

    /** Original parse string when present, else {@code asString(" ")}; trimmed, never null. */
    private static String props(PokemonProperties p) {
        // Null properties give "" so callers can always call isBlank/trim.
        if (p == null) return "";
        String s = p.getOriginalString();
        // A blank original string falls back to the rebuilt " "-separated form.
        if (s == null || s.isBlank()) s = p.asString(" ");
        return s == null ? "" : s.trim();
    }

    /** An item predicate -> our {@code {items:[...]}} shape ("#tag"/"id"), via its registry entry list. */
    private static JsonElement itemPredicate(class_2073 p) {
        JsonObject o = new JsonObject();
        // Without an item set the result is {} with no "items" key.
        if (p != null && p.comp_1784().isPresent()) {
            class_6885<class_1792> set = p.comp_1784().get();
            JsonArray arr = new JsonArray();
            // The set is either a tag, emitted as "#" plus its id, or a direct list of entries;
            // entries without a registry key are skipped.
            set.method_40248().ifLeft(tag -> arr.add("#" + tag.comp_327()))
                              .ifRight(list -> {
                                  for (class_6880<class_1792> h : list)
                                      h.method_40230().ifPresent(key -> arr.add(key.method_29177().toString()));
                              });
            o.add("items", arr);
        }
        return o;
    }

    /** A RegistryLikeCondition -> a signature-friendly string: exact id -> the id, tag -> "#id",
     *  anything else -> its string form. */
    private static String condition(RegistryLikeCondition<?> c) {
        if (c instanceof RegistryLikeIdentifierCondition<?> id) return id.getIdentifier().toString();
        if (c instanceof RegistryLikeTagCondition<?> t) return "#" + t.getTag().comp_327();
        // String.valueOf also turns a null condition into "null" rather than throwing.
        return String.valueOf(c);
    }

    /** IntRange -> "min-max" (inclusive). */
    private static String range(IntRange r) { return r.getFirst() + "-" + r.getLast(); }

    /** Map a live TimeRange back to its registered name; fall back to "s-e" segments joined by ","
     *  for a range that matches no registered one. */
    private static String timeRangeName(TimeRange range) {
        // The first registered name whose ranges match wins, so ties follow the map's iteration
        // order.
        for (Map.Entry<String, TimeRange> e : TimeRange.Companion.getTimeRanges().entrySet()) {
            if (sameRanges(e.getValue().getRanges(), range.getRanges())) return e.getKey();
        }
        StringBuilder sb = new StringBuilder();
        // Unregistered example: ranges [0..10, 20..30] give "0-10,20-30".
        for (IntRange r : range.getRanges()) { if (sb.length() > 0) sb.append(','); sb.append(range(r)); }
        return sb.toString();
    }

    /** Range-list equality by endpoints: same size and same first/last values, in order. */
    private static boolean sameRanges(List<IntRange> a, List<IntRange> b) {
        // Order-sensitive: the same ranges listed in a different order do not match.
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getFirst() != b.get(i).getFirst() || a.get(i).getLast() != b.get(i).getLast()) return false;
        }
        return true;
    }

    /** Reflectively read a declared field (best-effort), for values without a getter. */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            // Only fields declared on the runtime class itself are found, not inherited ones.
            f.setAccessible(true);
            return f.get(o);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The concurrent map makes computeIfAbsent atomic per class. The first instance seen decides
     * the cached variant for its whole class, fallback included.
     */
    private static final Map<Class<?>, String> UNKNOWN_VARIANTS = new ConcurrentHashMap<>();

    /** The serialized "variant" of an object the converter doesn't recognise, read through
     *  Cobblemon's Gson adapter. Cached per class; any failure (or a payload with no "variant")
     *  falls back to "class:" plus the class name. */
    private static String variantOfUnknown(Object o, Class<?> declared) {
        return UNKNOWN_VARIANTS.computeIfAbsent(o.getClass(), c -> askAdapter(o, declared));
    }

    private static String askAdapter(Object o, Class<?> declared) {
        try {
            // Serialized against the declared base type so the adapter registered for that type is
            // used.
            JsonElement j = PokemonSpecies.INSTANCE.getGson().toJsonTree(o, declared);
            if (j.isJsonObject()) {
                String v = Json.str(j.getAsJsonObject(), "variant");
                if (v != null) return v;
            }
        } catch (Throwable ignored) {}
        return "class:" + o.getClass().getName();
    }
}
