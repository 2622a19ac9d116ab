package com.ralsavex.evolutionhelper.platform.services;

import java.nio.file.Path;
import java.util.List;

/**
 * Questions the common code puts to the running mod loader: its name, its mods, its folders.
 */
public interface IPlatformHelper {
    String getPlatformName();

    boolean isModLoaded(String modId);

    /** The version a mod is installed at. */
    String getModVersion(String modId);

    boolean isDevelopmentEnvironment();

    /**
     * Folders that are the root of this mod's own files.
     */
    List<Path> getModRootPaths();

    /**
     * The loader's game directory.
     */
    Path getGameDirectory();
}
