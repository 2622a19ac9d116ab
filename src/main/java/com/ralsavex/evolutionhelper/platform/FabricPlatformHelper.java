/*
 * Answers each platform question with one direct query on FabricLoader.getInstance(), so nothing
 * is cached and every call reflects the loader's state at that moment. The mod-root query flattens
 * the root paths of all loaded mod containers into a single list.
 */
package com.ralsavex.evolutionhelper.platform;

import com.ralsavex.evolutionhelper.platform.services.IPlatformHelper;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * The platform helper answered from Fabric Loader.
 */
public class FabricPlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public String getModVersion(String modId) {
        // An id with no loaded container gives null, not an empty string; otherwise the result is
        // the friendly version string from that mod's metadata.
        return FabricLoader.getInstance().getModContainer(modId)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse(null);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    /** The root folders of every loaded mod, so the data of all installed mods is read. */
    @Override
    public List<Path> getModRootPaths() {
        List<Path> out = new ArrayList<>();
        // A mod may expose several root paths and all of them are added, so the list can hold more
        // entries than there are mods.
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) out.addAll(mod.getRootPaths());
        return out;
    }

    @Override
    public Path getGameDirectory() {
        return FabricLoader.getInstance().getGameDir();
    }
}
