// Stand-in for the Minecraft client: the player, the world, the font and, in single player, the
// integrated server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public volatile class_746 field_1724;
    public volatile class_638 field_1687;
    public final class_327 field_1772 = new class_327();
    private volatile MinecraftServer server;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public MinecraftServer method_1576() {
        return server;
    }

    /** Starts (a server) or leaves (null) single player. */
    public void setServer(MinecraftServer server) {
        this.server = server;
    }
}
