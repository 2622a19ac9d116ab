/*
 * Checks the line Describer makes for each requirement kind (its Status, its text and its progress
 * note), judged through ClientFacts against a joined scenario. The scenario fixes the world time,
 * rain, moon phase, dimension, biome and biome tags, the names of some items, the move types, the
 * main-hand item, and an Eevee with a held item, moves, counters and base stats, plus a Pikachu.
 * Single requirements go through line and check; describe turns lists of evolutions into EvoLine
 * results, together with a set of ids the server reports ready, to test family roll-ups, merged
 * defeats, wing patterns and waiting evolutions.
 */
package com.ralsavex.evolutionhelper.describe;

import static com.ralsavex.evolutionhelper.TestGame.json;
import static com.ralsavex.evolutionhelper.describe.Status.MET;
import static com.ralsavex.evolutionhelper.describe.Status.NOT_MET;
import static com.ralsavex.evolutionhelper.describe.Status.UNKNOWN;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ralsavex.evolutionhelper.TestGame;
import com.ralsavex.evolutionhelper.data.EvoDef;
import com.ralsavex.evolutionhelper.data.ReqDef;
import com.ralsavex.evolutionhelper.ui.TooltipBuilder;
import com.ralsavex.evolutionhelper.ui.TooltipService;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each requirement line judged against the scenario's Pokémon, party and world. */
class RequirementLinesTest {
    /**
     * Built once from the joined Eevee and only read afterwards, so every expectation below rests
     * on the scenario values.
     */
    static ClientFacts facts;

    @BeforeAll
    static void join(@TempDir Path dir) throws Exception {
        // With these base stats at level 20 the stat tests expect attack 27, defence 25 and
        // special attack 23.
        Pokemon eevee = Main.join(TestGame.scenario(dir, """
                {"world": {"time": 30000, "raining": true, "moonPhase": 2, "dimension": "minecraft:overworld",
                           "biome": "minecraft:plains", "biomeTags": ["minecraft:is_overworld"]},
                 "items": {"cobblemon:fire_stone": {"name": "Fire Stone", "tags": ["c:evolution_stones"]},
                           "cobblemon:everstone": {"name": "Everstone"}},
                 "moves": {"tackle": "normal", "moonblast": "fairy"},
                 "mainHand": "minecraft:stick",
                 "party": [{"pokemon": "eevee level=20 friendship=200 held_item=cobblemon:fire_stone moves=tackle,moonblast coin_count=42 blocks_traveled=300"},
                           {"pokemon": "pikachu level=5"}]}""", Map.of("datapacks/p/data/cobblemon/species/eevee.json",
                "{\"name\": \"Eevee\", \"baseStats\": {\"hp\": 55, \"attack\": 55, \"defence\": 50, \"special_attack\": 45}}")));
        facts = new ClientFacts(eevee);
    }

    /**
     * Describes one requirement on its own; null means Describer made no line for it.
     */
    private static ReqLine line(String requirement) {
        return Describer.describeRequirement(ReqDef.fromJson(json(requirement)), facts);
    }

    private static void check(String requirement, Status status, String text, String progress) {
        ReqLine l = line(requirement);
        // List.of rejects null elements, so String.valueOf turns a null progress into the text
        // "null" on both sides, and all three fields are compared in one assertion.
        assertEquals(List.of(status, text, String.valueOf(progress)), List.of(l.status, l.text, String.valueOf(l.progress)), requirement);
    }

    @Test
    void levelFriendshipAndItems() {
        check("{'variant':'level','minLevel':16}", MET, "Level 16", "now 20");
        // When the value is short of the goal, progress adds the gap: 25 − 20 leaves 5 to go; a
        // met line shows only the current value.
        check("{'variant':'level','minLevel':25}", NOT_MET, "Level 25", "now 20 (5 to go)");
        // Being above maxLevel also fails, and no "to go" count is shown.
        check("{'variant':'level','minLevel':5,'maxLevel':10}", NOT_MET, "Level 5 to 10", "now 20");
        check("{'variant':'friendship','amount':220}", NOT_MET, "Friendship 220", "now 200 (20 to go)");
        check("{'variant':'held_item','itemCondition':'cobblemon:fire_stone'}", MET, "Holding Fire Stone", null);
        // The line is met if any listed id or tag matches, and the held Fire Stone carries
        // c:evolution_stones. The unlisted ice stone is named from its id, and the tag reads as
        // "any evolution stones".
        check("{'variant':'held_item','itemCondition':{'items':['cobblemon:ice_stone','#c:evolution_stones']}}", MET,
                "Holding Ice stone or any evolution stones", null);
        // A line that is not met names what is held instead.
        check("{'variant':'held_item','itemCondition':'cobblemon:everstone'}", NOT_MET, "Holding Everstone", "now holding Fire Stone");
        // An item condition with no ids counts as met and gets generic text.
        check("{'variant':'held_item','itemCondition':{}}", MET, "Holding a specific item", null);
        // A value that is not an id is shown as written and judged UNKNOWN.
        check("{'variant':'held_item','itemCondition':'Not An Id'}", UNKNOWN, "Holding Not An Id", null);
        // owner_held_item checks the main hand, which is minecraft:stick here, and the item is
        // named from its id.
        check("{'variant':'owner_held_item','itemCondition':'minecraft:stick'}", MET, "You are holding Stick", null);
    }

    @Test
    void movesPartyPropertiesAndCounters() {
        check("{'variant':'has_move','move':'tackle'}", MET, "Knows Tackle", null);
        // A move missing from the move list is still named from its id and judged against the
        // known moves.
        check("{'variant':'has_move','move':'thunder_bolt'}", NOT_MET, "Knows Thunder bolt", null);
        check("{'variant':'has_move_type','type':'fairy'}", MET, "Knows a Fairy-type move", null);
        // The article follows the type name: "a Fairy-type" but "an Ice-type".
        check("{'variant':'has_move_type','type':'ice'}", NOT_MET, "Knows an Ice-type move", null);
        check("{'variant':'party_member','target':'pikachu'}", MET, "Pikachu is in your party", null);
        check("{'variant':'party_member','target':'pikachu','contains':false}", NOT_MET, "Pikachu is not in your party", null);
        // Only the other party members count, so the Eevee does not satisfy a party_member eevee
        // requirement.
        check("{'variant':'party_member','target':'eevee'}", NOT_MET, "Eevee is in your party", null);
        check("{'variant':'properties','target':'eevee level=20'}", MET, "Must be: Eevee, Level 20", null);
        check("{'variant':'properties','target':'shiny=true'}", NOT_MET, "Must be: Shiny", null);
        // A counter property turns the line into a count, 42 of 50 with 8 to go, and the species
        // token is left out of the text.
        check("{'variant':'properties','target':'eevee coin_count=50'}", NOT_MET, "Coin Count: 42 of 50 (8 to go)", null);
        check("{'variant':'properties','target':'coin_count=42'}", MET, "Coin Count: 42 of 42", null);
        // A property the client cannot read is UNKNOWN and gets the NO_PROGRESS note.
        check("{'variant':'properties','target':'gimmighoul_coins=3'}", UNKNOWN, "Gimmighoul Coins: 3", Describer.NO_PROGRESS);
        check("{'variant':'property_range','feature':'coin_count','range':'40-50'}", MET, "Coin count 40-50", "now 42");
        check("{'variant':'property_range','feature':'missing','range':'1'}", UNKNOWN, "Missing 1", Describer.NO_PROGRESS);
        // 500 − 300 leaves 200 to go.
        check("{'variant':'blocks_traveled','amount':500}", NOT_MET, "Travel 500 blocks with it", "now 300 (200 to go)");
    }

    @Test
    void stats() {
        // Stats are compared by their computed values: attack 27 beats defence 25.
        check("{'variant':'stat_compare','highStat':'attack','lowStat':'defence'}", MET, "Attack higher than Defence", "now 27 vs 25");
        check("{'variant':'stat_equal','statOne':'special_attack','statTwo':'defence'}", NOT_MET, "Special attack equal to Defence", "now 23 vs 25");
        // DEFENCE_HIGHER puts defence first in the progress, 25 vs 27.
        check("{'variant':'attack_defence_ratio','ratio':'DEFENCE_HIGHER'}", NOT_MET, "Defence higher than Attack", "now 25 vs 27");
        // An unknown stat name makes the comparison UNKNOWN.
        check("{'variant':'stat_compare','highStat':'luck','lowStat':'defence'}", UNKNOWN, "Luck higher than Defence", null);
    }

    @Test
    void timeWeatherMoonDimensionAndBiome() {
        // Time 30000 wraps to 6000 in a 24000-tick day, which is shown as Noon, so the single tick
        // 6000 in the range below is met.
        check("{'variant':'time_range','range':'day'}", MET, "Time of day: Day", "now Noon");
        check("{'variant':'time_range','range':'night'}", NOT_MET, "Time of day: Night", "now Noon");
        check("{'variant':'time_range','range':'0-1000,6000'}", MET, "Time of day: ticks 0-1000,6000", "now Noon");
        // Both flags must hold; it rains without thunder, so the line is not met.
        check("{'variant':'weather','isRaining':true,'isThundering':true}", NOT_MET, "Weather: raining and thundering", "now raining");
        check("{'variant':'weather','isThundering':false}", MET, "Weather: not thundering", "now raining");
        check("{'variant':'moon_phase','moonPhase':'THIRD_QUARTER'}", MET, "Moon phase: Third quarter", "now Third quarter");
        check("{'variant':'world','identifier':'minecraft:the_nether'}", NOT_MET, "In the Nether", null);
        // The tag matches through the scenario's biomeTags and reads as Overworld.
        check("{'variant':'biome','biomeCondition':'#minecraft:is_overworld'}", MET, "Biome: Overworld", null);
        // Condition and anticondition both apply: plains matches, but the overworld tag is
        // excluded.
        check("{'variant':'biome','biomeCondition':'minecraft:plains','biomeAnticondition':'#minecraft:is_overworld'}", NOT_MET,
                "Biome: Plains; Not in biome: Overworld", null);
        // A regional tag like this one is described by region.
        check("{'variant':'biome','biomeCondition':'#cobblemon:evolution/regional/meowth_alolabiome'}", NOT_MET, "In an Alola biome", null);
        // A biome requirement with neither condition produces no line.
        assertEquals(null, line("{'variant':'biome'}"));
    }

    @Test
    void whatTheClientCannotJudgeIsUnknown() {
        check("{'variant':'structure','structureCondition':'minecraft:village'}", UNKNOWN, "Inside structure: Village", null);
        check("{'variant':'area'}", UNKNOWN, "Be inside a set area", null);
        check("{'variant':'chance','chance':0.5}", UNKNOWN, "Happens by random chance", null);
        // Battle counts cannot be judged on the client, so they are UNKNOWN with NO_PROGRESS.
        check("{'variant':'defeat','target':'bisharp','amount':3}", UNKNOWN, "Defeat 3 × Bisharp", Describer.NO_PROGRESS);
        check("{'variant':'use_move','move':'tackle','amount':20}", UNKNOWN, "Use Tackle 20 times in battle", Describer.NO_PROGRESS);
        check("{'variant':'damage_taken','amount':49}", UNKNOWN, "Take 49 damage in battle without fainting", Describer.NO_PROGRESS);
        // A variant from another namespace gets the shared OTHER_MOD_REQUIREMENT text.
        check("{'variant':'somemod:custom'}", UNKNOWN, Describer.OTHER_MOD_REQUIREMENT, null);
    }

    @Test
    void negation() {
        // Negating a condition reads as its anticondition, and negating an anticondition (447)
        // reads as a condition; both are judged against plains in the overworld.
        check("{'variant':'negate','inner':{'variant':'biome','biomeCondition':'#minecraft:is_overworld'}}", NOT_MET, "Not in biome: Overworld", null);
        check("{'variant':'negate','inner':{'variant':'biome','biomeAnticondition':'minecraft:desert'}}", NOT_MET, "Biome: Desert", null);
        // Negated properties read "Must not be" and are met because the Eevee is not shiny.
        check("{'variant':'negate','inner':{'variant':'properties','target':'shiny=true'}}", MET, "Must not be: Shiny", null);
        // Other kinds are wrapped as "Must not be true"; level 20 meets level 10, so the negation
        // fails.
        check("{'variant':'negate','inner':{'variant':'level','minLevel':10}}", NOT_MET, "Must not be true: Level 10", null);
        check("{'variant':'negate','inner':{'variant':'structure','structureCondition':'minecraft:village'}}", UNKNOWN, "Not inside structure: Village", null);
        // A negated biome with no conditions can never hold and gets NEGATE_NEVER.
        check("{'variant':'negate','inner':{'variant':'biome'}}", NOT_MET, Describer.NEGATE_NEVER, null);
        // An unknown or absent inner requirement gets NEGATE_UNKNOWN_INNER.
        check("{'variant':'negate','inner':{'variant':'x:y'}}", UNKNOWN, Describer.NEGATE_UNKNOWN_INNER, null);
        check("{'variant':'negate'}", UNKNOWN, Describer.NEGATE_UNKNOWN_INNER, null);
    }

    private static List<EvoLine> describe(Set<String> ready, String... evolutions) {
        List<EvoDef> defs = new ArrayList<>();
        // Each EvoDef is given its position in the argument list as its index.
        for (String e : evolutions) defs.add(EvoDef.fromJson(json(e).getAsJsonObject(), defs.size()));
        return Describer.describe(defs, facts, ready);
    }

    @Test
    void familiesRollUpAndDefeatsMerge() {
        List<String> evos = new ArrayList<>();
        for (String form : new String[]{"blue", "red", "green", "gold"}) {
            evos.add("{'id':'f_" + form + "','variant':'level_up','result':'flabebe flower=" + form + "','requirements':["
                    + "{'variant':'level','minLevel':10},{'variant':'properties','target':'flower=" + form + "'}]}");
        }
        // The four flower results collapse into one family line: the target names the varying
        // property, the footnote gives the count, and the shared level requirement comes first.
        EvoLine family = describe(Set.of(), evos.toArray(String[]::new)).get(0);
        assertEquals("Flabebe (depends on its flower)", family.target);
        assertEquals("4 possible results", family.footnote);
        assertEquals("Level 10", family.requirements.get(0).text);

        StringBuilder defeats = new StringBuilder();
        // Four defeat requirements of 2 each merge into one line that names three targets and sums
        // up the rest as "1 more", so with the level there are two lines.
        for (String t : new String[]{"a", "b", "c", "d"}) defeats.append(",{'variant':'defeat','target':'").append(t).append("','amount':2}");
        EvoLine merged = describe(Set.of(), "{'id':'k','variant':'level_up','result':'kingambit','requirements':[{'variant':'level','minLevel':1}"
                + defeats + "]}").get(0);
        assertEquals(2, merged.requirements.size());
        assertEquals("Defeat 2 × each of 4 Pokémon: A, B, C and 1 more", merged.requirements.get(1).text);
        assertEquals(UNKNOWN, merged.requirements.get(1).status);
    }

    @Test
    void wingPatternsBecomeOneLineForTheBiomeHere() {
        // Only the meadow pattern's tag matches here, so the two evolutions become one line for
        // that pattern; the biome requirement is dropped and only the level is left, already met
        // at 20.
        EvoLine wings = describe(Set.of(),
                "{'id':'w_modern','variant':'level_up','result':'vivillon vivillon_wings=modern','requirements':[{'variant':'level','minLevel':12},"
                        + "{'variant':'biome','biomeCondition':'#cobblemon:evolution/vivillon/modern'}]}",
                "{'id':'w_meadow','variant':'level_up','result':'vivillon vivillon_wings=meadow','requirements':[{'variant':'level','minLevel':12},"
                        + "{'variant':'biome','biomeCondition':'#minecraft:is_overworld'}]}").get(0);
        assertEquals("Vivillon (Meadow pattern here)", wings.target);
        assertEquals(List.of("Level 12"), List.of(wings.requirements.get(0).text));
        assertEquals(true, wings.ready);
    }

    @Test
    void evolutionsTheServerReportsReadyWaitAndNameWhatTheyUse() {
        String flareon = "{'id':'eevee_flareon','variant':'item_interact','result':'flareon','consumeHeldItem':true,"
                + "'requiredContext':'cobblemon:fire_stone','requirements':[{'variant':'held_item','itemCondition':'cobblemon:fire_stone'}]}";
        // With its id in the ready set the line is waiting and names the consumed held item.
        EvoLine waiting = describe(Set.of("eevee_flareon"), flareon).get(0);
        assertEquals(true, waiting.waiting);
        assertEquals("Fire Stone used", waiting.usedNote);
        // Only the itemCondition text ends in fire_stone'} and changes to an ice stone, so the
        // line is not ready while the context still comes from the Fire Stone requiredContext.
        EvoLine notReady = describe(Set.of(), flareon.replace("fire_stone'}", "ice_stone'}")).get(0);
        assertEquals(false, notReady.ready);
        assertEquals("Use a Fire Stone on it", notReady.context);
        // A waiting evolution shows the ready row and the used note instead of its requirements,
        // followed by the default data note.
        assertEquals(List.of("Evolutions", "→ Flareon", "   ✔ Ready: click Evolve on this screen", "   Fire Stone used", TooltipBuilder.DEFAULT_DATA_NOTE),
                TooltipService.plainText(TooltipBuilder.build(List.of(waiting), true)));
        // An area requirement is UNKNOWN, so the list counts as having unknown lines.
        assertEquals(true, TooltipService.hasUnknown(describe(Set.of(), "{'id':'x','variant':'level_up','result':'x','requirements':[{'variant':'area'}]}")));
    }
}
