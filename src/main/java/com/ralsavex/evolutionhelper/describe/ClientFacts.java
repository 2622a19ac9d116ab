package com.ralsavex.evolutionhelper.describe;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.feature.IntSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.spawning.TimeRange;
import com.cobblemon.mod.common.api.spawning.condition.MoonPhase;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonElement;
import com.ralsavex.evolutionhelper.data.Json;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_1959;
import net.minecraft.class_2073;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Client-side facts about the selected [Pokemon], its party and the world the
 * player is in. Queries return null where the answer can't be read.
 */
public final class ClientFacts {
  private final Pokemon pokemon;
  private final class_310 mc = class_310.method_1551();

  public ClientFacts(Pokemon pokemon) { this.pokemon = pokemon; }

  public Pokemon pokemon() { return pokemon; }
  public int level() { return pokemon.getLevel(); }
  public int friendship() { return pokemon.getFriendship(); }
  public class_1799 heldItem() { return pokemon.heldItem(); }

  /**
   * An empty stack fails first; otherwise the item's registry id must equal "cobblemon:everstone"
   * exactly.
   */
  public boolean holdsEverstone() {
    class_1799 held = pokemon.heldItem();
    return !held.method_7960()
        && "cobblemon:everstone".equals(class_7923.field_41178.method_10221(held.method_7909()).toString());
  }
  /**
   * Move names compare case-insensitively; an empty move set gives false.
   */
  public boolean knowsMove(String name) {
    for (Move m : pokemon.getMoveSet().getMoves()) if (m.getName().equalsIgnoreCase(name)) return true;
    return false;
  }
  public boolean knowsMoveOfType(String typeName) {
    for (Move m : pokemon.getMoveSet().getMoves())
      if (m.getType().getName().equalsIgnoreCase(typeName)) return true;
    return false;
  }

  /** Effective stat by name. Null if unknown. */
  public Integer stat(String name) {
    // The name is resolved through Names.findStat, so "special_attack" and "specialattack" find
    // the same stat.
    Stats s = Names.findStat(name);
    return s == null ? null : pokemon.getStat(s);
  }

  /**
   * The selected Pokemon satisfies all `k=v` tokens. Integer feature tokens are
   * compared against the Pokemon's own feature values; the rest go to Cobblemon's
   * property matcher.
   */
  public Boolean matches(String props) {
    // Returns null when any step throws, so an unreadable spec stays distinct from a false match.
    try {
      StringBuilder rest = new StringBuilder();
      for (String t : props.trim().split("\\s+")) {
        int eq = t.indexOf('=');
        // eq > 0 skips tokens that begin with '='. A non-empty featureKeys(t) means the key is not
        // a built-in property key.
        if (eq > 0 && !Names.featureKeys(t).isEmpty()) {
          Integer have = featureValue(t.substring(0, eq).toLowerCase(Locale.ROOT));
          Integer want = null;
          try { want = Integer.valueOf(t.substring(eq + 1).trim()); } catch (NumberFormatException ignored) {}
          // If either side is not an integer, the token is handed to Cobblemon's matcher below
          // instead of being decided here.
          if (have != null && want != null) {
            // A mismatch on a feature returns false at once, without asking the property matcher.
            if (!have.equals(want)) return false;
            continue;
          }
        }
        rest.append(t).append(' ');
      }
      return PokemonProperties.Companion.parse(rest.toString().trim()).matches(pokemon);
    } catch (Throwable t) {
      return null;
    }
  }

  /** True if a feature key of these props has no integer value on the Pokemon. */
  public boolean lacksFeatureFor(String props) {
    for (String key : Names.featureKeys(props)) {
      if (featureValue(key) == null) return true;
    }
    return false;
  }

  /** Whether another party member matches the props. */
  public Boolean partyHas(String props) {
    try {
      var wanted = PokemonProperties.Companion.parse(props);
      ClientParty party = CobblemonClient.INSTANCE.getStorage().getParty();
      for (Pokemon p : party) {
        // Empty slots and the selected Pokemon itself (same UUID) are skipped, so it never
        // satisfies its own party condition.
        if (p == null || p.getUuid().equals(pokemon.getUuid())) continue;
        if (wanted.matches(p)) return true;
      }
      return false;
    } catch (Throwable t) {
      return null;
    }
  }

  public Integer featureValue(String key) {
    try {
      SpeciesFeature f = pokemon.getFeature(key);
      // A missing feature or a non-integer feature reads as null.
      if (!(f instanceof IntSpeciesFeature intFeature)) return null;
      return intFeature.getValue();
    } catch (Throwable t) {
      return null;
    }
  }

  // ---- level/world ----
  private class_638 world() { return mc.field_1687; }

  public Integer timeOfDay() {
    var lvl = world();
    // The day cycle is 24000 ticks, so a world time of 30500 reads as 6500.
    return lvl == null ? null : (int) (lvl.method_8532() % 24000L);
  }

  /**
   * The named time range (other than "any") that contains [tick] and spans the
   * fewest ticks, as a list of at most one name.
   */
  public List<String> timeRangeNamesAt(int tick) {
    // A narrow range nested inside a broader one wins. Because the comparison is strict, a tie
    // keeps whichever range the map yields first.
    String best = null;
    int bestWidth = Integer.MAX_VALUE;
    for (var e : TimeRange.Companion.getTimeRanges().entrySet()) {
      // "any" would contain every tick, so it is never reported.
      if (e.getKey().equals("any")) continue;
      if (!e.getValue().contains(tick)) continue;
      int width = 0;
      // Widths are inclusive, so a range from 0 to 999 counts 1000 ticks.
      for (var r : e.getValue().getRanges()) width += (r.getLast() - r.getFirst() + 1);
      if (width < bestWidth) { bestWidth = width; best = e.getKey(); }
    }
    List<String> out = new ArrayList<>();
    if (best != null) out.add(best);
    return out;
  }

  /**
   * Accepts a named time range, or a comma list of inclusive "a-b" spans and single ticks. For
   * example, "0-1000,13000" matches ticks 0 through 1000 and tick 13000. A missing world, a
   * non-primitive value or a malformed number gives null.
   */
  public Boolean timeInRange(JsonElement range) {
    Integer t = timeOfDay();
    if (t == null || range == null || !range.isJsonPrimitive()) return null;
    String v = range.getAsString().toLowerCase(Locale.ROOT);
    TimeRange tr = TimeRange.Companion.getTimeRanges().get(v);
    if (tr != null) return tr.contains(t);
    try {
      boolean any = false;
      for (String part : v.split(",")) {
        String[] ab = part.trim().split("-");
        int a = Integer.parseInt(ab[0].trim());
        int b = ab.length > 1 ? Integer.parseInt(ab[1].trim()) : a;
        any |= (t >= a && t <= b);
      }
      return any;
    } catch (RuntimeException e) {
      return null;
    }
  }

  public Boolean raining() {
    var lvl = world();
    return lvl == null ? null : lvl.method_8419();
  }
  public Boolean thundering() {
    var lvl = world();
    return lvl == null ? null : lvl.method_8546();
  }

  public String moonPhase() {
    var lvl = world();
    if (lvl == null) return null;
    MoonPhase[] all = MoonPhase.values();
    // The level's phase index is read as a position in MoonPhase's declaration order. Any index
    // outside it gives null.
    int idx = lvl.method_30273();
    return (idx >= 0 && idx < all.length) ? all[idx].name() : null;
  }

  public String dimensionId() {
    var lvl = world();
    // Formatted as "namespace:path", the form Names.dimensionName switches on.
    return lvl == null ? null : lvl.method_27983().method_29177().toString();
  }

  /** Whether the player's current biome fits a biome id or #tag. */
  public Boolean biomeFits(String condition) {
    var lvl = world();
    var p = mc.field_1724;
    if (lvl == null || p == null || condition == null) return null;
    try {
      // The biome is read at the player's current block position.
      class_6880<class_1959> biome = lvl.method_23753(p.method_24515());
      // A leading '#' names a biome tag; anything else must equal the biome's id. An id that can't
      // be parsed throws and gives null.
      if (condition.startsWith("#")) {
        class_6862<class_1959> tag = class_6862.method_40092(
            class_7924.field_41236,
            class_2960.method_60654(condition.substring(1)));
        return biome.method_40220(tag);
      }
      return biome.method_40226(class_2960.method_60654(condition));
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** The player's main-hand item, or the empty stack without a player. */
  public class_1799 playerMainHand() {
    return mc.field_1724 == null ? class_1799.field_8037 : mc.field_1724.method_6047();
  }

  /**
   * Item condition check: a condition naming item ids or `#tag`s matches if any of
   * them fits the stack; any other condition is read as an item predicate.
   * @return null if the condition can't be read.
   */
  public static Boolean itemMatches(JsonElement condition, class_1799 stack) {
    // Any id list means the id/tag form. The first fitting id returns true, but an unparsable id
    // returns null at once, even if a later id would fit.
    List<String> ids = Json.itemIds(condition);
    if (!ids.isEmpty()) {
      for (String id : ids) {
        try {
          if (id.startsWith("#")) {
            if (stack.method_31573(class_6862.method_40092(
                class_7924.field_41197,
                class_2960.method_60654(id.substring(1)))))
              return true;
          } else if (!stack.method_7960()
              && class_7923.field_41178.method_10221(stack.method_7909())
                  .equals(class_2960.method_60654(id))) return true;
        } catch (RuntimeException e) {
          return null;
        }
      }
      return false;
    }
    try {
      // Otherwise the JSON is decoded as a vanilla item predicate. A decode error yields null
      // rather than false.
      return class_2073.field_45754
          .parse(JsonOps.INSTANCE, condition).result()
          .map(pred -> pred.method_8970(stack)).orElse(null);
    } catch (RuntimeException e) {
      return null;
    }
  }
}
