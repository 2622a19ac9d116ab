// Stand-in for Minecraft's client player: its uuid, block position and main-hand item.
package net.minecraft;

import java.util.UUID;

public final class class_746 {
    private final UUID uuid;
    private final class_2338 pos;
    private final class_1799 mainHand;

    public class_746(UUID uuid, class_2338 pos, class_1799 mainHand) {
        this.uuid = uuid;
        this.pos = pos;
        this.mainHand = mainHand;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2338 method_24515() {
        return pos;
    }

    public class_1799 method_6047() {
        return mainHand;
    }
}
