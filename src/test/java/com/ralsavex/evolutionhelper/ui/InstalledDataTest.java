/*
 * Checks the evolution tooltip on a real summary screen after joining a server whose installed
 * data comes from a folder pack, a zip pack with species and species_additions files, and a broken
 * zip. The @BeforeAll method writes that data and a four-Pokémon party scenario, joins, then
 * routes System.out through a latch so the data read stays in progress until the order 1 test
 * releases it. Later tests reuse the shared eevee summary or open fresh ones by party slot, so the
 * method order matters: the last test turns the icon off, and the shared eevee summary loses it
 * too.
 */
package com.ralsavex.evolutionhelper.ui;

import static com.ralsavex.evolutionhelper.TestGame.hover;
import static com.ralsavex.evolutionhelper.TestGame.hoverUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ralsavex.evolutionhelper.TestGame;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Multiplayer: the tooltip from the installed data, on the real summary screen. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(30)
class InstalledDataTest {
    @TempDir
    static Path dir;
    /**
     * Starts at 1 and is counted down only in the order 1 test; until then each byte written to
     * the stream installed in join blocks on it.
     */
    static final CountDownLatch dataGate = new CountDownLatch(1);
    /**
     * The original stream, saved before join replaces System.out; the blocking stream forwards
     * each byte here, and the order 1 test puts it back.
     */
    static final PrintStream console = System.out;
    /**
     * Opened once the gate is in place; the order 1, 2 and 5 tests hover or draw it.
     */
    static Summary eevee;

    static final String NOTE = TooltipBuilder.DEFAULT_DATA_NOTE;

    /**
     * Builds one level_up evolution object; reqs becomes the body of the requirements array, so
     * several requirements are passed comma-joined, and evo("x", "y", "") gives an empty array.
     */
    private static String evo(String id, String result, String reqs) {
        return "{\"id\":\"" + id + "\",\"variant\":\"level_up\",\"result\":\"" + result + "\",\"requirements\":[" + reqs + "]}";
    }

    @BeforeAll
    static void join() throws Exception {
        String friendship = "{\"variant\":\"friendship\",\"amount\":160}";
        StringBuilder many = new StringBuilder();
        // Six evolutions c0 to c5 (target0 to target5), each with friendship 160, a level of 30 +
        // i and night, so c0 needs level 30.
        for (int i = 0; i < 6; i++) {
            many.append(i == 0 ? "" : ",").append(evo("c" + i, "target" + i, friendship + ",{\"variant\":\"level\",\"minLevel\":" + (30 + i)
                    + "},{\"variant\":\"time_range\",\"range\":\"night\"}"));
        }
        // Party slots 0 to 3 are eevee, meowth with form=alola, missingno and compacto, the
        // indices tooltipOf takes; eevee's ready entry is what gives the Jolteon row.
        Path scenario = TestGame.scenario(dir, "{\"window\":[427,240],\"party\":["
                + "{\"pokemon\":\"eevee level=20 friendship=200\",\"ready\":{\"eevee_jolteon\":\"jolteon\"}},"
                + "{\"pokemon\":\"meowth form=alola friendship=170\"},{\"pokemon\":\"missingno\"},{\"pokemon\":\"compacto\"}]}", Map.of(
                "datapacks/a-folder/data/cobblemon/species/eevee.json", "{\"evolutions\":[" + evo("eevee_espeon", "espeon", friendship
                        + ",{\"variant\":\"time_range\",\"range\":\"day\"}") + "]}",
                "datapacks/a-folder/data/cobblemon/species/compacto.json", "{\"evolutions\":[" + many + "]}"));
        // The zip holds meowth's species, a level 28 Persian plus an Alola form with its own
        // friendship evolution, and a species_additions file in another namespace that adds
        // Sylveon to eevee.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("datapacks/b-pack.zip")))) {
            zip.putNextEntry(new ZipEntry("data/cobblemon/species/meowth.json"));
            zip.write(("{\"evolutions\":[" + evo("meowth_persian", "persian", "{\"variant\":\"level\",\"minLevel\":28}")
                    + "],\"forms\":[{\"name\":\"Alola\",\"evolutions\":[" + evo("meowth_alola", "persian form=alola", friendship) + "]}]}").getBytes());
            zip.putNextEntry(new ZipEntry("data/extra/species_additions/eevee.json"));
            zip.write(("{\"target\":\"eevee\",\"evolutions\":[" + evo("eevee_sylveon", "sylveon", friendship) + "]}").getBytes());
        }
        Pokemon selected = Main.join(dir.resolve(scenario));
        // A broken pack: the read skips it, but its warning is held up until the test lets it
        // through, so the data stays loading until then.
        Files.writeString(dir.resolve("datapacks/z-broken.zip"), "not a zip");
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                try {
                    dataGate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                console.write(b);
            }
        }, true));
        eevee = Main.openSummary(selected);
    }


    /**
     * Waits past the loading line, so it is only called after the order 1 test has released the
     * gate.
     */
    private static List<String> tooltipOf(int partySlot) throws Exception {
        Summary s = Main.openSummary(CobblemonClient.INSTANCE.getStorage().getParty().get(partySlot));
        return hoverUntil(s, l -> !l.isEmpty() && !l.get(0).equals(TooltipBuilder.LOADING));
    }

    @Test
    @Order(1)
    void readingMessageUntilTheDataIsReadThenRowsFromFolderAndZipPacks() throws Exception {
        // The gate is still shut, so the read is held and the loading line is all there is.
        assertEquals(List.of(TooltipBuilder.LOADING), hover(eevee));
        dataGate.countDown();
        System.setOut(console);
        List<String> lines = hoverUntil(eevee, l -> l.size() > 1);
        // Rows follow the species file (Espeon, folder pack), then species_additions (Sylveon,
        // zip), then the server's ready evolution (Jolteon), with the note last.
        assertEquals(List.of("Evolutions",
                "→ Espeon", "   ✔ Friendship 160 — now 200", "   ✔ Time of day: Day — now Noon", "   ✔ Ready to evolve",
                "→ Sylveon", "   ✔ Friendship 160 — now 200", "   ✔ Ready to evolve",
                "→ Jolteon", "   ✔ Ready: click Evolve on this screen", "   Added by this server", NOTE), lines);
        // Slot 1 has form=alola, so only the Alola form's evolution shows and the base level 28
        // Persian does not.
        assertEquals(List.of("Evolutions", "→ Persian (Alola)", "   ✔ Friendship 160 — now 170", "   ✔ Ready to evolve", NOTE),
                tooltipOf(1));
    }

    @Test
    @Order(2)
    void iconAbovePanelElseBelowElseInsideTopRightCorner() {
        // With the scenario's window the icon sits at 54, 26, 11 by 11.
        assertArrayEquals(new int[]{54, 26, 11, 11}, Main.iconRect(Main.frame(eevee, 0, 0)));
        Summary s = Main.openSummary(CobblemonClient.INSTANCE.getStorage().getParty().get(0));
        // At 190 the icon moves below the panel to y 177; at 170 it goes inside the top-right
        // corner at x 364 (48 + 331 − 15), y 7.
        s.field_22790 = 190;
        assertArrayEquals(new int[]{54, 177, 11, 11}, Main.iconRect(Main.frame(s, 0, 0)));
        s.field_22790 = 170;
        assertArrayEquals(new int[]{48 + 331 - 15, 7, 11, 11}, Main.iconRect(Main.frame(s, 0, 0)));
        // Hovering 0, 0 misses the icon, so no tooltip text is drawn.
        assertEquals(List.of(), Main.frame(s, 0, 0).texts);
    }

    @Test
    @Order(3)
    void speciesTheDataLacksSaysSo() throws Exception {
        // No pack has a species file for missingno, so only the no-data line and the note show.
        assertEquals(List.of(TooltipBuilder.NO_DATA, NOTE), tooltipOf(2));
    }

    @Test
    @Order(3)
    void manyLinesWithSeveralEvolutionsTurnCompact() throws Exception {
        List<String> lines = tooltipOf(3);
        // Six one-line rows plus the note, no header: target0's row shows ✘ Level 30 and counts
        // its other two requirements as +2 more.
        assertEquals(7, lines.size());
        assertEquals("→ Target0 — ✘ Level 30, +2 more", lines.get(0));
        assertEquals(NOTE, lines.get(6));
    }

    @Test
    @Order(3)
    void narrowScreensWrapAndShortOnesCutWithACount() throws Exception {
        Summary s = Main.openSummary(CobblemonClient.INSTANCE.getStorage().getParty().get(0));
        s.field_22789 = 180;
        s.field_22790 = 110;
        List<String> lines = hoverUntil(s, l -> l.size() > 1);
        assertEquals(9, lines.size());
        // The last assertion allows 26 characters a line (26 × 6 = 156 = 180 − 24), so "   ✔
        // Friendship 160 — now 200", 29 characters, splits in two with the tail indented six
        // spaces.
        assertEquals(List.of("   ✔ Friendship 160", "      — now 200"), lines.subList(2, 4));
        // Nine lines fit at this field_22790: eight shown, and the last counts the 12 left out.
        assertEquals("... and 12 more", lines.get(8));
        for (String l : lines) assertTrue(l.length() * 6 <= 180 - 24, l);
    }

    @Test
    @Order(4)
    void aTooltipThatFailsToBuildSaysSo() throws Exception {
        Summary broken = Main.openSummary(new Pokemon(UUID.randomUUID(), true));
        assertEquals(List.of(TooltipBuilder.UNREADABLE), hover(broken));
    }

    @Test
    @Order(5)
    void afterDrawHookRunsOncePerFrameAndThreeFailingFramesTurnTheIconOff() {
        int[] hooked = {0};
        int drawn = SummaryOverlay.iconFramesDrawn;
        // The hook draws a second frame from inside the first; one call shows the nested frame
        // does not run the hook again, and iconFramesDrawn rising by 2 shows both frames drew the
        // icon.
        SummaryOverlay.afterDrawTestHook = () -> {
            hooked[0]++;
            Main.frame(eevee, 0, 0);
        };
        Main.frame(eevee, 0, 0);
        // Cleared before the asserts so a failing assert does not leave it installed.
        SummaryOverlay.afterDrawTestHook = null;
        assertEquals(1, hooked[0]);
        assertEquals(drawn + 2, SummaryOverlay.iconFramesDrawn);

        // Hovering a Pokémon without a uuid fails each frame.
        Summary noUuid = Main.openSummary(new Pokemon(null, true));
        int tooltips = SummaryOverlay.tooltipFramesRendered;
        // (59, 31) lies inside the icon at 54, 26, 11 by 11, so each frame tries the tooltip and
        // fails, and none counts as rendered.
        for (int i = 0; i < 3; i++) Main.frame(noUuid, 59, 31);
        assertEquals(tooltips, SummaryOverlay.tooltipFramesRendered);
        // The off state reaches the eevee summary as well, which is why this runs last.
        assertNull(Main.iconRect(Main.frame(eevee, 0, 0)));
        assertEquals(List.of(), hover(eevee));
    }
}
