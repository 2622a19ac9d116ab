// Stand-in for Minecraft's identifier ("namespace:path"); the namespace defaults to "minecraft".
package net.minecraft;

import java.util.Objects;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses an identifier, or throws on an invalid one. */
    public static class_2960 method_60654(String s) {
        class_2960 id = method_12829(s);
        if (id == null) throw new IllegalArgumentException("Not a valid identifier: " + s);
        return id;
    }

    /** Parses an identifier, or null on an invalid one. */
    public static class_2960 method_12829(String s) {
        if (s == null) return null;
        int colon = s.indexOf(':');
        String ns = colon < 0 ? "minecraft" : s.substring(0, colon);
        String path = s.substring(colon + 1);
        if (!ns.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) return null;
        return new class_2960(ns, path);
    }

    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }
}
