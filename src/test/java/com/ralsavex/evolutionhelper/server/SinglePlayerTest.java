/*
 * Starts a single-player scenario in which the Eevee has a datapack evolution to Kingambit, then
 * checks what the integrated server adds: its verdicts and progress in the summary tooltip, the
 * conversion of live Cobblemon requirements into the data shape, the fallback for parts that
 * cannot be read, and the spacing of snapshot requests. The tests share the static summary, client
 * Pokémon and server party, and run by Order so that clearing the server party comes last. Each
 * test is limited to 30 seconds, which bounds the polling loops.
 */
package com.ralsavex.evolutionhelper.server;

import static com.ralsavex.evolutionhelper.TestGame.hover;
import static com.ralsavex.evolutionhelper.TestGame.hoverUntil;
import static com.ralsavex.evolutionhelper.TestGame.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ralsavex.evolutionhelper.TestGame;
import com.ralsavex.evolutionhelper.data.EvoDef;
import com.ralsavex.evolutionhelper.data.LiveConverter;
import com.ralsavex.evolutionhelper.data.ReqDef;
import com.ralsavex.evolutionhelper.ui.SummaryOverlay;
import com.ralsavex.evolutionhelper.ui.TooltipService;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Single player: the integrated server's own evolutions, verdicts and progress. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(30)
class SinglePlayerTest {
    static Summary summary;
    static Pokemon client;
    /**
     * The server's party store, taken as the first entry of Cobblemon's storage; the Order 3 test
     * clears it.
     */
    static PlayerPartyStore serverParty;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // The two bisharp entries differ only in case, and the server later reports 2 rather than
        // 3, so they are not added together.
        summary = Main.start(TestGame.scenario(dir, """
                {"singlePlayer": true, "moves": {"tackle": "normal"},
                 "party": [{"pokemon": "eevee level=20 blocks_traveled=150",
                            "progress": [{"variant": "defeat", "target": "bisharp", "amount": 2},
                                         {"variant": "defeat", "target": "BISHARP", "amount": 1},
                                         {"variant": "defeat", "target": "pawniard", "amount": 9}]}]}""",
                Map.of("datapacks/p/data/cobblemon/species/eevee.json", """
                        {"evolutions": [{"id": "eevee_x", "variant": "level_up", "result": "kingambit", "requirements": [
                            {"variant": "level", "minLevel": 10}, {"variant": "defeat", "target": "bisharp", "amount": 5},
                            {"variant": "blocks_traveled", "amount": 100}]}]}""")));
        // The Pokémon selected on the summary screen, as the client sees it.
        client = SummaryOverlay.selected(summary);
        serverParty = Cobblemon.INSTANCE.getStorage().values().iterator().next();
    }

    @Test
    @Order(1)
    void clientRowsWhileTheServerIsAskedThenTheServersVerdictsAndProgress() throws Exception {
        List<String> rows = List.of("Evolutions", "→ Kingambit", "   ✔ Level 10 — now 20", "   ✔ Travel 100 blocks with it — now 150",
                "   ? Defeat 5 × Bisharp — Progress not shown");
        // The first hover shows the client's own verdicts; the client cannot count defeats, so
        // that row is "?" with "Progress not shown".
        assertEquals(rows, hover(summary));
        // Polls until the server's answer turns the "?" row into a failed verdict with its count.
        List<String> server = hoverUntil(summary, l -> l.contains("   ✘ Defeat 5 × Bisharp — now 2 of 5"));
        assertEquals(List.of("Evolutions", "→ Kingambit", "   ✔ Level 10 — now 20", "   ✔ Travel 100 blocks with it — now 150",
                "   ✘ Defeat 5 × Bisharp — now 2 of 5"), server);
    }

    private static Requirement live(String requirement) {
        return PokemonSpecies.INSTANCE.getGson().fromJson(json(requirement), Requirement.class);
    }

    @Test
    @Order(2)
    void everyRequirementKindConvertsToTheDataShape() {
        String[] kinds = {"{'variant':'level','minLevel':16}", "{'variant':'level','minLevel':5,'maxLevel':10}",
                "{'variant':'friendship','amount':160}", "{'variant':'held_item','itemCondition':{'items':['cobblemon:fire_stone']}}",
                "{'variant':'owner_held_item','itemCondition':{'items':['minecraft:stick','minecraft:bone']}}",
                "{'variant':'has_move','move':'tackle'}", "{'variant':'has_move_type','type':'fairy'}",
                "{'variant':'party_member','target':'pikachu shiny=true','contains':false}", "{'variant':'properties','target':'eevee shiny=true'}",
                "{'variant':'property_range','feature':'coin_count','range':'1-5'}", "{'variant':'stat_compare','highStat':'attack','lowStat':'defence'}",
                "{'variant':'stat_equal','statOne':'attack','statTwo':'speed'}", "{'variant':'attack_defence_ratio','ratio':'EQUAL'}",
                "{'variant':'time_range','range':'dusk'}", "{'variant':'time_range','range':'0-1000,13000-14000'}",
                "{'variant':'weather','isRaining':true}", "{'variant':'moon_phase','moonPhase':'NEW_MOON'}",
                "{'variant':'world','identifier':'minecraft:the_nether'}",
                "{'variant':'biome','biomeCondition':'#minecraft:is_forest','biomeAnticondition':'minecraft:plains'}",
                "{'variant':'structure','structureAnticondition':'minecraft:village'}",
                "{'variant':'area','minX':0,'minY':-64,'minZ':0,'maxX':10,'maxY':320,'maxZ':10.5}",
                "{'variant':'advancement','requiredAdvancement':'minecraft:story/mine_stone'}",
                "{'variant':'any','possibilities':[{'variant':'level','minLevel':3},{'variant':'friendship','amount':9}]}",
                "{'variant':'blocks_traveled','amount':5}", "{'variant':'battle_critical_hits','amount':3}",
                "{'variant':'damage_taken','amount':49}", "{'variant':'recoil','amount':294}",
                "{'variant':'defeat','target':'bisharp','amount':3}", "{'variant':'use_move','move':'tackle','amount':20}",
                "{'variant':'negate','inner':{'variant':'biome','biomeCondition':'#c:x'}}"};
        // Each kind must convert back to exactly the JSON it was built from, including the
        // fractional maxZ of the area.
        for (String k : kinds) assertEquals(json(k), LiveConverter.requirement(live(k)).json, k);
        // A single tag string comes back as an items list, and chance converts without its value.
        assertEquals(json("{'variant':'held_item','itemCondition':{'items':['#c:evolution_stones']}}"),
                LiveConverter.requirement(live("{'variant':'held_item','itemCondition':'#c:evolution_stones'}")).json);
        assertEquals(json("{'variant':'chance'}"), LiveConverter.requirement(live("{'variant':'chance','chance':0.5}")).json);
    }

    @Test
    @Order(2)
    void whatCannotBeReadBecomesUnreadable() {
        // has_move with no move cannot be converted and is marked unreadable instead of throwing.
        assertEquals("unreadable", LiveConverter.requirement(live("{'variant':'has_move'}")).variant);
        // A lambda Requirement of no known kind is named by its class, under the prefix class:.
        assertTrue(LiveConverter.requirement(pokemon -> true).variant.startsWith("class:"));
        // Every getter that throws is replaced: the id becomes unreadable#2 from the index, the
        // kind becomes unreadable, the result becomes empty, and the requirements become one
        // unreadable entry.
        Evolution broken = new Evolution() {
            public String getId() { throw new IllegalStateException(); }
            public PokemonProperties getResult() { throw new IllegalStateException(); }
            public List<Requirement> getRequirements() { throw new IllegalStateException(); }
            public boolean getConsumeHeldItem() { return false; }
        };
        EvoDef d = LiveConverter.evolution(broken, 2);
        assertEquals(List.of("unreadable#2", "unreadable", "", "unreadable"), List.of(d.id, d.kind, d.result, d.requirements.get(0).variant));
    }

    private static ReqDef judged(String requirement) {
        Requirement r = live(requirement);
        ReqDef def = LiveConverter.requirement(r);
        // Presetting true shows whether ServerEval.attach, which judges against the server's first
        // party Pokémon, overwrote or cleared the verdict.
        def.serverMet = true;
        ServerEval.attach(def, r, serverParty.get(0));
        return def;
    }

    @Test
    @Order(2)
    void theServerJudgesAndCountsProgress() {
        ReqDef defeat = judged("{'variant':'defeat','target':'Bisharp','amount':5}");
        // The capitalised target still finds the stored count of 2 of 5, and the verdict is false.
        assertEquals(List.of(false, "now 2 of 5"), List.of(defeat.serverMet, defeat.serverProgress));
        ReqDef done = judged("{'variant':'defeat','target':'bisharp','amount':2}");
        // A met line drops the goal and shows only the count.
        assertEquals(List.of(true, "now 2"), List.of(done.serverMet, done.serverProgress));
        assertEquals("now 150", judged("{'variant':'blocks_traveled','amount':100}").serverProgress);
        // A move that was never used counts from 0.
        assertEquals("now 0 of 20", judged("{'variant':'use_move','move':'tackle','amount':20}").serverProgress);
        ReqDef chance = judged("{'variant':'chance','chance':0.5}");
        // The server judges chance as met but gives no progress.
        assertEquals(List.of(true), List.of(chance.serverMet));
        assertNull(chance.serverProgress);
        // held_item with no condition leaves both the verdict and the progress null.
        ReqDef failing = judged("{'variant':'held_item'}");
        assertNull(failing.serverMet);
        assertNull(failing.serverProgress);
    }

    @Test
    @Order(3)
    void repeatedAsksWaitFourHundredMillisAndAMissingPokemonIsNoAnswer() throws Exception {
        ServerSnapshot.requestNow(client);
        // Waits up to 50 × 20 ms for the first snapshot, then pauses so that it settles.
        for (int i = 0; i < 50 && ServerSnapshot.latestFor(client.getUuid()) == null; i++) Thread.sleep(20);
        Thread.sleep(100);
        assertNotNull(ServerSnapshot.latestFor(client.getUuid()).defs);
        // After the party is cleared, a request within 400 ms of the last is held back, so the old
        // snapshot and its defs remain.
        long asked = System.currentTimeMillis();
        serverParty.clear();
        ServerSnapshot.request(client);
        Thread.sleep(100);
        assertTrue(System.currentTimeMillis() - asked < 400);
        assertNotNull(ServerSnapshot.latestFor(client.getUuid()).defs);
        Thread.sleep(350);
        // Past the 400 ms window the request goes through, and with an empty party the snapshot's
        // defs become null.
        ServerSnapshot.request(client);
        for (int i = 0; i < 50 && ServerSnapshot.latestFor(client.getUuid()).defs != null; i++) Thread.sleep(20);
        assertNull(ServerSnapshot.latestFor(client.getUuid()).defs);
        // With no defs from the server, the tooltip reports that it is still waiting on the
        // integrated server.
        assertEquals(TooltipService.Source.INTEGRATED_SERVER_PENDING, TooltipService.build(client).source);
    }
}
