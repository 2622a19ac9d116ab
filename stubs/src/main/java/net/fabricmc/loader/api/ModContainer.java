// Stand-in for Fabric Loader's mod container: a mod's metadata and the folder or jar that holds it.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class ModContainer {
    private final ModMetadata metadata;
    private final Path root;

    ModContainer(ModMetadata metadata, Path root) {
        this.metadata = metadata;
        this.root = root;
    }

    public ModMetadata getMetadata() {
        return metadata;
    }

    public List<Path> getRootPaths() {
        return List.of(root);
    }
}
