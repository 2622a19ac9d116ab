package com.ralsavex.evolutionhelper.describe;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Text formatting helpers and name lookups. Lookups in Cobblemon / Minecraft
 * registries fall back to humanized ids when they fail.
 */
public final class Names {
  private Names() {}

  /**
   * Best-effort readable label for a registry id or tag. Strips a leading `#tag`
   * marker, any namespace, folder path, `is_` prefix and underscores, then
   * capitalizes.
   */
  public static String humanize(String id) {
    // Null reads as "". For example, "#minecraft:is_forest" becomes "Forest" and
    // "cobblemon:items/ice_stone" becomes "Ice stone". Only the first letter is upper-cased.
    String s = id == null ? "" : id.trim();
    if (s.startsWith("#")) s = s.substring(1);
    int colon = s.lastIndexOf(':');
    if (colon >= 0) s = s.substring(colon + 1);
    int slash = s.lastIndexOf('/');
    if (slash >= 0) s = s.substring(slash + 1);
    // A bare "is_" is kept and ends up as "Is".
    if (s.startsWith("is_") && s.length() > 3) s = s.substring(3);
    s = s.replace('_', ' ').trim();
    return capitalize(s);
  }

  public static String capitalize(String s) {
    if (s == null || s.isEmpty()) return "";
    return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
  }

  /**
   * A readable name for an id or tag. Real item ids resolve to the item's actual
   * display name (via the registry); `#tag` refs and anything unresolvable fall back
   * to a humanized phrase.
   */
  public static String itemName(String idOrTag) {
    // A tag reads as "any …" in lower case, e.g. "#c:gems" becomes "any gems".
    if (idOrTag == null || idOrTag.isEmpty()) return "an item";
    if (idOrTag.startsWith("#")) return "any " + humanize(idOrTag).toLowerCase(Locale.ROOT);
    // An id that can't be parsed yields null here and falls through to humanize.
    class_2960 loc = class_2960.method_12829(idOrTag);
    if (loc != null) {
      Optional<class_1792> item = class_7923.field_41178.method_17966(loc);
      if (item.isPresent()) return item.get().method_7848().getString();
    }
    return humanize(idOrTag);
  }

  /** Oxford-free "a, b or c" for a list of names. */
  public static String orList(List<String> names) {
    // ["a","b","c"] becomes "a, b or c". An empty list gives "".
    if (names.isEmpty()) return "";
    if (names.size() == 1) return names.get(0);
    return String.join(", ", names.subList(0, names.size() - 1))
        + " or " + names.get(names.size() - 1);
  }

  /** "a, b and c" — orList's sibling. */
  public static String andList(List<String> names) {
    if (names.isEmpty()) return "";
    if (names.size() == 1) return names.get(0);
    return String.join(", ", names.subList(0, names.size() - 1))
        + " and " + names.get(names.size() - 1);
  }

  /**
   * A compact "what the result is" label from a result spec's `key=value` props.
   * The base form (species/form) is omitted; anything else becomes "<Value> <key>".
   */
  public static String variantLabel(String resultProps) {
    // Tokens without '=', or starting with '=', are skipped. A space goes between a letter and a
    // following digit, so "hat_form=party2" reads "Party 2 form".
    List<String> parts = new ArrayList<>();
    for (String t : resultProps.trim().split("\\s+")) {
      int eq = t.indexOf('=');
      if (eq <= 0) continue;
      String key = t.substring(0, eq).toLowerCase(Locale.ROOT);
      if (key.equals("species") || key.equals("form")) continue;
      String value = t.substring(eq + 1).replace('_', ' ').replaceAll("(?<=[a-zA-Z])(?=[0-9])", " ");
      // keys ending in _form read as "<Value> form"
      String keyWords = key.endsWith("_form") ? "form" : key.replace('_', ' ');
      parts.add(capitalize(value) + " " + keyWords);
    }
    return String.join(", ", parts);
  }

  /**
   * A namespaced token is looked up by identifier and a bare one by name. On a miss or any
   * exception, the original token is shown with spaces for underscores and its first letter
   * upper-cased.
   */
  public static String speciesName(String token) {
    if (token == null || token.isEmpty()) return "";
    try {
      String id = token.toLowerCase(Locale.ROOT);
      Species s = null;
      if (id.contains(":")) {
        class_2960 loc = class_2960.method_12829(id);
        if (loc != null) {
          s = PokemonSpecies.INSTANCE.getByIdentifier(loc);
        }
      } else {
        s = PokemonSpecies.INSTANCE.getByName(id);
      }
      if (s != null) return s.getTranslatedName().getString();
    } catch (Throwable ignored) {}
    return capitalize(token.replace('_', ' '));
  }

  /** A readable "where"/"into" target: `species=x form=y ...` → "X (Y)". */
  public static String targetName(String resultProps) {
    // The first bare token is the species and later bare tokens become aspects. "species=" only
    // counts if no species is set yet. A non-"normal" form is listed before the aspects.
    String species = null;
    String form = null;
    List<String> aspects = new ArrayList<>();
    for (String t : resultProps.trim().split("\\s+")) {
      if (t.isEmpty()) continue;
      int eq = t.indexOf('=');
      if (eq < 0) {
        if (species == null) species = t; else aspects.add(capitalize(t.replace('_', ' ')));
      } else {
        String key = t.substring(0, eq).toLowerCase(Locale.ROOT);
        String value = t.substring(eq + 1);
        // other props are left off the target line
        if (key.equals("species") && species == null) species = value;
        else if (key.equals("form")) form = value;
      }
    }
    String name = species == null ? "(unknown Pokémon)" : speciesName(species);
    if (form != null && !form.equalsIgnoreCase("normal")) {
      aspects.add(0, capitalize(form.replace('_', ' ')));
    }
    return aspects.isEmpty() ? name : name + " (" + String.join(", ", aspects) + ")";
  }

  /**
   * Regional biome tags (`<ns>:evolution/regional/<species>_<region>biome`) read
   * "In a <Region> biome" in {@link #biomePhrase}. Matched by path, in any namespace.
   */
  private static final Pattern REGIONAL_BIOME = Pattern
      .compile("^#?[a-z0-9_.-]+:evolution/regional/[a-z0-9_]+?_([a-z]+)biome$");

  /** Vivillon pattern biome tags; a trailing `_anti` names the biomes excluded from a pattern. */
  private static final Pattern VIVILLON_BIOME = Pattern
      .compile("^#?[a-z0-9_.-]+:evolution/vivillon/([a-z_]+?)(_anti)?$");

  /** "fancy_garden" -> "Fancy Garden". */
  private static String patternName(String slug) {
    List<String> words = new ArrayList<>();
    for (String w : slug.split("[_-]")) if (!w.isEmpty()) words.add(capitalize(w));
    return String.join(" ", words);
  }

  /** A human phrase for a biome requirement; other refs/tags read "Biome: X". */
  public static String biomePhrase(String idOrTag, boolean negate) {
    // Input is lower-cased before matching. Null is treated as "", which fails both patterns and
    // reads "Biome: ". Regional tags are checked before Vivillon tags.
    Matcher m = REGIONAL_BIOME.matcher(idOrTag == null ? "" : idOrTag.toLowerCase(Locale.ROOT));
    if (m.matches()) {
      String region = capitalize(m.group(1));
      String article = region.startsWith("A") ? "an " : "a ";
      return (negate ? "Not in " : "In ") + article + region + " biome";
    }
    Matcher v = VIVILLON_BIOME.matcher(idOrTag == null ? "" : idOrTag.toLowerCase(Locale.ROOT));
    if (v.matches()) {
      // The lazy group leaves "_anti" to the optional group: "…/vivillon/fancy_anti" gives "fancy"
      // plus "_anti".
      String pattern = patternName(v.group(1));
      // _anti tags name the biomes excluded from the pattern
      if (v.group(2) != null)
        return (negate ? "Not in" : "In") + " a biome that is excluded from the "
            + pattern + " pattern";
      // patternName capitalizes each word, so only upper-case vowels need checking.
      String article = "AEIOU".indexOf(pattern.charAt(0)) >= 0 ? "an " : "a ";
      return (negate ? "Not in " : "In ") + article + pattern + "-pattern biome";
    }
    return (negate ? "Not in biome: " : "Biome: ") + humanize(idOrTag);
  }

  /** "a field potion" / "an iron ball" — prefix a name with its article. A name
   *  that already starts with "any", "an" or "a" is kept as-is. */
  public static String withArticle(String name) {
    if (name == null || name.isEmpty()) return "an item";
    String low = name.toLowerCase(Locale.ROOT);
    // Prefix checks ignore case. Only the first character decides between "a" and "an".
    if (low.startsWith("any ") || low.startsWith("an ") || low.startsWith("a "))
      return name;
    return "AEIOUaeiou".indexOf(name.charAt(0)) >= 0 ? "an " + name : "a " + name;
  }

  /**
   * A plain-language rendering of a PokemonProperties `key=value` string — names
   * ("Misdreavus") and qualities ("Shiny", "Holding X", "Gender: Male").
   */
  public static String propsText(String props) {
    List<String> parts = new ArrayList<>();
    for (String t : props.trim().split("\\s+")) {
      if (t.isEmpty()) continue;
      int eq = t.indexOf('=');
      // A bare token is taken as a species name.
      if (eq < 0) { parts.add(speciesName(t)); continue; }
      String key = t.substring(0, eq).toLowerCase(Locale.ROOT);
      String value = t.substring(eq + 1);
      switch (key) {
        case "species" -> parts.add(speciesName(value));
        case "shiny" -> parts.add(value.equalsIgnoreCase("true") ? "Shiny" : "Not shiny");
        case "helditem", "held_item" -> parts.add("Holding " + itemName(value));
        case "gender" -> parts.add("Gender: " + capitalize(value.toLowerCase(Locale.ROOT)));
        case "type" -> parts.add(typeName(value) + " type");
        case "form" -> parts.add("Form: " + capitalize(value));
        // other keys keep a readable "Key: value" pair
        default -> parts.add(capitalize(key.replace('_', ' ')) + ": "
            + value.replace('_', ' '));
      }
    }
    return String.join(", ", parts);
  }

  /**
   * Like {@link #propsText}, but as bare qualities ("Male", "Alolan form",
   * "Key value") rather than labelled pairs.
   */
  public static String mustBeText(String props) {
    List<String> parts = new ArrayList<>();
    for (String t : props.trim().split("\\s+")) {
      if (t.isEmpty()) continue;
      int eq = t.indexOf('=');
      if (eq < 0) { parts.add(speciesName(t)); continue; }
      String key = t.substring(0, eq).toLowerCase(Locale.ROOT);
      String value = t.substring(eq + 1);
      switch (key) {
        case "species" -> parts.add(speciesName(value));
        case "shiny" -> parts.add(value.equalsIgnoreCase("true") ? "Shiny" : "Not shiny");
        case "helditem", "held_item" -> parts.add("Holding " + itemName(value));
        case "gender" -> parts.add(capitalize(value.toLowerCase(Locale.ROOT)));
        case "type" -> parts.add(typeName(value) + " type");
        case "form" -> parts.add(capitalize(value.replace('_', ' ')) + " form");
        default -> parts.add(capitalize(key.replace('_', ' ')) + " "
            + value.replace('_', ' '));
      }
    }
    return String.join(", ", parts);
  }

  /** Built-in PokemonProperties keys; any other `key=value` key is a feature key. */
  private static final Set<String> BUILT_IN_KEYS = new HashSet<>(Arrays.asList(
      "species", "level", "shiny", "gender", "form", "aspect", "aspects",
      "nature", "ability", "type", "helditem", "held_item",
      "friendship", "pokeball", "ball", "status", "ivs", "evs", "moves", "nickname"));

  /**
   * The feature keys a spec targets: the lower-cased keys of its `key=value` tokens
   * that are not in {@link #BUILT_IN_KEYS}.
   */
  public static List<String> featureKeys(String props) {
    // Key order is kept and duplicates are not removed. Tokens without '=', or starting with '=',
    // are skipped.
    List<String> keys = new ArrayList<>();
    for (String t : props.trim().split("\\s+")) {
      int eq = t.indexOf('=');
      if (eq <= 0) continue;
      String key = t.substring(0, eq).toLowerCase(Locale.ROOT);
      if (BUILT_IN_KEYS.contains(key)) continue;
      keys.add(key);
    }
    return keys;
  }

  /** A move's display name, e.g. "thunderbolt" -> "Thunderbolt". Guarded. */
  public static String moveName(String name) {
    try {
      MoveTemplate m = Moves.INSTANCE
          .getByName(name == null ? "" : name.toLowerCase(Locale.ROOT));
      if (m != null) return m.getDisplayName().getString();
    } catch (Throwable ignored) {}
    // An unknown move, or any lookup failure, falls back to the humanized name; null reads as "".
    return humanize(name);
  }

  /** An elemental type's display name, e.g. "ghost" -> "Ghost". Guarded. */
  public static String typeName(String name) {
    try {
      ElementalType t = ElementalTypes.INSTANCE
          .get(name == null ? "" : name.toLowerCase(Locale.ROOT));
      if (t != null) return t.getDisplayName().getString();
    } catch (Throwable ignored) {}
    return humanize(name);
  }

  /** A stat's display name, or the humanized name if the stat is unknown. */
  public static String statName(String name) {
    Stats s = findStat(name);
    return s != null ? s.getDisplayName().getString() : humanize(name);
  }

  public static Stats findStat(String name) {
    if (name == null) return null;
    // Underscores are dropped on both sides, and both the identifier path and the enum name are
    // tried.
    String n = name.toLowerCase(Locale.ROOT).replace("_", "");
    for (Stats s : Stats.values()) {
      if (s.getIdentifier().method_12832().replace("_", "").equals(n)
          || s.name().replace("_", "").equalsIgnoreCase(n)) return s;
    }
    return null;
  }

  /** A dimension id as readable text: minecraft:the_overworld -> "the Overworld". */
  public static String dimensionName(String id) {
    // Null maps to "", and humanize("") gives "".
    return switch (id == null ? "" : id) {
      case "minecraft:overworld", "minecraft:the_overworld" -> "the Overworld";
      case "minecraft:the_nether" -> "the Nether";
      case "minecraft:the_end" -> "the End";
      default -> humanize(id);
    };
  }

  /** An enum moon-phase name as readable text: FIRST_QUARTER -> "First quarter". */
  public static String moonPhaseName(String enumName) {
    return capitalize((enumName == null ? "" : enumName)
        .toLowerCase(Locale.ROOT).replace('_', ' '));
  }
}
