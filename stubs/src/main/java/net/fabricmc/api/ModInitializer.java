// Stand-in for Fabric's common ("main") entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
