/*
 * Joins a test game whose scenario has one Eevee in the party, captures what is printed to
 * standard output during the join, and checks for the two startup log lines. It then fires the
 * after-init screen event on a class_442 screen and draws a frame at 59,31 to check that nothing
 * is filled.
 */
package com.ralsavex.evolutionhelper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void entrypointsLogCobblemonAndTheTitleScreen(@TempDir Path dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // The redirect must be in place before Main.join so that startup lines land in the buffer;
        // the finally block puts the old stream back even if joining throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Main.join(TestGame.scenario(dir, "{\"party\": [{\"pokemon\": \"eevee\"}]}", Map.of()));
        } finally {
            System.setOut(old);
        }
        String log = out.toString(StandardCharsets.UTF_8);
        // The whole log is the failure message, so a mismatch shows what was actually printed.
        assertTrue(log.contains("evolutionhelper loaded, Cobblemon 1.6.1+1.21.1 found"), log);
        assertTrue(log.contains("evolutionhelper title screen reached"), log);

        // The title screen gets no icon.
        class_442 title = new class_442();
        ScreenEvents.AFTER_INIT.invoker().afterInit(class_310.method_1551(), title, 427, 240);
        assertTrue(Main.frame(title, 59, 31).fills.isEmpty());
    }
}
