package com.ralsavex.evolutionhelper.describe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsavex.evolutionhelper.data.EvoDef;
import com.ralsavex.evolutionhelper.data.Json;
import com.ralsavex.evolutionhelper.data.ReqDef;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;

/**
 * Plain-language rendering for evolutions.
 *
 * Each evolution gets a target line, an optional trigger context (item interaction,
 * trade, block click) and one line per requirement. Big families sharing one target
 * are rolled up into one summary line. Anything we can't explain becomes UNKNOWN with
 * a generic line.
 */
public final class Describer {
    public static final String NO_PROGRESS = "Progress not shown";
    public static final String UNREADABLE_REQUIREMENT = "Could not read this requirement";
    public static final String OTHER_MOD_REQUIREMENT = "Other requirement from another mod";

    public static final String NEGATE_PREFIX = "Must not be true: ";
    public static final String NEGATE_UNKNOWN_INNER = "A condition that must not be true";
    public static final String NEGATE_NEVER = "Cannot be met";

    /** A rollup needs at least this many candidates sharing the same target species. */
    public static final int FAMILY_MIN = 4;
    /** At least this many defeat requirements merge into one line. */
    public static final int REPEAT_MIN = 4;

    private Describer() {
    }

    // ---- Vivillon wing patterns ----

    /** Whether a candidate's result sets a Vivillon wing pattern. */
    public static boolean isWingPattern(EvoDef d) {
        return d.result.toLowerCase(Locale.ROOT).contains("vivillon_wings=");
    }

    /** The pattern a candidate produces, e.g. "Modern". */
    private static String wingPatternName(EvoDef d) {
        for (String t : d.result.trim().split("\\s+")) {
            if (t.toLowerCase(Locale.ROOT).startsWith("vivillon_wings=")) {
                StringBuilder name = new StringBuilder();
                // Splitting on hyphen or underscore makes "high-plains" and "high_plains" give the
                // same words. Empty pieces from doubled separators are skipped.
                for (String w : t.substring(t.indexOf('=') + 1).split("[-_]")) {
                    if (!w.isEmpty()) name.append(name.length() == 0 ? "" : " ").append(Names.capitalize(w));
                }
                return name.toString();
            }
        }
        return "";
    }

    /**
     * Whether every non-level requirement of this candidate is met here. Unknown
     * structure checks that the client can't judge (see {@link #outsideOnly}) are
     * let through; any other unmet or unknown requirement disqualifies it.
     */
    private static boolean wingPatternMetHere(EvoDef d, ClientFacts f) {
        for (ReqDef r : d.requirements) {
            if (r.variant.equals("level")) continue;
            ReqLine l = describeRequirement(r, f);
            // A null line means the requirement shows nothing, so it does not disqualify the
            // candidate.
            if (l != null && l.status != Status.MET
                    && !(l.status == Status.UNKNOWN && outsideOnly(r))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Structure requirements that only ask to be outside a structure, directly or as
     * a negated "inside" condition.
     */
    private static boolean outsideOnly(ReqDef r) {
        if (r.variant.equals("structure")) {
            // Only a structure requirement without a structureCondition counts. With both sides
            // set, it still asks to be inside something, so it is not outside-only.
            return Json.str(r.json, "structureCondition") == null; // only an anticondition
        }
        if (r.variant.equals("negate")) {
            ReqDef in = r.inner();
            // A negated inside-only check means being outside. A negated check that also names an
            // anticondition does not count.
            return in != null && in.variant.equals("structure")
                    && Json.str(in.json, "structureCondition") != null
                    && Json.str(in.json, "structureAnticondition") == null;
        }
        return false;
    }

    /**
     * All wing-pattern candidates as one line: the first pattern possible here is the
     * target, other possible patterns go into the footnote, and only the level
     * requirement is listed.
     */
    private static EvoLine describeWingPatterns(List<EvoDef> wings, ClientFacts f, Set<String> readyNowIds) {
        // A candidate is possible if the server reports it ready, or its requirements are met here.
        List<EvoDef> possible = new ArrayList<>();
        for (EvoDef d : wings) {
            // The order of wings decides the choice: the first candidate in defs order that is
            // possible becomes the target.
            if (readyNowIds.contains(d.id) || wingPatternMetHere(d, f)) possible.add(d);
        }
        EvoDef chosen = possible.isEmpty() ? null : possible.get(0);
        String footnote = "Other patterns appear in other biomes";
        // Name the other patterns that are also possible here.
        if (possible.size() > 1) {
            List<String> others = new ArrayList<>();
            for (EvoDef d : possible.subList(1, possible.size())) others.add(wingPatternName(d));
            footnote = "Also possible here: " + Names.orList(others) + ". " + footnote;
        }
        // The level lines come from the chosen candidate, or the first one if none is possible.
        EvoDef levelSource = chosen != null ? chosen : wings.get(0);
        List<ReqLine> lines = new ArrayList<>();
        for (ReqDef r : levelSource.requirements) {
            if (r.variant.equals("level")) {
                ReqLine l = describeRequirement(r, f);
                if (l != null) lines.add(l);
            }
        }
        boolean levelMet = true;
        for (ReqLine l : lines) levelMet &= (l.status == Status.MET);
        boolean waiting = chosen != null && readyNowIds.contains(chosen.id);
        boolean ready = chosen != null && (waiting || levelMet);
        // This removes the wing token so only the species is named. For example, "vivillon
        // vivillon_wings=modern" leaves "vivillon".
        String species = Names.targetName(levelSource.result.replaceAll("(?i)vivillon_wings=\\S+", "").trim());
        String target = species + " ("
                + (chosen != null ? wingPatternName(chosen) + " pattern here" : "no pattern here") + ")";
        // With no possible pattern there is no candidate id to use, so a fixed id stands for the
        // whole group.
        return new EvoLine(chosen != null ? chosen.id : "vivillon-wing-patterns",
                target, null, lines, ready, false, footnote, waiting,
                waiting ? usedNote(possible, readyNowIds) : null,
                waiting && f.holdsEverstone());
    }

    /**
     * Describe every evolution and roll families up. {@code readyNowIds} are the
     * candidates the server reports as ready now.
     */
    public static List<EvoLine> describe(List<EvoDef> defs, ClientFacts f, Set<String> readyNowIds) {
        List<EvoDef> sorted = new ArrayList<>();
        List<EvoDef> wings = new ArrayList<>();
        Map<String, List<EvoDef>> bySpecies = new LinkedHashMap<>();
        for (EvoDef d : defs) {
            // Wing patterns are collected separately and shown as one line.
            if (isWingPattern(d)) {
                wings.add(d);
                continue;
            }
            // Candidates whose result names no species all land in the "" group.
            bySpecies.computeIfAbsent(resultSpecies(d), k -> new ArrayList<>()).add(d);
        }
        List<List<EvoDef>> families = new ArrayList<>();
        for (List<EvoDef> group : bySpecies.values()) {
            // Groups smaller than FAMILY_MIN are shown as one line per candidate.
            if (group.size() >= FAMILY_MIN) {
                families.add(group);
            } else {
                sorted.addAll(group);
            }
        }
        // Sorting by target and then id fixes the order among candidates with the same target, and
        // the stable sort at the end keeps that order.
        sorted.sort(Comparator.comparing((EvoDef d) -> Names.targetName(d.result)).thenComparing(d -> d.id));

        List<EvoLine> out = new ArrayList<>();
        if (!wings.isEmpty()) out.add(describeWingPatterns(wings, f, readyNowIds));
        for (List<EvoDef> fam : families) out.add(describeFamily(fam, f, readyNowIds));
        for (EvoDef d : sorted) {
            List<ReqLine> lines = describeAll(d.requirements, f);
            boolean allMet = true;
            for (ReqLine l : lines) allMet &= (l.status == Status.MET);
            boolean waiting = readyNowIds.contains(d.id);
            boolean ready = waiting || allMet;
            boolean merges = EvoDef.ITEM_INTERACT.equals(d.kind) || EvoDef.TRADE.equals(d.kind);
            out.add(new EvoLine(d.id, Names.targetName(d.result), contextText(d), lines, ready, merges, null,
                    waiting, waiting ? usedNote(List.of(d), readyNowIds) : null,
                    waiting && f.holdsEverstone()));
        }
        // List.sort is stable, so lines with equal targets keep their earlier order: wing patterns
        // first, then families in first-seen order, then single candidates ordered by id.
        out.sort(Comparator.comparing(e -> e.target));
        return out;
    }

    /**
     * The held item a ready candidate uses up, named if it reads as one item, else
     * stated generically. Null if no ready candidate consumes its held item.
     */
    private static String usedNote(List<EvoDef> candidates, Set<String> readyNowIds) {
        for (EvoDef d : candidates) {
            // Only the first ready candidate that consumes its held item decides the note, and
            // only its first held_item requirement is read.
            if (!readyNowIds.contains(d.id) || !Boolean.TRUE.equals(d.consumeHeldItem)) continue;
            for (ReqDef r : d.requirements) {
                if (r.variant.equals("held_item")) {
                    List<String> names = new ArrayList<>();
                    for (String id : Json.itemIds(r.json.get("itemCondition"))) names.add(Names.itemName(id));
                    // A single name starting with "any " gets the generic wording, the same as a
                    // list of several names.
                    return names.size() == 1 && !names.get(0).startsWith("any ")
                            ? names.get(0) + " used" : "The held item was used up";
                }
            }
        }
        return null;
    }

    /**
     * Describe a requirement list. When there are enough defeat requirements they are
     * merged into a single summary line, at the position of the first one.
     */
    private static List<ReqLine> describeAll(List<ReqDef> reqs, ClientFacts f) {
        List<ReqDef> defeats = new ArrayList<>();
        for (ReqDef r : reqs) if (r.variant.equals("defeat")) defeats.add(r);
        boolean merge = defeats.size() >= REPEAT_MIN;
        List<ReqLine> out = new ArrayList<>();
        int slot = -1;
        for (ReqDef r : reqs) {
            if (merge && r.variant.equals("defeat")) {
                if (slot < 0) {
                    slot = out.size();
                    // The merged line needs every defeat requirement, including those after this
                    // point. A null placeholder holds the first defeat's position until the loop
                    // ends. Once slot is set, the null is always replaced below, so it is never
                    // returned.
                    out.add(null); // placeholder, filled after the loop
                }
                continue;
            }
            ReqLine l = describeRequirement(r, f);
            if (l != null) out.add(l);
        }
        if (slot >= 0) out.set(slot, mergeDefeats(defeats, f));
        return out;
    }

    private static ReqLine mergeDefeats(List<ReqDef> defeats, ClientFacts f) {
        List<String> names = new ArrayList<>();
        int total = 0, first = -1, done = 0;
        boolean sameAmount = true, anyNot = false, anyUnknown = false, anyServer = false;
        for (ReqDef r : defeats) {
            int amount = Json.intOr(r.json, "amount", 0);
            total += amount;
            if (first < 0) first = amount; else if (first != amount) sameAmount = false;
            names.add(Names.propsText(nz(Json.str(r.json, "target"))));
            // For a defeat, describeRequirement never returns null, because its branch in compute
            // always builds a line. Reading l.status here is therefore fine.
            ReqLine l = describeRequirement(r, f);
            if (l.status == Status.MET) done++;
            else if (l.status == Status.NOT_MET) anyNot = true;
            else anyUnknown = true;
            anyServer |= (r.serverMet != null);
        }
        int n = defeats.size();
        // n always equals names.size(). Five targets A to E give "A, B, C and 2 more"; three or
        // fewer are all listed.
        String listed = names.size() <= 3 ? Names.andList(names)
                : String.join(", ", names.subList(0, 3)) + " and " + (n - 3) + " more";
        // Four targets with amount 3 each read "Defeat 3 × each of 4 Pokémon". Amounts 2, 3, 5 and
        // 1 read "Defeat 4 kinds of Pokémon (11 defeats in all)". A missing amount counts as 0.
        String text = sameAmount
                ? "Defeat " + first + " \u00d7 each of " + n + " Pok\u00e9mon: " + listed
                : "Defeat " + n + " kinds of Pok\u00e9mon (" + total + " defeats in all): " + listed;
        // One unmet defeat makes the whole line unmet, even when others are unknown. MET needs
        // every defeat to be met.
        Status st = anyNot ? Status.NOT_MET : (anyUnknown ? Status.UNKNOWN : Status.MET);
        return new ReqLine(st, text, anyServer ? (done + " of " + n + " done") : NO_PROGRESS);
    }

    /** The result's species: the first bare token or the "species=" value, lowercased. */
    private static String resultSpecies(EvoDef d) {
        for (String t : d.result.trim().split("\\s+")) {
            if (t.isEmpty()) continue;
            int eq = t.indexOf('=');
            if (eq < 0) return t.toLowerCase(Locale.ROOT);
            // The first bare token or species= value wins. "eevee shiny=yes" and "shiny=yes
            // species=eevee" both give "eevee". The result is empty when there is neither.
            if (t.substring(0, eq).equalsIgnoreCase("species")) return t.substring(eq + 1).toLowerCase(Locale.ROOT);
        }
        return "";
    }

    /**
     * Summarize a family sharing one target. Requirements identical on every candidate
     * are listed once; the ones that differ between candidates are collapsed into a
     * "depends on ..." note. The id is the first candidate that fits here, if any.
     */
    private static EvoLine describeFamily(List<EvoDef> members, ClientFacts f, Set<String> readyNowIds) {
        // A family always has at least FAMILY_MIN members, so shared is set on the first pass and
        // is never null below.
        Set<String> shared = null;
        for (EvoDef m : members) {
            Set<String> sigs = new LinkedHashSet<>();
            for (ReqDef r : m.requirements) sigs.add(r.signature());
            // retainAll keeps the first member's insertion order, so shared requirements appear in
            // the order the first candidate declares them.
            if (shared == null) shared = sigs; else shared.retainAll(sigs);
        }
        List<ReqDef> sharedReqs = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (ReqDef r : members.get(0).requirements) {
            // seen drops a signature repeated within the first candidate, so each shared
            // requirement is listed once.
            if (shared.contains(r.signature()) && seen.add(r.signature())) sharedReqs.add(r);
        }
        List<ReqLine> lines = describeAll(sharedReqs, f);
        boolean sharedMet = true;
        for (ReqLine l : lines) sharedMet &= (l.status == Status.MET);

        // Which candidate fits is decided only by its non-shared requirements: the
        // shared ones are the same for every candidate and tell nothing apart.
        List<EvoDef> possible = new ArrayList<>();
        Set<String> dependsOn = new LinkedHashSet<>();
        for (EvoDef m : members) {
            boolean fits = true;
            for (ReqDef r : m.requirements) {
                if (shared.contains(r.signature())) continue;
                // dependsOn collects phrases from every member, not only the possible ones. The
                // set keeps each phrase once, in first-seen order.
                dependsOn.add(dependencyPhrase(r, resultSpecies(m)));
                ReqLine l = describeRequirement(r, f);
                // A requirement that shows nothing (a null line) does not stop a candidate from
                // fitting.
                if (l != null && l.status != Status.MET) fits = false;
            }
            if (readyNowIds.contains(m.id) || fits) possible.add(m);
        }
        EvoDef chosen = possible.isEmpty() ? null : possible.get(0);

        // The target names the chosen candidate's variant, or what the result depends on.
        String base = Names.targetName(members.get(0).result);
        String target;
        if (chosen != null) {
            String label = Names.variantLabel(chosen.result);
            label = label.isEmpty() ? "standard" : label;
            // A base name that already ends in parentheses gets the label inside them. For
            // example, "Name (X)" with label "Y" gives "Name (X, Y)".
            target = base.endsWith(")") ? base.substring(0, base.length() - 1) + ", " + label + ")"
                    : base + " (" + label + ")";
        } else {
            String depends = dependsOn.isEmpty() ? "its details" : Names.andList(new ArrayList<>(dependsOn));
            target = base + " (depends on " + depends + ")";
        }
        // Name the other forms that fit here, and what the results depend on.
        String footnote;
        if (chosen == null) {
            footnote = members.size() + " possible results";
        } else {
            // Other forms are labelled the same way as the target line.
            List<String> others = new ArrayList<>();
            for (EvoDef d : possible.subList(1, possible.size())) {
                String label = Names.variantLabel(d.result);
                others.add(label.isEmpty() ? "standard" : label);
            }
            footnote = "Other results depend on "
                    + (dependsOn.isEmpty() ? "its details" : Names.andList(new ArrayList<>(dependsOn)));
            if (!others.isEmpty()) {
                String shown = others.size() <= 3 ? Names.andList(others)
                        : String.join(", ", others.subList(0, 3)) + " and " + (others.size() - 3) + " more";
                footnote = "Also possible here: " + shown + ". " + footnote;
            }
        }
        boolean waiting = chosen != null && readyNowIds.contains(chosen.id);
        // Only the shared requirements decide readiness here. The chosen candidate's own
        // requirements already passed, or the server reports it as ready.
        boolean ready = chosen != null && (waiting || sharedMet);
        return new EvoLine(chosen != null ? chosen.id : members.get(0).id, target, null, lines, ready, false, footnote,
                waiting, waiting ? usedNote(possible, readyNowIds) : null,
                waiting && f.holdsEverstone());
    }

    /** Plain-words phrase naming what a target-specific requirement is about. */
    private static String dependencyPhrase(ReqDef r, String species) {
        switch (r.variant) {
            case "held_item": return "the held item";
            case "time_range": return "the time of day";
            case "biome": return "the biome";
            case "negate": ReqDef in = r.inner(); return in == null ? "another requirement" : dependencyPhrase(in, species);
            case "weather": return "the weather";
            case "moon_phase": return "the moon phase";
            case "world": return "the dimension";
            case "level": return "its level";
            case "friendship": return "its friendship";
            case "has_move": case "has_move_type": return "the moves it knows";
            case "party_member": return "who is in your party";
            case "properties": {
                // Name the property keys it depends on, other than the species.
                List<String> keys = new ArrayList<>();
                for (String t : nz(Json.str(r.json, "target")).trim().split("\\s+")) {
                    int eq = t.indexOf('=');
                    // eq > 0 skips tokens that start with "=", since they have no key to name.
                    if (eq > 0 && !t.substring(0, eq).equalsIgnoreCase("species")) {
                        keys.add(featureWords(t.substring(0, eq), species));
                    }
                }
                return keys.isEmpty() ? "its details" : "its " + Names.andList(keys);
            }
            case "property_range": return "its " + featureWords(nz(Json.str(r.json, "feature")), species);
            default:
                return r.variant.startsWith("class:") || r.variant.equals("unreadable")
                        ? "another requirement" : Names.humanize(r.variant).toLowerCase(Locale.ROOT);
        }
    }

    /**
     * A form-feature key as plain words, stripped of a leading species or
     * "gimmighoul_" prefix, with underscores as spaces.
     */
    private static String featureWords(String key, String species) {
        String k = key.toLowerCase(Locale.ROOT);
        for (String prefix : new String[]{species + "_", "gimmighoul_"}) {
            // A prefix is stripped at most once, and only if something follows it. With species
            // "vivillon", the key "vivillon_wings" becomes "wings", while "vivillon_" stays
            // unchanged.
            if (k.startsWith(prefix) && k.length() > prefix.length()) {
                k = k.substring(prefix.length());
                break;
            }
        }
        if (k.equals("netherite")) return "netherite coating";
        return k.replace('_', ' ');
    }

    /**
     * Plain-language description of a candidate's trigger, from its kind and stored
     * context (item ids, a trade partner, a block). Null for plain level-up, which
     * needs no extra line.
     */
    public static String contextText(EvoDef d) {
        switch (d.kind) {
            case "level_up":
                return null;
            case "item_interact": {
                List<String> names = new ArrayList<>();
                for (String id : Json.itemIds(d.context)) names.add(Names.withArticle(Names.itemName(id)));
                return names.isEmpty()
                        ? "Use a special item on it" : "Use " + Names.orList(names) + " on it";
            }
            case "trade": {
                // A context that is missing or not a JSON primitive reads as blank and gets the
                // generic wording.
                String c = d.context != null && d.context.isJsonPrimitive()
                        ? d.context.getAsString() : "";
                return c.isBlank() ? "Trade it" : "Trade it for " + Names.propsText(c);
            }
            case "block_click": {
                String c = d.context != null && d.context.isJsonPrimitive()
                        ? d.context.getAsString() : "";
                return c.isBlank() ? "Use it on a block" : "Use it on " + Names.humanize(c).toLowerCase(Locale.ROOT);
            }
            case "unreadable":
                return null;
            default:
                return d.kind.startsWith("class:") ? "Special evolution from another mod"
                        : "Special evolution (" + d.kind + ")";
        }
    }

    /**
     * Plain text and status for one requirement, or null to show nothing at all.
     * A status or progress reported by the server overrides the client's own.
     */
    public static ReqLine describeRequirement(ReqDef r, ClientFacts f) {
        ReqLine base;
        try {
            base = compute(r, f);
        } catch (RuntimeException | LinkageError e) {
            return new ReqLine(Status.UNKNOWN, UNREADABLE_REQUIREMENT, null);
        }
        if (base == null) return null;
        Status st = base.status;
        String progress = base.progress;
        if (r.serverMet != null) {
            // The server's answer wins; the client's progress is dropped if it disagrees.
            Status fromServer = r.serverMet ? Status.MET : Status.NOT_MET;
            // Client progress such as "now 12 (8 to go)" would contradict a different server
            // status, so it is dropped whenever the server disagrees with the client.
            if (fromServer != base.status) progress = null;
            st = fromServer;
        }
        if (r.serverProgress != null) progress = r.serverProgress;
        // This reference comparison is intended. progress is either the same string taken from
        // base or a reassigned one. An unchanged pair therefore returns base itself, and only an
        // override builds a new line.
        return st == base.status && progress == base.progress ? base : base.with(st, progress);
    }

    private static ReqLine compute(ReqDef r, ClientFacts f) {
        JsonObject j = r.json;
        switch (r.variant) {
            case "level": {
                int min = Json.intOr(j, "minLevel", 1);
                int max = Json.intOr(j, "maxLevel", Integer.MAX_VALUE);
                int now = f.level();
                // Integer.MAX_VALUE marks no upper limit, so the text shows only the minimum. "now
                // N" also appears when the level is above the range.
                String text = max == Integer.MAX_VALUE ? "Level " + min : "Level " + min + " to " + max;
                return new ReqLine(now >= min && now <= max ? Status.MET : Status.NOT_MET, text,
                        now < min ? needMore(now, min) : "now " + now);
            }

            case "friendship": {
                // With no amount the threshold is 0, so any friendship meets it.
                int amount = Json.intOr(j, "amount", 0);
                int now = f.friendship();
                return new ReqLine(now >= amount ? Status.MET : Status.NOT_MET,
                        "Friendship " + amount, now < amount ? needMore(now, amount) : "now " + now);
            }

            case "held_item": {
                JsonElement cond = j.get("itemCondition");
                Boolean m = ClientFacts.itemMatches(cond, f.heldItem());
                // When it doesn't match, name what it is actually holding.
                class_1799 held = f.heldItem();
                // Progress is set only when the item is known not to match. An undecidable match
                // leaves it null.
                String progress = m != null && !m
                        ? (held.method_7960() ? "now holding nothing"
                        : "now holding " + held.method_7964().getString()) : null;
                return new ReqLine(tri(m), "Holding " + itemList(cond), progress);
            }

            case "owner_held_item": {
                JsonElement cond = j.get("itemCondition");
                return new ReqLine(tri(ClientFacts.itemMatches(cond, f.playerMainHand())),
                        "You are holding " + itemList(cond), null);
            }

            case "has_move": {
                String move = Json.str(j, "move");
                return new ReqLine(tri(f.knowsMove(move == null ? "" : move)),
                        "Knows " + Names.moveName(move), null);
            }

            case "has_move_type": {
                String type = Json.str(j, "type");
                return new ReqLine(tri(f.knowsMoveOfType(type == null ? "" : type)),
                        "Knows " + Names.withArticle(Names.typeName(type)) + "-type move", null);
            }

            case "party_member": {
                String target = nz(Json.str(j, "target"));
                Boolean contains = Json.bool(j, "contains");
                // A missing "contains" means the member must be present.
                boolean want = contains == null || contains;
                Boolean has = f.partyHas(target);
                String name = Names.propsText(target);
                return new ReqLine(has == null ? Status.UNKNOWN : tri(has == want),
                        name + (want ? " is in your party" : " is not in your party"), null);
            }

            case "properties": {
                String target = nz(Json.str(j, "target"));
                // A numeric counter property ("<key>=N") is shown as your count against the needed one.
                ReqLine counter = featureCounter(target, f);
                // A counter reading takes precedence over the generic property match.
                if (counter != null) return counter;
                // When the client lacks the feature this property needs, the status is unknown
                // rather than a false mismatch.
                Boolean m = f.lacksFeatureFor(target) ? null : f.matches(target);
                return new ReqLine(tri(m), "Must be: " + Names.mustBeText(target), null);
            }

            case "property_range": {
                String feature = nz(Json.str(j, "feature"));
                String range = nz(Json.str(j, "range"));
                Integer v = f.featureValue(feature);
                Boolean in = v == null ? null : inRange(v, range);
                return new ReqLine(tri(in), Names.humanize(feature) + " " + range,
                        v == null ? NO_PROGRESS : "now " + v);
            }

            case "stat_compare":
                return compareStats(nz(Json.str(j, "highStat")), nz(Json.str(j, "lowStat")), " higher than ", f, false);

            case "stat_equal":
                return compareStats(nz(Json.str(j, "statOne")), nz(Json.str(j, "statTwo")), " equal to ", f, true);

            case "attack_defence_ratio": {
                String ratio = nz(Json.str(j, "ratio")).toUpperCase(Locale.ROOT);
                if (ratio.equals("DEFENCE_HIGHER")) return compareStats("defence", "attack", " higher than ", f, false);
                if (ratio.equals("EQUAL")) return compareStats("attack", "defence", " equal to ", f, true);
                return compareStats("attack", "defence", " higher than ", f, false); // ATTACK_HIGHER, also the default
            }

            case "time_range": {
                JsonElement range = j.get("range");
                // A range that is not a plain string gets the generic label.
                String label = range != null && range.isJsonPrimitive() ? timeLabel(range.getAsString()) : "set times";
                Integer now = f.timeOfDay();
                String progress = null;
                if (now != null) {
                    // Name the time window you're in, or the raw tick if none matches.
                    List<String> names = f.timeRangeNamesAt(now);
                    progress = "now " + (names.isEmpty()
                            ? "tick " + now : Names.capitalize(names.get(0).replace('_', ' ')));
                }
                return new ReqLine(tri(f.timeInRange(range)), "Time of day: " + label, progress);
            }

            case "weather": {
                Boolean raining = Json.bool(j, "isRaining");
                Boolean thundering = Json.bool(j, "isThundering");
                List<String> parts = new ArrayList<>();
                if (raining != null) parts.add(raining ? "raining" : "not raining");
                if (thundering != null) parts.add(thundering ? "thundering" : "not thundering");
                String text = parts.isEmpty() ? "Any weather" : "Weather: " + String.join(" and ", parts);
                // Unknown when the client can't read the current weather.
                Boolean ok = true;
                Boolean nowRain = f.raining();
                Boolean nowThunder = f.thundering();
                if (raining != null) ok = nowRain == null ? null : nowRain == raining;
                if (ok != null && thundering != null) ok = nowThunder == null ? null : nowThunder == thundering;
                // Thunder is reported before rain. No progress is shown when rain can't be read.
                String progress = nowRain == null ? null
                        : "now " + (nowThunder != null && nowThunder ? "thundering"
                                : (nowRain ? "raining" : "clear"));
                return new ReqLine(tri(ok), text, progress);
            }

            case "moon_phase": {
                String phase = nz(Json.str(j, "moonPhase"));
                String now = f.moonPhase();
                return new ReqLine(now == null ? Status.UNKNOWN : tri(now.equalsIgnoreCase(phase)),
                        "Moon phase: " + Names.moonPhaseName(phase),
                        now == null ? null : "now " + Names.moonPhaseName(now));
            }

            case "world": {
                String id = nz(Json.str(j, "identifier"));
                String now = f.dimensionId();
                return new ReqLine(now == null ? Status.UNKNOWN : tri(now.equals(id)),
                        "In " + Names.dimensionName(id), null);
            }

            case "biome": {
                String in = Json.str(j, "biomeCondition");
                String out = Json.str(j, "biomeAnticondition");
                // A biome requirement with neither side set shows nothing.
                if (in == null && out == null) return null;
                // Checked against the biome you're standing in; unknown if that can't be read.
                List<String> parts = new ArrayList<>();
                Boolean ok = true;
                if (in != null) { parts.add(Names.biomePhrase(in, false)); Boolean fits = f.biomeFits(in); ok = fits; }
                if (out != null) {
                    parts.add(Names.biomePhrase(out, true));
                    Boolean fits = f.biomeFits(out);
                    // This is met only when the wanted biome fits (or none is given) and the
                    // excluded biome does not. An unreadable side makes it unknown.
                    if (ok != null) ok = fits == null ? null : ok && !fits;
                }
                return new ReqLine(tri(ok), String.join("; ", parts), null);
            }

            case "structure": {
                String in = Json.str(j, "structureCondition");
                String out = Json.str(j, "structureAnticondition");
                if (in == null && out == null) return null;
                List<String> parts = new ArrayList<>();
                if (in != null) parts.add("Inside structure: " + Names.humanize(in));
                if (out != null) parts.add("Not inside structure: " + Names.humanize(out));
                // The client can't tell which structure the player is in, so this is always
                // unknown.
                return new ReqLine(Status.UNKNOWN, String.join("; ", parts), null);
            }

            case "area":
                return new ReqLine(Status.UNKNOWN, "Be inside a set area", null);

            case "advancement":
                return new ReqLine(Status.UNKNOWN,
                        "Advancement: " + Names.humanize(nz(Json.str(j, "requiredAdvancement"))), null);

            case "chance":
                return new ReqLine(Status.UNKNOWN, "Happens by random chance", null);

            case "negate":
                return negated(r, f);

            case "any": {
                List<ReqLine> kids = new ArrayList<>();
                for (ReqDef c : r.children()) {
                    ReqLine l = describeRequirement(c, f);
                    if (l != null) kids.add(l);
                }
                // Met if any branch is met; otherwise unknown if any branch is unknown, else not met.
                Status st = Status.NOT_MET;
                boolean unknown = false;
                for (ReqLine k : kids) {
                    if (k.status == Status.MET) { st = Status.MET; break; }
                    unknown |= (k.status == Status.UNKNOWN);
                }
                if (st != Status.MET && unknown) st = Status.UNKNOWN;
                return new ReqLine(st, "Any one of these:", null, kids);
            }

            case "blocks_traveled": {
                int amount = Json.intOr(j, "amount", 0);
                Integer v = f.featureValue("blocks_traveled");
                return new ReqLine(v == null ? Status.UNKNOWN : tri(v >= amount),
                        "Travel " + amount + " blocks with it",
                        v == null ? NO_PROGRESS : (v < amount ? needMore(v, amount) : "now " + v));
            }

            case "battle_critical_hits":
                return new ReqLine(Status.UNKNOWN,
                        "Land " + Json.intOr(j, "amount", 0) + " critical hits in one battle", NO_PROGRESS);

            case "damage_taken":
                return new ReqLine(Status.UNKNOWN,
                        "Take " + Json.intOr(j, "amount", 0) + " damage in battle without fainting", NO_PROGRESS);

            case "recoil":
                return new ReqLine(Status.UNKNOWN,
                        "Take " + Json.intOr(j, "amount", 0) + " recoil damage in battle without fainting", NO_PROGRESS);

            case "defeat":
                return new ReqLine(Status.UNKNOWN,
                        "Defeat " + Json.intOr(j, "amount", 0) + " \u00d7 " + Names.propsText(nz(Json.str(j, "target"))),
                        NO_PROGRESS);

            case "use_move":
                return new ReqLine(Status.UNKNOWN, "Use " + Names.moveName(Json.str(j, "move"))
                        + " " + Json.intOr(j, "amount", 0) + " times in battle", NO_PROGRESS);

            case "unreadable":
                return new ReqLine(Status.UNKNOWN, UNREADABLE_REQUIREMENT, null);

            default:
                return new ReqLine(Status.UNKNOWN, OTHER_MOD_REQUIREMENT, null);
        }
    }

    /** Flips a known result; unknown stays unknown. */
    private static Status flip(Status s) {
        return s == Status.MET ? Status.NOT_MET : s == Status.NOT_MET ? Status.MET : Status.UNKNOWN;
    }

    /**
     * A negated requirement, phrased by what the inner condition is about and read
     * against the player where possible. Structures can't be checked from the client,
     * so those stay unknown.
     */
    private static ReqLine negated(ReqDef r, ClientFacts f) {
        ReqDef inner = r.inner();
        if (inner == null) return new ReqLine(Status.UNKNOWN, NEGATE_UNKNOWN_INNER, null);
        JsonObject j = inner.json;
        // Type-specific phrasing only where the sense is clear: a single in/out side.
        if (inner.variant.equals("biome")) {
            String in = Json.str(j, "biomeCondition");
            String out = Json.str(j, "biomeAnticondition");
            // Negating an inside-only biome uses the outside phrasing and is met when the biome
            // does not fit. The outside-only case below uses the inside phrasing and is met when
            // the excluded biome fits. Both sides set, or neither, fall through to the generic
            // flip.
            if (in != null && out == null) {
                Boolean fits = f.biomeFits(in);
                return new ReqLine(tri(fits == null ? null : !fits),
                        Names.biomePhrase(in, true), null);
            }
            if (in == null && out != null) {
                return new ReqLine(tri(f.biomeFits(out)),
                        Names.biomePhrase(out, false), null);
            }
        } else if (inner.variant.equals("structure")) {
            String in = Json.str(j, "structureCondition");
            String out = Json.str(j, "structureAnticondition");
            if (in != null && out == null) {
                return new ReqLine(Status.UNKNOWN, "Not inside structure: " + Names.humanize(in), null);
            }
            if (in == null && out != null) {
                return new ReqLine(Status.UNKNOWN, "Inside structure: " + Names.humanize(out), null);
            }
        }
        // Generic: flip whatever the inner requirement says.
        ReqLine il = describeRequirement(inner, f);
        // An inner requirement that shows nothing gets a fixed unmet line.
        if (il == null) return new ReqLine(Status.NOT_MET, NEGATE_NEVER, null);
        // These are matched by text rather than status, because many readable lines are UNKNOWN
        // too. Only these two have no wording worth prefixing.
        if (OTHER_MOD_REQUIREMENT.equals(il.text) || UNREADABLE_REQUIREMENT.equals(il.text)) {
            return new ReqLine(Status.UNKNOWN, NEGATE_UNKNOWN_INNER, null);
        }
        // "Must be: X" becomes "Must not be: X"; anything else gets the negation prefix.
        String text = il.text.startsWith("Must be: ")
                ? "Must not be: " + il.text.substring("Must be: ".length())
                : NEGATE_PREFIX + il.text;
        return new ReqLine(flip(il.status), text, null);
    }

    /**
     * A single numeric "<counter>=N" property as your count against the needed one.
     * Null for ordinary property=value requirements.
     */
    private static ReqLine featureCounter(String target, ClientFacts f) {
        String key = null;
        Integer want = null;
        for (String t : target.trim().split("\\s+")) {
            int eq = t.indexOf('=');
            if (eq < 0) continue;
            String k = t.substring(0, eq).toLowerCase(Locale.ROOT);
            if (k.equals("species")) continue;
            // A counter needs exactly one non-species key, recognised by Names.featureKeys, with
            // an integer value. A second key or an unrecognised one leaves the requirement to the
            // generic property path.
            if (key != null || Names.featureKeys(t).isEmpty()) return null; // unsure: generic path
            try { want = Integer.valueOf(t.substring(eq + 1).trim()); key = k; }
            catch (NumberFormatException e) { return null; }
        }
        if (key == null) return null;
        StringBuilder label = new StringBuilder();
        for (String w : key.split("_")) {
            if (w.isEmpty()) continue;
            label.append(label.length() == 0 ? "" : " ").append(Names.capitalize(w));
        }
        Integer have = f.featureValue(key);
        if (have == null) return new ReqLine(Status.UNKNOWN, label + ": " + want, NO_PROGRESS);
        // Only an exact count is met. For example, "species=foo coin_count=50" with 42 reads "Coin
        // Count: 42 of 50 (8 to go)" and is not met.
        boolean met = have.equals(want);
        return new ReqLine(met ? Status.MET : Status.NOT_MET,
                label + ": " + have + " of " + want
                        + (have < want ? " (" + (want - have) + " to go)" : ""), null);
    }

    private static ReqLine compareStats(String a, String b, String word, ClientFacts f, boolean equal) {
        Integer x = f.stat(a);
        Integer y = f.stat(b);
        Status st = Status.UNKNOWN;
        // Compare the unboxed values. Using == on two Integer objects compares references, and two
        // equal stats outside the small cached range would then read as different.
        if (x != null && y != null) st = tri(equal ? x.intValue() == y.intValue() : x > y);
        // When both stats are known, progress shows the real numbers ("now 40 vs 55").
        return new ReqLine(st, Names.statName(a) + word + Names.statName(b),
                x != null && y != null ? "now " + x + " vs " + y : null);
    }

    private static String itemList(JsonElement cond) {
        List<String> names = new ArrayList<>();
        for (String id : Json.itemIds(cond)) names.add(Names.itemName(id));
        return names.isEmpty() ? "a specific item" : Names.orList(names);
    }

    private static String needMore(int now, int target) {
        // For example, now 12 and target 20 give "now 12 (8 to go)".
        return "now " + now + " (" + (target - now) + " to go)";
    }

    private static String timeLabel(String range) {
        // Named ranges ("day", "night") read as words; tick spans stay as ticks.
        String r = range.toLowerCase(Locale.ROOT);
        // "day" or "early_morning" read as words, while "0-12000" becomes "ticks 0-12000".
        return r.matches("[a-z_]+") ? Names.capitalize(r.replace('_', ' ')) : "ticks " + range;
    }

    /** Whether v lies in an "a-b" (or single "a") range; false if the range can't be parsed. */
    private static boolean inRange(int v, String range) {
        try {
            String[] ab = range.split("-");
            int a = Integer.parseInt(ab[0].trim());
            // A single number means that exact value. "3" matches only 3, and "2-5" matches 2
            // through 5.
            int b = ab.length > 1 ? Integer.parseInt(ab[1].trim()) : a;
            return v >= a && v <= b;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Status tri(Boolean b) {
        // Null means the client can't judge, which maps to UNKNOWN.
        return b == null ? Status.UNKNOWN : (b ? Status.MET : Status.NOT_MET);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
