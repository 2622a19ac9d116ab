package com.ralsavex.evolutionhelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

/** Test helper: a game directory with a scenario and data files, and frames drawn with the mouse on the icon. */
public final class TestGame {
    private TestGame() {}

    /** Writes the scenario and the files (path relative to the game directory to content); returns the scenario file. */
    public static Path scenario(Path dir, String scenario, Map<String, String> files) throws IOException {
        for (Map.Entry<String, String> f : files.entrySet()) {
            Path p = dir.resolve(f.getKey());
            Files.createDirectories(p.getParent());
            Files.writeString(p, f.getValue());
        }
        return Files.writeString(dir.resolve("scenario.json"), scenario);
    }

    /** JSON written with single quotes, for readable test data. */
    public static JsonElement json(String singleQuoted) {
        return JsonParser.parseString(singleQuoted.replace('\'', '"'));
    }

    /** The tooltip lines of one frame drawn with the mouse on the icon (empty without an icon). */
    public static List<String> hover(class_437 screen) {
        int[] icon = Main.iconRect(Main.frame(screen, 0, 0));
        if (icon == null) return List.of();
        class_332 g = Main.frame(screen, icon[0] + icon[2] / 2, icon[1] + icon[3] / 2);
        return g.texts;
    }

    /** Hovers frame after frame, 100 ms apart, until the lines fit; fails after five seconds. */
    public static List<String> hoverUntil(class_437 screen, Predicate<List<String>> done) throws InterruptedException {
        List<String> lines = hover(screen);
        for (int i = 0; i < 50 && !done.test(lines); i++) {
            Thread.sleep(100);
            lines = hover(screen);
        }
        if (!done.test(lines)) throw new AssertionError("Tooltip never got there: " + lines);
        return lines;
    }
}
