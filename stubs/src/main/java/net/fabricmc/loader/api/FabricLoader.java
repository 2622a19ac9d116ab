// Stand-in for Fabric Loader: knows the mods whose fabric.mod.json is on the class path or in the game
// directory's mods/ folder (a folder or a .jar each), and creates their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static volatile FabricLoader instance;

    private final Path gameDir;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader(Path gameDir) throws IOException {
        this.gameDir = gameDir;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> found = cl.getResources("fabric.mod.json");
        while (found.hasMoreElements()) {
            URL url = found.nextElement();
            String s = url.toString();
            add(s.startsWith("jar:")
                    ? jarRoot(Path.of(java.net.URI.create(s.substring(4, s.indexOf("!/")))))
                    : Path.of(java.net.URI.create(s)).getParent());
        }
        Path modsDir = gameDir.resolve("mods");
        if (Files.isDirectory(modsDir)) {
            try (Stream<Path> list = Files.list(modsDir)) {
                for (Path p : list.sorted().toList()) {
                    if (Files.isDirectory(p)) add(p);
                    else if (p.toString().endsWith(".jar")) add(jarRoot(p));
                }
            }
        }
    }

    private static Path jarRoot(Path jar) throws IOException {
        return FileSystems.newFileSystem(jar).getPath("/");
    }

    private void add(Path root) throws IOException {
        Path json = root.resolve("fabric.mod.json");
        if (!Files.isRegularFile(json)) return;
        JsonObject o = JsonParser.parseString(Files.readString(json)).getAsJsonObject();
        ModMetadata meta = new ModMetadata(o);
        // A second mod with the same id is silently dropped, whereas Fabric Loader refuses to
        // start on duplicate ids.
        mods.putIfAbsent(meta.getId(), new ModContainer(meta, root));
    }

    /** Starts the loader for a game directory (the launcher does this once). */
    public static synchronized FabricLoader launch(Path gameDir) {
        try {
            instance = new FabricLoader(gameDir.toAbsolutePath().normalize());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return instance;
    }

    public static FabricLoader getInstance() {
        if (instance == null) throw new IllegalStateException("Fabric Loader has not been launched");
        return instance;
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Collection<ModContainer> getAllMods() {
        // Holds only mods found through a fabric.mod.json, without the built-in entries Fabric
        // Loader adds for the game, Java and the loader itself.
        return mods.values();
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    public Path getGameDir() {
        return gameDir;
    }

    /** A new instance of every class the mods list under this entrypoint key, in mod order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        // Creates fresh instances on every call, whereas Fabric Loader builds each entrypoint once
        // and returns the same objects.
        List<T> out = new ArrayList<>();
        for (ModContainer mod : mods.values()) {
            for (String name : mod.getMetadata().entrypoints(key)) {
                try {
                    out.add(type.cast(Class.forName(name, true, Thread.currentThread().getContextClassLoader())
                            .getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name, e);
                }
            }
        }
        return out;
    }
}
