// Stand-in for Fabric Loader's mod metadata, read from a fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonObject;

import net.fabricmc.loader.api.Version;

public final class ModMetadata {
    private final JsonObject json;

    public ModMetadata(JsonObject json) {
        this.json = json;
    }

    public String getId() {
        return json.get("id").getAsString();
    }

    public Version getVersion() {
        String v = json.has("version") ? json.get("version").getAsString() : "0.0.0";
        return () -> v;
    }

    /** The class names listed under one entrypoint key. */
    public java.util.List<String> entrypoints(String key) {
        java.util.List<String> out = new java.util.ArrayList<>();
        JsonObject all = json.getAsJsonObject("entrypoints");
        if (all != null && all.has(key)) all.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        return out;
    }
}
