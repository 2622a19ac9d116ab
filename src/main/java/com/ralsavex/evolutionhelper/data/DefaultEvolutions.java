package com.ralsavex.evolutionhelper.data;

import com.ralsavex.evolutionhelper.Constants;
import com.ralsavex.evolutionhelper.platform.Services;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Process-wide holder for the standard-evolution table.
 *
 * <p>The table is read from the {@code data/} folders of the mod roots and of the game directory's
 * {@code datapacks} (folders and zip files).</p>
 *
 * <p>The scan runs on a background daemon thread because it opens zip filesystems and reads many
 * files. Until it finishes, and always if it fails, {@link #all()} returns null.</p>
 */
public final class DefaultEvolutions {

    private DefaultEvolutions() {}

    /**
     * Both fields are volatile so that readers on other threads see the table once the background
     * thread publishes it.
     */
    private static volatile Map<String, DefaultDataLoader.SpeciesEvos> data;
    private static volatile DefaultDataLoader.Stats stats;
    private static volatile boolean started;
    private static volatile String error;

    public static boolean isReady() { return data != null; }

    /** Non-null if the scan failed. */
    public static String error() { return error; }

    /** Load diagnostics; null until ready. */
    public static DefaultDataLoader.Stats stats() { return stats; }

    /** Per-species evolutions (species-level plus every form's), or {@code null} until the scan completes. */
    public static Map<String, DefaultDataLoader.SpeciesEvos> all() { return data; }

    /** Kicks off the one-time background scan; harmless to call repeatedly. */
    public static synchronized void ensureLoading() {
        // started is never reset, so a failed scan is not retried by this method.
        if (started) return;
        started = true;
        Thread t = new Thread(DefaultEvolutions::loadNow, "EvolutionHelper-default-data");
        t.setDaemon(true);
        t.start();
    }

    /** Blocking scan. */
    public static void loadNow() {
        long start = System.nanoTime();
        List<FileSystem> openedZips = new ArrayList<>();
        try {
            List<Path> roots = new ArrayList<>(Services.PLATFORM.getModRootPaths());
            // Mod roots come first, so datapack files override mod files with the same namespace
            // and path.
            roots.addAll(dataPackRoots(Services.PLATFORM.getGameDirectory(), openedZips));

            DefaultDataLoader.Stats st = new DefaultDataLoader.Stats();
            Map<String, DefaultDataLoader.SpeciesEvos> loaded = DefaultDataLoader.load(roots, st);
            // stats is written before data, so once isReady() is true, stats() is non-null.
            stats = st;
            data = loaded;
            Constants.LOG.info("Evolution Helper read standard evolution data for {} species from {} mod/pack roots "
                    + "({} species files, {} additions applied, {} bad files) in {} ms",
                    loaded.size(), st.rootsScanned, st.speciesFiles, st.additionsApplied, st.badFiles,
                    (System.nanoTime() - start) / 1_000_000L);
        } catch (Throwable t) {
            error = t.toString();
            Constants.LOG.warn("Evolution Helper could not read the standard evolution data", t);
        } finally {
            // The table holds only parsed in-memory JSON, so closing the zips does not affect it.
            for (FileSystem fs : openedZips) {
                try { fs.close(); } catch (IOException | RuntimeException ignored) {}
            }
        }
    }

    /** Folders and .zip files in the datapacks directory, in sorted order; opened zips are added to openedZips. */
    private static List<Path> dataPackRoots(Path gameDir, List<FileSystem> openedZips) {
        List<Path> out = new ArrayList<>();
        Path packs = gameDir.resolve("datapacks");
        if (!Files.isDirectory(packs)) return out;
        List<Path> entries = new ArrayList<>();
        // If the directory cannot be listed, no datapack roots are used and nothing is logged.
        try (Stream<Path> s = Files.list(packs)) { s.forEach(entries::add); } catch (IOException e) { return out; }
        Collections.sort(entries);
        for (Path p : entries) {
            if (Files.isDirectory(p)) {
                out.add(p);
            } else if (p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                try {
                    FileSystem fs = FileSystems.newFileSystem(p);
                    openedZips.add(fs);
                    // The zip's root stands in for a pack folder, so its data/ folder resolves the
                    // same way.
                    out.add(fs.getPath("/"));
                } catch (IOException e) {
                    // An unreadable zip is skipped and the remaining packs are still read.
                    Constants.LOG.warn("Evolution Helper could not open data pack {}: {}", p, e.toString());
                }
            }
        }
        return out;
    }

    /** Whether the scanned data covers this species at all. */
    public static boolean knowsSpecies(String speciesId) {
        Map<String, DefaultDataLoader.SpeciesEvos> d = data;
        return d != null && d.containsKey(DefaultDataLoader.withNamespace(speciesId));
    }

    /**
     * The standard evolutions for one Pokemon form. Returns an empty list when the scanned data has
     * nothing for it or the scan has not completed.
     *
     * @param standardForm true when the Pokemon has the species default form; then the species-level
     *                     rows apply, otherwise the rows of the named form.
     */
    public static List<EvoDef> forPokemon(String speciesId, String formName, boolean standardForm) {
        Map<String, DefaultDataLoader.SpeciesEvos> d = data;
        // The lists returned are the table's own lists or an immutable empty list; callers must
        // not modify them.
        if (d == null) return Collections.emptyList();
        DefaultDataLoader.SpeciesEvos s = d.get(DefaultDataLoader.withNamespace(speciesId));
        if (s == null) return Collections.emptyList();
        if (standardForm) return s.species;
        // The lookup is lower-cased to match the keys built in addForm.
        List<EvoDef> f = s.forms.get(formName == null ? "" : formName.toLowerCase(Locale.ROOT));
        return f == null ? Collections.emptyList() : f;
    }

}
