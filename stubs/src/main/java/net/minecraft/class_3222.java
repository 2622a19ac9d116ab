// Stand-in for Minecraft's server player.
package net.minecraft;

import java.util.UUID;

public final class class_3222 {
    private final UUID uuid;

    public class_3222(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }
}
