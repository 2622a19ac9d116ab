package com.ralsavex.evolutionhelper.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsavex.evolutionhelper.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Builds the standard-evolution table from the {@code data/} folders of the given roots:
 * every {@code species/} file plus every {@code species_additions/} file, keyed by namespaced species id.
 *
 * <ul>
 *   <li>Namespaces and files are scanned in sorted path order; a trailing {@code /} is trimmed.</li>
 *   <li>Additions are matched to species by their {@code target}; additions whose target is unknown
 *       are counted and skipped.</li>
 *   <li>The {@code pixelmon} namespace is not read.</li>
 * </ul>
 */
public final class DefaultDataLoader {

    private DefaultDataLoader() {}

    /** One species' standard evolutions: species-level branches plus form branches. */
    public static final class SpeciesEvos {
        public final List<EvoDef> species = new ArrayList<>();
        public final Map<String, List<EvoDef>> forms = new LinkedHashMap<>(); // form name (lowercase) to evolutions
    }

    /** Load diagnostics. */
    public static final class Stats {
        public int rootsScanned;
        public int speciesFiles;
        public int additionFiles;
        public int additionsApplied;
        public int additionsUnmatched;
        public int badFiles;
    }

    /**
     * Roots are read in list order and a later root replaces files with the same namespace and
     * path. Stats is updated in place. The result is sorted by species id, and no roots gives an
     * empty map.
     */
    public static Map<String, SpeciesEvos> load(List<Path> roots, Stats stats) {
        Map<String, JsonObject> speciesFiles = new LinkedHashMap<>();
        Map<String, JsonObject> additionFiles = new LinkedHashMap<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            // Roots without a data folder are not counted in rootsScanned.
            if (!Files.isDirectory(data)) continue;
            stats.rootsScanned++;
            // Later roots replace files with the same namespace and path.
            scan(data, "species", speciesFiles, stats);
            scan(data, "species_additions", additionFiles, stats);
        }
        // These count distinct keys after replacement, not files read.
        stats.speciesFiles = speciesFiles.size();
        stats.additionFiles = additionFiles.size();

        // Resolve every species file to its id: namespace plus the file name without ".json".
        Map<String, JsonObject> bySpeciesId = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> e : speciesFiles.entrySet()) {
            // Keys are namespace/rel/path; only the last segment and the first one matter.
            String key = e.getKey();
            // scan always builds keys as nsName + "/" + rel, so a slash is always present.
            int slash = key.indexOf('/');
            String namespace = key.substring(0, slash);
            if (namespace.equals("pixelmon")) continue;
            // Subfolders are ignored for the id, so "cobblemon/gen1/bulbasaur.json" becomes
            // "cobblemon:bulbasaur". Same-named files in different subfolders collide, and the
            // later one in iteration order wins.
            String file = key.substring(key.lastIndexOf('/') + 1);
            String name = file.endsWith(".json") ? file.substring(0, file.length() - 5) : file;
            bySpeciesId.put(namespace + ":" + name, e.getValue());
        }

        Map<String, SpeciesEvos> out = new TreeMap<>();
        for (Map.Entry<String, JsonObject> e : bySpeciesId.entrySet()) {
            SpeciesEvos s = new SpeciesEvos();
            s.species.addAll(readEvolutions(e.getValue().get("evolutions")));
            JsonElement forms = e.getValue().get("forms");
            if (forms != null && forms.isJsonArray()) {
                for (JsonElement f : forms.getAsJsonArray()) addForm(s, f);
            }
            out.put(e.getKey(), s);
        }

        // Additions: appended onto an existing species by id; unknown targets are counted and skipped.
        TreeMap<String, JsonObject> sortedAdditions = new TreeMap<>(additionFiles);
        for (Map.Entry<String, JsonObject> e : sortedAdditions.entrySet()) {
            JsonObject a = e.getValue();
            String target = Json.str(a, "target");
            // An addition with no target counts as a bad file rather than an unmatched one.
            if (target == null) { stats.badFiles++; continue; }
            // Matched by full id only; there is no name-only fallback.
            SpeciesEvos s = out.get(withNamespace(target));
            if (s == null) {
                stats.additionsUnmatched++;
                continue;
            }
            s.species.addAll(readEvolutions(a.get("evolutions")));
            JsonElement forms = a.get("forms");
            if (forms != null && forms.isJsonArray()) {
                for (JsonElement f : forms.getAsJsonArray()) addForm(s, f);
            }
            stats.additionsApplied++;
        }
        // Drop duplicate rows by kind and id.
        for (SpeciesEvos s : out.values()) {
            dedupe(s.species);
            for (List<EvoDef> forms : s.forms.values()) dedupe(forms);
        }
        return out;
    }

    /** Drops rows identical by id and kind; the first occurrence keeps its position. */
    private static void dedupe(List<EvoDef> list) {
        Map<String, EvoDef> seen = new LinkedHashMap<>();
        // The key looks like "level_up:bulbasaur_evo", and the first row wins even if its other
        // fields differ.
        for (EvoDef d : list) seen.putIfAbsent(d.kind + ':' + d.id.toLowerCase(Locale.ROOT), d);
        // The list is rebuilt only when something was dropped.
        if (seen.size() != list.size()) { list.clear(); list.addAll(seen.values()); }
    }

    private static void addForm(SpeciesEvos s, JsonElement f) {
        if (!f.isJsonObject()) return;
        String name = Json.str(f.getAsJsonObject(), "name");
        if (name == null) return;
        // Form names are stored lower-cased, so the same form named in several files merges into
        // one list.
        List<EvoDef> list = s.forms.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new ArrayList<>());
        list.addAll(readEvolutions(f.getAsJsonObject().get("evolutions")));
    }

    private static List<EvoDef> readEvolutions(JsonElement array) {
        List<EvoDef> out = new ArrayList<>();
        if (array == null || !array.isJsonArray()) return out;
        // i counts every array entry, including skipped non-objects.
        int i = 0;
        for (JsonElement e : array.getAsJsonArray()) {
            if (e.isJsonObject()) out.add(EvoDef.fromJson(e.getAsJsonObject(), i));
            i++;
        }
        return out;
    }

    /**
     * Lower-cases the id and adds the cobblemon namespace when none is given, so "Bulbasaur"
     * becomes "cobblemon:bulbasaur".
     */
    public static String withNamespace(String id) {
        String s = id.toLowerCase(Locale.ROOT);
        return s.contains(":") ? s : "cobblemon:" + s;
    }

    private static void scan(Path dataDir, String folder, Map<String, JsonObject> into, Stats stats) {
        List<Path> namespaces = new ArrayList<>();
        try (Stream<Path> s = Files.list(dataDir)) {
            s.filter(Files::isDirectory).forEach(namespaces::add);
        } catch (IOException e) { stats.badFiles++; return; }
        // Sorting makes the order independent of what Files.list returns.
        Collections.sort(namespaces); // deterministic last-write-wins

        for (Path ns : namespaces) {
            Path dir = ns.resolve(folder);
            if (!Files.isDirectory(dir)) continue;
            // Trim the namespace name as well as file paths.
            String nsName = trimSlash(ns.getFileName().toString());

            List<Path> files = new ArrayList<>();
            try (Stream<Path> w = Files.walk(dir)) {
                w.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().endsWith(".json"))
                        .forEach(files::add);
            } catch (IOException e) { stats.badFiles++; continue; }
            Collections.sort(files);

            for (Path file : files) {
                // Backslashes are normalised so keys match across platforms.
                String rel = trimSlash(dir.relativize(file).toString().replace('\\', '/'));
                // Key is namespace + "/" + relative path.
                try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonElement parsed = JsonParser.parseReader(reader);
                    // Valid JSON that is not an object is skipped without being counted.
                    if (parsed.isJsonObject()) into.put(nsName + "/" + rel, parsed.getAsJsonObject());
                } catch (Exception e) {
                    stats.badFiles++;
                    Constants.LOG.warn("Evolution Helper could not read {}: {}", file, e.toString());
                }
            }
        }
    }

    /** Drops a single trailing slash. */
    private static String trimSlash(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
